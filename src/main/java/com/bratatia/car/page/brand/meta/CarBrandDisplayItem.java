/*
 * Wraps a CarBrand for the brand list; its view type name must equal CarBrandViewHolder's @Holder
 * value.
 */
package com.bratatia.car.page.brand.meta;

import com.bratatia.car.model.BaseDisplayItem;
import com.bratatia.car.model.CarBrand;

public class CarBrandDisplayItem extends BaseDisplayItem {
    private CarBrand brand;
    public CarBrandDisplayItem(CarBrand item) {
        this.brand = item;
    }

    public CarBrand getBrand() {
        return brand;
    }

    @Override
    public String getViewTypeName() {
        return "car_brand";
    }


}
