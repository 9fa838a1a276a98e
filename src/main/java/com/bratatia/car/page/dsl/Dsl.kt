package com.bratatia.car.page.dsl

import android.view.View

/** Builds on the view when it is there. */
fun View?.ui(block: (View) -> Unit) {
    if (this != null) block(this)
}
