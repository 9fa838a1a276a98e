/*
 * Wraps one string as a MultiViewModel list item, reporting view type id 0 and a null type name.
 */
package com.bratatia.car.model;

import com.syiyi.library.MultiViewModel;

public class StringWrapper implements MultiViewModel {
    private String text;

    public String getText() {
        return text;
    }

    @Override
    public int getViewTypeId() {
        return 0;
    }

    @Override
    public String getViewTypeName() {
        return null;
    }

    public StringWrapper(String text) {
        this.text = text;
    }
}
