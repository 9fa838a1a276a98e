/*
 * Goods row with a checkbox that reflects whether the repository's state set contains the item.
 * Clicking it reports a "goods_select" action with the goods id.
 */
package com.bratatia.car.page.holder.blocks

import android.view.View
import android.widget.CheckBox

import com.bratatia.car.R
import com.bratatia.car.model.WrapperGoodsHolderData
import com.syiyi.annotation.Holder

@Holder
class GoodsSelableHolder(itemView: View) : BaseGoodsHolder(itemView) {
    override fun getLayoutId() = R.layout.holder_goods_selable
    override fun initOther(wrapper: WrapperGoodsHolderData) {
        val check = mHelper.getView(R.id.check) as CheckBox
        val repository = wrapper.repository
        val displayItem = wrapper.displayItem
        // Set from the repository on every bind, so a recycled row shows this item's selection.
        check.isChecked = repository.containsState(displayItem)
        check.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                wrapper.listener?.onClick(v, wrapper.displayItem, wrapper.adapter, "goods_select", wrapper.goods_id)
            }
        })
    }
}
