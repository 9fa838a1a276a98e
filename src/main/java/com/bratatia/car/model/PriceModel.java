/*
 * Read-only price breakdown in yuan, with display texts in total_title and full_title;
 * OrderModel.OrderInfo inherits it.
 */
package com.bratatia.car.model;

/** Price breakdown of an order (yuan). */
public class PriceModel {
    private String total_title;
    private double goods_amount, freight;
    private String full_title;
    private double full_discount, pay_cash;

    public String total_title() { return total_title; }
    public double goods_amount() { return goods_amount; }
    public double freight() { return freight; }
    public String full_title() { return full_title; }
    public double full_discount() { return full_discount; }
    public double pay_cash() { return pay_cash; }
}
