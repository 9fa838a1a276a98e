package com.bratatia.car.config;

import com.bratatia.base.help.AndroidKit;

/**
 * The city the lists and the car report start from.
 */
public class CityManager {

    private static final String KEY_ID = "current_city_id";
    private static final String KEY_NAME = "current_city_name";

    public static int getCurrentCityId() {
        return AndroidKit.getSharedPreferences().getInt(KEY_ID, 0);
    }

    public static String getCurrentCityStr() {
        return AndroidKit.getSharedPreferences().getString(KEY_NAME, "全国");
    }
}
