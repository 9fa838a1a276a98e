/*
 * Goods row with a delete button that is visible only while the StoreRepository state is
 * "state_edit". Tapping it reports a "goods_del" action that carries the display item.
 */
package com.bratatia.car.page.holder.blocks

import android.view.View

import com.bratatia.car.R
import com.bratatia.car.model.WrapperGoodsHolderData
import com.bratatia.car.page.store.StoreRepository
import com.syiyi.annotation.Holder

@Holder
class GoodsDelableHolder(itemView: View) : BaseGoodsHolder(itemView) {
    override fun getLayoutId() = R.layout.holder_goods_delable

    override fun initOther(wrapper: WrapperGoodsHolderData) {
        val repository = wrapper.repository
        // The cast requires the adapter's repository to be a StoreRepository, or it throws.
        val edit = (repository as StoreRepository).state == "state_edit"
        mHelper.setVisible(edit, R.id.delete)
        mHelper.setClick(R.id.delete, View.OnClickListener { view ->
            wrapper.listener?.onClick(view, wrapper.displayItem, wrapper.adapter, "goods_del", wrapper.displayItem)
        })
    }
}
