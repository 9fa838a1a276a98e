/*
 * Payment data read by Gson, where the JSON key consignee fills the phone field; setGoodsId lets a
 * caller overwrite the goods id afterwards.
 */
package com.bratatia.car.model;

import com.google.gson.annotations.SerializedName;

/**
 * 付款信息
 */
public class VPayInfo {

    private double goods_amount;

    @SerializedName(value = "consignee")
    private String phone;

    private int goods_id;

    public VPayInfo() {
    }

    public double goods_amount() {
        return this.goods_amount;
    }

    public String phone() {
        return this.phone;
    }

    public int goods_id() {
        return this.goods_id;
    }

    public void setGoodsId(int goodsId) {
        this.goods_id = goodsId;
    }
}
