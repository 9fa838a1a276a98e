/*
 * Describes one content block with a type, title, background, scale, margin flag and a list of
 * ContentItem entries. bgData resolves the background text according to bgType, and
 * newBlockWithType builds a single-item block.
 */
package com.bratatia.car.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SpecialBlock {

    private String item_type;

    private String item_title;

    private String bg_type;

    private String bg_data;

    private double scale;

    private boolean has_margin;

    private List<ContentItem> items;

    public List<ContentItem> items() {
        return this.items;
    }

    public String title() {
        return this.item_title;
    }

    /**
     * Image data is returned unchanged; color data gets a leading # when missing, so FF8800
     * becomes #FF8800 while #FF8800 stays, and empty color data falls back to a fixed default; any
     * other type returns bg_data as is.
     */
    public String bgData() {
        String bgType = this.bgType();
        String result = bg_data;
        switch (bgType) {
            case "image":
                break;
            case "color":
                if (TextUtils.isEmpty(bg_data)) {
                    result = "#4400FFFF";
                } else {
                    if (!"#".equals(String.valueOf(bg_data.charAt(0)))) {
                        result = "#" + bg_data;
                    }
                }
                break;
        }
        return result;
    }

    public String bgType() {
        // An empty or null bg_type is replaced with color and stored, so this getter changes the
        // object and bgData's switch never receives null.
        if (TextUtils.isEmpty(this.bg_type)) {
            bg_type = "color";
        }
        return this.bg_type;
    }

    public String blockType() {
        return this.item_type;
    }

    public void setBlockType(String value) {
        this.item_type = value;
    }

    public double scale() {
        return this.scale;
    }

    public boolean isNeedPadding() {
        return this.has_margin;
    }

    /**
     * Returns null for an empty type; article_cached also fills two extra ContentItem slots, and
     * each result gets the force-insert-to-top block type and zero scale.
     */
    public static SpecialBlock newBlockWithType(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }

        List<ContentItem> buffers = new ArrayList<>();
        String article_cache = "article_cached";

        if (article_cache.equals(type)) {
            buffers.add(new ContentItem(type, null, null, article_cache, article_cache, null, 0, 0, null));
        } else {
            buffers.add(new ContentItem(type, null, null, null, null, null, 0, 0, null));
        }
        return new SpecialBlock("type_show_force_insert_to_top", null, null, 0, buffers);
    }

    public SpecialBlock() {
    }

    /**
     * bg_type is set to image here, so bgData returns backgroundColor unchanged without adding #.
     */
    public SpecialBlock(String blockType, String blockTitle, String backgroundColor, double scale, List<ContentItem> items) {
        this.item_type = blockType;
        this.item_title = blockTitle;
        this.bg_type = "image";
        this.bg_data = backgroundColor;
        this.scale = scale;
        this.items = items;
    }
}
