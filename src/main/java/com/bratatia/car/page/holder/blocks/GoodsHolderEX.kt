/*
 * Default goods row that also shows the summary's store mark image on the tag view.
 */
package com.bratatia.car.page.holder.blocks

import android.view.View

import com.bratatia.car.R
import com.bratatia.car.model.WrapperGoodsHolderData
import com.syiyi.annotation.Holder

@Holder
open class GoodsHolderEX(itemView: View) : BaseGoodsHolder(itemView) {
    override fun getLayoutId() = R.layout.holder_goods

    override fun clearView() {
        super.clearView()
        // Clears the tag so a recycled row without a mark does not keep the previous item's image.
        mHelper.clearImage(R.id.tag)
    }

    override fun initOther(wrapper: WrapperGoodsHolderData) {
        val mark = wrapper.summary.store_mark()
        if (mark != null) {
            mHelper.setImage(R.id.tag, mark)
        }
    }
}
