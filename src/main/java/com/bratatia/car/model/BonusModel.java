package com.bratatia.car.model;

/** A red packet (bonus); times in seconds. */
public class BonusModel {
    private String sn, title;
    private double amount;
    private String state;
    private long time;

    /** State filter of the received list: 1 unused, 3 used, anything else all. */
    public static String query_state(int bonusType) {
        switch (bonusType) {
            case 1:
                return "unused";
            case 3:
                return "used";
            default:
                return "";
        }
    }

    public String sn() { return sn; }
    public String title() { return title; }
    public double amount() { return amount; }
    public String state() { return state; }
    public long time() { return time; }
}
