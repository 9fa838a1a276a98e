/*
 * Tip row that reads the selectable goods limit from AppConfiger, with "5" as the default.
 */
package com.bratatia.car.page.holder.blocks

import android.view.View

import com.bratatia.base.base.ViewHolderWithHelper
import com.bratatia.car.R
import com.bratatia.car.model.AppConfiger
import com.bratatia.car.model.DisplayItem
import com.syiyi.annotation.Holder
import com.syiyi.library.MultiStyleAdapter
import com.syiyi.library.MultiStyleHolder

@Holder
class GoodsSelTipHolder(itemView: View) : ViewHolderWithHelper<DisplayItem>(itemView) {
    override fun getLayoutId() = R.layout.holder_goods_sel_tip

    override fun renderView(adapter: MultiStyleAdapter<*>?, item: DisplayItem?, payloads: MutableList<Any>?, listener: MultiStyleHolder.OnActionListener<DisplayItem>?) {
        // parseInt throws NumberFormatException if the configured value is not numeric.
        val max = Integer.parseInt(AppConfiger.get("config_goods_selectable", "5"))
        // At the default of 5 the view keeps its existing text; any other limit, such as 8,
        // rewrites it to say the store shows at most 8 models.
        if (max != 5) mHelper.setText(R.id.tip, "*店铺最多展示${max}款车型")

    }

    override fun clearView() {}

}
