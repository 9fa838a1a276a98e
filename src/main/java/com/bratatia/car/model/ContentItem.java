/*
 * Holds one block entry's fields, all set once in the constructor. DisplayItem reads showType to
 * pick the holder name. Holders such as ArticleHolder parse showData as an integer id and pass
 * unique along with a support click.
 */
package com.bratatia.car.model;

import java.util.Map;

/**
 * One entry of a SpecialBlock; show_type picks its holder, show_data is the id it shows.
 */
public class ContentItem {

    private String show_type;
    private String show_data;
    private String img_url;
    private String title;
    private String unique;
    /**
     * The map is stored as given, not copied, so a caller that changes it changes this item too.
     */
    private Map<String, String> reserves;
    private int width;
    private int height;
    private String schema;

    public ContentItem(String show_type, String show_data, String img_url, String title, String unique,
                       Map<String, String> reserves, int width, int height, String schema) {
        this.show_type = show_type;
        this.show_data = show_data;
        this.img_url = img_url;
        this.title = title;
        this.unique = unique;
        this.reserves = reserves;
        this.width = width;
        this.height = height;
        this.schema = schema;
    }

    public String showType() { return show_type; }
    public String showData() { return show_data; }
    public String img_url() { return img_url; }
    public String title() { return title; }
    public String unique() { return unique; }
    public Map<String, String> reserves() { return reserves; }
    public int getWidth() { return width; }
    public String schema() { return schema; }
}
