/*
 * Renders one car-brand row in a MultiStyleAdapter list. The "car_brand" key in @Holder matches
 * CarBrandDisplayItem.getViewTypeName, which is how the adapter pairs the item with this holder.
 * The row shows the brand name, and a logo only when the adapter's "logo" tag is true. A content
 * click goes to the listener.
 */
package com.bratatia.car.page.brand.holder;

import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.car.page.brand.meta.CarBrandDisplayItem;
import com.syiyi.annotation.Holder;
import com.syiyi.library.MultiStyleAdapter;
import com.syiyi.library.MultiStyleHolder;
import com.yiyuangouche.daganhuo.R;

import java.util.List;

@Holder("car_brand")
public class CarBrandViewHolder extends ViewHolderWithHelper<CarBrandDisplayItem> {

    public CarBrandViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void renderView(MultiStyleAdapter adapter,
                           CarBrandDisplayItem data,
                           List<Object> payloads, MultiStyleHolder.OnActionListener<CarBrandDisplayItem> listener) {
        mHelper.setText(R.id.tv_name, data.getBrand().getName());
        // The adapter must carry a boolean "logo" tag before binding, since the value is cast and
        // unboxed directly.
        boolean show = (boolean) adapter.getTag("logo");
        if (show) {
            mHelper.setImage(com.bratatia.car.R.id.iv_logo, data.getBrand().getLogo());
        } else {
            mHelper.setVisible(false, com.bratatia.car.R.id.iv_logo);
        }

        // Clicks pass an empty action string, so listeners tell rows apart by the data item, not
        // the action.
        mHelper.setContentClick(v -> listener.onClick(v, data, adapter, ""));
    }

    @Override
    public int getLayoutId() {
        return com.bratatia.car.R.layout.holder_car_brand;
    }

    @Override
    public void clearView() {

    }
}
