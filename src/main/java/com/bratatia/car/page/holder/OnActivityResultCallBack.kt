/*
 * Lets a list item, given its adapter, handle an activity result whose data may be null.
 */
package com.bratatia.car.page.holder

import android.content.Intent

import com.syiyi.library.MultiStyleAdapter
import com.syiyi.library.MultiViewModel

interface OnActivityResultCallBack<T : MultiViewModel> {
    fun onActivityResult(adapter: MultiStyleAdapter<T>, item: T, requestCode: Int, resultCode: Int, data: Intent?)
}
