/*
 * Callback interface that receives the index of a page that became selected.
 */
package com.bratatia.car.model;

public interface OnPageSelectedListener {
    void onPageSelected(int position);
}
