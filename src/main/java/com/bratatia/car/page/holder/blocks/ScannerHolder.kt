/*
 * Visitor row. The item's content is parsed as a user id, and the matching visitor is looked up in
 * the adapter's block metadata. The avatar, nickname and a visit summary are then bound.
 */
package com.bratatia.car.page.holder.blocks

import android.view.View

import com.bratatia.base.base.ViewHolderWithHelper
import com.bratatia.car.R
import com.bratatia.car.helper.DateUtil
import com.bratatia.car.model.DisplayItem
import com.bratatia.car.page.block.BlockAdapter
import com.syiyi.annotation.Holder
import com.syiyi.library.MultiStyleAdapter
import com.syiyi.library.MultiStyleHolder

@Holder
class ScannerHolder(itemView: View) : ViewHolderWithHelper<DisplayItem>(itemView) {
    override fun getLayoutId() = R.layout.holder_scanner

    override fun renderView(adapter: MultiStyleAdapter<*>?, item: DisplayItem?, payloads: MutableList<Any>?, listener: MultiStyleHolder.OnActionListener<DisplayItem>?) {
        val contentItem = item?.contentItem ?: return
        // A missing or non-numeric id returns early and leaves the views unbound.
        val uid = contentItem.showData()?.toIntOrNull() ?: return
        val bAdapter = adapter as BlockAdapter
        val repository = bAdapter.repository
        val visitor = repository.blockMeta.visitor(uid)
        // With no visitor record, the views keep whatever they showed before.
        if (visitor != null) {
            mHelper.setImage(R.id.avatar, visitor.avatar(), 0.5f)
            mHelper.setText(R.id.name, visitor.nickname())
            // Combines the visitor's click count and formatted last-visit time, reading roughly
            // "viewed the store N times, came at T".
            mHelper.setText(R.id.tip, "浏览店铺${visitor.clicks()}次  ${DateUtil.getTimeStamp(visitor.last_time())}来过")
        }
    }

    override fun clearView() {}

}
