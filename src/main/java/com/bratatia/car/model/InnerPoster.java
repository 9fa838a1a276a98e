/*
 * Carries one message whose meaning depends on the constructor used: a cart or goods event (type,
 * position, ids, count), a ProtocolType with string params, or a ProtocolType with a payment
 * result. Each constructor sets only its own group of fields, so the accessors of the other groups
 * return null or 0.
 */
package com.bratatia.car.model;

import com.bratatia.car.business.ProtocolType;

import java.util.HashMap;

public class InnerPoster {

    private String type;
    private int position;
    private int goodId;
    private int goodCommonId;
    private int cardId;
    private int num;
    private int goods_id;
    private ProtocolType protocolType;
    private HashMap<String, String> params;
    private PayModel.PayResult payResult;

    public String type() {
        return this.type;
    }

    public int position() {
        return this.position;
    }

    public int goodId() {
        return this.goodId;
    }

    public int goodCommonId() {
        return this.goodCommonId;
    }

    public int cardId() {
        return this.cardId;
    }

    public int number() {
        return this.num;
    }

    public int goods_id() {
        return this.goods_id;
    }

    /**
     * String constants declared beside type; no constructor checks type against them.
     */
    public static final String CART_NUMBER = "number";
    public static final String CART_SELECT = "select";
    public static final String GOODS_COMM = "goods_detail";
    public static final String GOODS_SKU_POSITION = "goods_id";

    public InnerPoster(String type, int position, int goodId, int cardId, int num, int goods_id) {
        this.type = type;
        this.position = position;
        this.goodId = goodId;
        this.cardId = cardId;
        this.num = num;
        this.goods_id = goods_id;
    }

    public ProtocolType protocolType() {
        return this.protocolType;
    }

    public HashMap<String, String> params() {
        return this.params;
    }

    public PayModel.PayResult payResult() {
        return this.payResult;
    }

    /**
     * The params map is stored by reference, so later changes by the caller show through params().
     */
    public InnerPoster(ProtocolType protocolType, HashMap<String, String> params) {
        this.protocolType = protocolType;
        this.params = params;
    }

    public InnerPoster(ProtocolType protocolType, PayModel.PayResult result) {
        this.protocolType = protocolType;
        this.payResult = result;
    }
}
