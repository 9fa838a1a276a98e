/*
 * Wraps one City as a list item whose view type name is "city"; click handlers read the city back
 * for its id and name.
 */
package com.bratatia.car.page.city.meta;

import com.bratatia.car.db.City;
import com.bratatia.car.model.BaseDisplayItem;

public class CityDisplayItem extends BaseDisplayItem {
    private final City city;

    public CityDisplayItem(City city) {
        this.city = city;
    }

    public City getCity() {
        return city;
    }

    @Override
    public String getViewTypeName() {
        return "city";
    }
}
