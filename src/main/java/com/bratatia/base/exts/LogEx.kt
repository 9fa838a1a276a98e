/*
 * Logs content at debug level under the given tag through android.util.Log.
 */
package com.bratatia.base.exts

import android.util.Log

fun log(tag: String, content: String) {
    Log.d(tag, content)
}
