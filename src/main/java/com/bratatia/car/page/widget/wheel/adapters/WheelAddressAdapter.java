/*
 * Adapts a list of City records to a text wheel: each position shows a city's name, and callers
 * can map a position to its City or id, or a City back to its position.
 */
package com.bratatia.car.page.widget.wheel.adapters;

import android.content.Context;

import com.bratatia.car.db.City;

import java.util.List;

public class WheelAddressAdapter extends AbstractWheelTextAdapter {
    private List<City> mSourceDatas;

    public WheelAddressAdapter(Context ctx, List<City> source) {
        super(ctx);
        mSourceDatas = source;
    }

    @Override
    public CharSequence getItemText(int index) {
        // A null or empty list, or a negative index, yields null text rather than an empty string.
        if (mSourceDatas == null || mSourceDatas.size() == 0 || index < 0) {
            return null;
        }
        City addressRes = mSourceDatas.get(index);
        // A null element in the list shows as an empty row.
        if (addressRes == null) {
            return "";
        }
        return addressRes.getName();
    }

    @Override
    public int getItemsCount() {
        return mSourceDatas == null ? 0 : mSourceDatas.size();
    }

    public int getAddressId(int index) {
        // Returns -1 when there is no list or it is empty.
        return mSourceDatas == null || mSourceDatas.size() == 0 ? -1 : mSourceDatas.get(index).getId();
    }

    public City getAddress(int index) {
        return mSourceDatas == null || mSourceDatas.size() == 0 ? null : mSourceDatas.get(index);
    }

    /**
     * Matches by id rather than by object equality.
     */
    public int getPosByAddress(City address) {
        for (int i = 0; i < mSourceDatas.size(); i++) {
            if (mSourceDatas.get(i).getId() == address.getId()) {
                return i;
            }
        }
        // A city not in the list gives position 0, so the wheel falls back to its first row.
        return 0;
    }
}
