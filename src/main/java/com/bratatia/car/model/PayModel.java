package com.bratatia.car.model;

public class PayModel {

    /** A pay result carried by InnerPoster. */
    public static class PayResult {
    }
}
