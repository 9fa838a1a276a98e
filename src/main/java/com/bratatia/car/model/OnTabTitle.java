/*
 * Supplies the text for a tab; TabViewPagerModel implements it.
 */
package com.bratatia.car.model;

public interface OnTabTitle {
    String title();
}
