/*
 * Runs the block with the receiver view, skipping it when the view is null.
 */
package com.bratatia.car.page.dsl

import android.view.View

fun View?.ui(block: (View) -> Unit) {
    if (this != null) block(this)
}
