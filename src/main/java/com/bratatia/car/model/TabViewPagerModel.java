/*
 * Pairs a tab title with the Fragment class to create for it and a Bundle for that fragment.
 */
package com.bratatia.car.model;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class TabViewPagerModel implements OnTabTitle {

    private String title;
    private Class<? extends Fragment> fragment_class;
    private Bundle bundle;

    /**
     * The bundle is stored as passed and may be null.
     */
    public TabViewPagerModel(String title, Class fragmentCls, Bundle bundle) {
        this.title = title;
        this.fragment_class = fragmentCls;
        this.bundle = bundle;
    }

    /**
     * Supplies a new empty Bundle so bundle() is non-null for callers that add values later.
     */
    public TabViewPagerModel(String title, Class fragmentCls) {
        this.title = title;
        this.fragment_class = fragmentCls;
        this.bundle = new Bundle();
    }

    @Override
    public String title() {
        return this.title;
    }

    public Class<? extends Fragment> fragment_class() {
        return this.fragment_class;
    }

    public Bundle bundle() {
        return this.bundle;
    }
}
