/*
 * Goods row that can be marked hidden in a store. While the StoreRepository is in "state_edit", it
 * shows a hide control, and clicking that control reports a "goods_hide" action with the goods id.
 */
package com.bratatia.car.page.holder.blocks

import android.view.View

import com.bratatia.car.R
import com.bratatia.car.model.WrapperGoodsHolderData
import com.bratatia.car.page.store.StoreRepository
import com.syiyi.annotation.Holder

@Holder
class GoodsHideableHolder(itemView: View) : BaseGoodsHolder(itemView) {
    override fun getLayoutId() = R.layout.holder_goods_hideable


    override fun initOther(wrapper: WrapperGoodsHolderData) {
        val repository = wrapper.repository
        val displayItem = wrapper.displayItem
        val edit = (repository as StoreRepository).state == "state_edit"
        // The item counts as hidden when the repository's state set contains it.
        val hide = repository.containsState(displayItem)
        state(edit, hide)
        mHelper.setClick(R.id.hide_container, View.OnClickListener { view ->
            wrapper.listener?.onClick(view, wrapper.displayItem, wrapper.adapter, "goods_hide", wrapper.goods_id)
        })
    }

    private fun state(edit: Boolean, hide: Boolean) {

        mHelper.setVisible(edit, R.id.hide_container)
        if (edit) {
            mHelper.setText(R.id.hide, if (hide) "隐藏" else "显示")
            mHelper.setSelect(!hide, R.id.eye)
        }
        // The mask is set outside edit mode too, so hidden rows stay dimmed at half opacity.
        mHelper.setAlpha(if (hide) 0.5f else 0f, R.id.mask)
    }
}
