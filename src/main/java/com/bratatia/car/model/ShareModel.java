/*
 * Holds share content (title, subtitle, image, link, path, type) as a Result subtype, filled by
 * copying from a RetTypes.RBonus.Topupex or a JsModel.JsParams.
 */
package com.bratatia.car.model;

import com.bratatia.car.business.Result;
import com.bratatia.car.retype.RetTypes;

public class ShareModel extends Result {
    /**
     * Values that callers can compare with share_type; nothing here checks share_type against
     * them.
     */
    public static final String TYPE_GOODS = "goods";

    public static final String TYPE_SPECIAL = "special";


    private String title;
    private String sub_title;
    private String img_url;
    private String url;
    private String path;
    private String share_type;

    public String title() {
        return this.title;
    }

    public String sub_title() {
        return this.sub_title;
    }

    public String img_url() {
        return this.img_url;
    }

    public String url() {
        return this.url;
    }

    public String path() {
        return this.path;
    }

    public String share_type() {
        return this.share_type;
    }

    public void setShareType(String type) {
        this.share_type = type;
    }

    public ShareModel() {
    }


    /**
     * A null source leaves every field null; share_type is not copied here and has to be set
     * afterwards with setShareType; avatar becomes img_url and min_path becomes path.
     */
    public ShareModel(RetTypes.RBonus.Topupex topupex) {
        if (topupex == null) {
            return;
        }

        this.title = topupex.title();
        this.sub_title = topupex.sub_title();
        this.img_url = topupex.avatar();
        this.url = topupex.url();
        this.path = topupex.min_path();
    }


    /**
     * Copies all six fields, including share_type; null params leave them all null.
     */
    public ShareModel(JsModel.JsParams params) {
        if (params == null) {
            return;
        }

        this.share_type = params.share_type();
        this.title = params.title();
        this.sub_title = params.sub_title();
        this.img_url = params.img_url();
        this.url = params.url();
        this.path = params.path();
    }
}
