/*
 * Shared binding for goods list rows. renderView parses the item's content as a goods id, looks up
 * the summary in the adapter's block metadata, fills the common views and wires the row click,
 * then passes everything to the subclass through initOther. If the id fails to parse or no summary
 * exists, it returns before any binding, so subclasses never see a partial item.
 */
package com.bratatia.car.page.holder.blocks

import android.view.View

import com.bratatia.base.base.ViewHolderWithHelper
import com.bratatia.base.exts.ToastEx
import com.bratatia.car.R
import com.bratatia.car.helper.Macro
import com.bratatia.car.model.DisplayItem
import com.bratatia.car.model.Goods
import com.bratatia.car.model.WrapperGoodsHolderData
import com.bratatia.car.page.block.BlockAdapter
import com.syiyi.library.MultiStyleAdapter
import com.syiyi.library.MultiStyleHolder

abstract class BaseGoodsHolder(itemView: View) : ViewHolderWithHelper<DisplayItem>(itemView) {

    override fun renderView(adapter: MultiStyleAdapter<*>?, item: DisplayItem?, payloads: List<Any>?, listener: MultiStyleHolder.OnActionListener<DisplayItem>?) {
        // The cast means this holder only works inside a BlockAdapter; any other adapter throws.
        val bAdapter = adapter as BlockAdapter
        val repository = bAdapter.repository
        val blockMeta = repository.blockMeta
        val contentItem = item!!.contentItem
        val goods_id: Int
        try {
            // A non-numeric value such as "abc" lands in the catch, and the row is left unbound.
            goods_id = Integer.valueOf(contentItem.showData())
        } catch (e: Exception) {
            object : Macro.OnDebugListener {
                override fun debug() {
                    ToastEx.show("GoodsHolderEx中goods_id转换异常:" + contentItem.showData())
                }
            }.also { Macro.debugMode(it) }

            return
        }

        val summary = blockMeta.summary(goods_id)
        if (summary == null) {
            object : Macro.OnDebugListener {
                override fun debug() {
                    ToastEx.show("GoodsHolderEx中summary没找到:" + contentItem.showData())
                }
            }.also { Macro.debugMode(it) }
            return
        }
        initNormal(contentItem.img_url(), summary)
        // Forwards the click to the listener, passing the content item as the extra argument.
        mHelper.setClick(0, View.OnClickListener {
            listener?.onClick(it, item, bAdapter, contentItem)
        })
        initOther(WrapperGoodsHolderData(goods_id, summary, item, repository, bAdapter, listener))
    }

    abstract fun initOther(wrapper: WrapperGoodsHolderData)

    override fun clearView() {}

    /**
     * Last image URL bound, so a rebind with the same URL skips reloading the logo.
     */
    private var logo: String? = null
    private fun initNormal(logoUrl: String?, summary: Goods.Summary) {
        // The item's own image URL wins; the summary's image is used only when that URL is null.
        val _logo = logoUrl ?: summary.image_url()
        if (_logo != logo) {
            mHelper.setImage(R.id.logo, _logo, 1f / 24)
            logo = _logo
        }
        mHelper.setText(R.id.name, summary.name())
        mHelper.setText(R.id.brand, summary.brand_name())
        mHelper.setText(R.id.price_stand, "指导价 : " + summary.goods_marketprice)
        mHelper.setText(R.id.pay_tip, getPayTip(summary))
    }

    protected open fun getPayTip(summary: Goods.Summary) = summary.payTip

    open fun initNormal(summary: Goods.Summary) {
        initNormal(null, summary)
    }
}
