/*
 * Holds the price-compare card's titles, option lists and chosen values, and turns the choices
 * into query numbers. pricePay() pulls up to two integers out of the chosen price text. downPay()
 * and monPay() give list positions. setDefaultData() writes a new choice back by type, so later
 * calls to these readers see it.
 */
package com.bratatia.car.model;

import android.text.TextUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The price-compare card: option lists, their chosen texts and the chosen brand. */
public class PriceCMPModel {
    private String go_title, price_title;
    private List<String> price_data;
    private String price_default, down_pay_title;
    private List<String> down_pay_data;
    private String down_pay_default, mon_pay_title;
    private List<String> mon_pay_data;
    private String mon_pay_default, brand_title;
    private String brand_default;
    private int brand_id;
    private String brand_name;

    public String goTitle() { return go_title; }
    public String priceTitle() { return price_title; }
    public List<String> priceData() { return price_data; }
    public String priceDefault() { return price_default; }
    public String downPayTitle() { return down_pay_title; }
    public List<String> downPayData() { return down_pay_data; }
    public String downPayDefault() { return down_pay_default; }
    public String monPayTitle() { return mon_pay_title; }
    public List<String> monPayData() { return mon_pay_data; }
    public String monPayDefault() { return mon_pay_default; }
    public String brandNameTitle() { return brand_title; }
    public String brandDefault() { return brand_default; }
    public int brandSelectId() { return brand_id; }
    public String brandSelectName() { return brand_name; }

    /**
     * Chosen price range in units of 10000 yuan: "10-15万" gives [10,15], "10万以下" [0,10],
     * "50万以上" [50,51] (51 = no upper bound), anything else [0,0].
     */
    public int[] pricePay() {
        int[] range = {0, 0};
        if (TextUtils.isEmpty(price_default)) return range;
        // Only runs of ASCII digits count, so "7.5-10万" reads 7 and 5 and returns [7,5].
        Matcher m = Pattern.compile("\\d+").matcher(price_default);
        int[] nums = new int[2];
        int n = 0;
        while (n < 2 && m.find()) nums[n++] = Integer.parseInt(m.group());
        // When two numbers are found they decide the range, whatever 以下 or 以上 text also appears.
        if (n == 2) {
            range[0] = nums[0];
            range[1] = nums[1];
        } else if (n == 1 && price_default.contains("以下")) {
            range[1] = nums[0];
        } else if (n == 1 && price_default.contains("以上")) {
            range[0] = nums[0];
            range[1] = 51;
        }
        return range;
    }

    /** Position of the chosen down payment in its list (0 = no limit). */
    public int downPay() { return pos(down_pay_data, down_pay_default); }
    public int monPay() { return pos(mon_pay_data, mon_pay_default); }
    private static int pos(List<String> data, String value) {
        // A missing list or value gives 0. An unknown value makes indexOf return -1, which max
        // clamps to 0, so it reads the same as the first option.
        return data == null || value == null ? 0 : Math.max(0, data.indexOf(value));
    }

    /** type_price, type_down_pay, type_mon_pay take the option text; type_brand takes "name,id". */
    public void setDefaultData(String type, String value) {
        // Unknown types change nothing. A null type throws, because a switch on a String calls
        // hashCode.
        switch (type) {
            case "type_price":
                price_default = value;
                break;
            case "type_down_pay":
                down_pay_default = value;
                break;
            case "type_mon_pay":
                mon_pay_default = value;
                break;
            case "type_brand":
                // Splits on the last comma, so a name that contains commas survives: "A,B,12"
                // gives the name "A,B" and the id 12. A value with no comma gives -1, and
                // substring(0, -1) throws.
                int comma = value.lastIndexOf(',');
                brand_name = value.substring(0, comma);
                brand_default = brand_name;
                try {
                    brand_id = Integer.parseInt(value.substring(comma + 1));
                } catch (NumberFormatException e) {
                    brand_id = 0;
                }
                break;
        }
    }
}
