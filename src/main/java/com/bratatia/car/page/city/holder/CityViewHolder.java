/*
 * Draws a city row, marks it selected when it is the object held in the adapter tag "model", and
 * passes row clicks to the adapter's listener.
 */
package com.bratatia.car.page.city.holder;

import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.car.R;
import com.bratatia.car.page.city.meta.CityDisplayItem;
import com.syiyi.annotation.Holder;
import com.syiyi.library.MultiStyleAdapter;
import com.syiyi.library.MultiStyleHolder;

import java.util.List;

/**
 * A city row; the row held in the adapter tag "model" (the last one chosen) shows selected.
 */
@Holder("city")
public class CityViewHolder extends ViewHolderWithHelper<CityDisplayItem> {

    public CityViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void renderView(MultiStyleAdapter adapter, CityDisplayItem data, List<Object> payloads,
                           MultiStyleHolder.OnActionListener<CityDisplayItem> listener) {
        mHelper.setText(R.id.tv_name, data.getCity().getName());
        // Compares by identity, not equals, so an equal but different CityDisplayItem is not
        // marked selected.
        mHelper.setSelect(adapter.getTag("model") == data, R.id.tv_name);
        // The click reaches the listener with no extras.
        mHelper.setContentClick(v -> listener.onClick(v, data, adapter));
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_city;
    }

    @Override
    public void clearView() {
    }
}
