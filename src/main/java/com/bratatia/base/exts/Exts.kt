/*
 * Small Kotlin helpers: a dp-to-pixel conversion, a color lookup through ContextCompat, and inline
 * conditional helpers that run a block and then return their input so calls can be chained.
 */
package com.bratatia.base.exts

import android.content.Context
import android.support.v4.content.ContextCompat

/**
 * Adding 0.5 before truncating rounds to the nearest pixel. For example, 3dp at density 1.5 gives
 * 4.5 + 0.5 = 5.0, so 5, where plain truncation would give 4.
 */
fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

fun Context.getColorEx(id: Int): Int = ContextCompat.getColor(this, id)

/** Returns condition: ifFalse(ifTrue(c) { … }) { … } reads as if/else. */
inline fun ifTrue(condition: Boolean, block: () -> Unit): Boolean {
    if (condition) block()
    return condition
}

inline fun ifFalse(condition: Boolean, block: () -> Unit): Boolean {
    if (!condition) block()
    return condition
}

/**
 * Returns the receiver unchanged, so ifNotNull and ifNull can be chained as the two branches of
 * one null check.
 */
inline fun <T> T?.ifNotNull(block: (T) -> Unit): T? {
    if (this != null) block(this)
    return this
}

inline fun <T> T?.ifNull(block: () -> Unit): T? {
    if (this == null) block()
    return this
}
