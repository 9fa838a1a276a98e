/*
 * Wraps a header string for the brand list; its view type name must equal SectionTitleViewHolder's
 * @Holder value.
 */
package com.bratatia.car.page.brand.meta;

import com.bratatia.car.model.BaseDisplayItem;

public class SectionTitleDisplayItem extends BaseDisplayItem {
    private String title;
    public SectionTitleDisplayItem(String title) {
        this.title= title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String getViewTypeName() {
        return "section_title";
    }

}
