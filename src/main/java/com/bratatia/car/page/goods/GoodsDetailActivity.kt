/*
 * Shows a goods detail page as a web page. ARouter injects goodsId and cityId, url() builds the
 * page address from both, and open() launches this screen by route with both ids as int extras.
 */
package com.bratatia.car.page.goods

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bratatia.base.exts.ToastEx
import com.bratatia.car.helper.Macro
import com.bratatia.car.page.other.WebActivity

@Route(path = "/goods/goods")
class GoodsDetailActivity : WebActivity() {
    /**
     * Filled from the launching intent's int extras when the route is opened; stays 0 when no
     * extra is supplied.
     */
    @JvmField
    @Autowired
    var goodsId: Int = 0
    @JvmField
    @Autowired
    var cityId: Int = 0

    override fun url(): String = Macro.URL_GOODS_DETAIL(goodsId, cityId)

    override fun initOtherData() {
        super.initOtherData()
        Macro.debugMode(object : Macro.OnDebugListener {
            override fun debug() {
                ToastEx.showLong(goodsId.toString())
            }
        })
    }

    companion object {
        fun open(goodsId: Int, cityId: Int) {
            ARouter.getInstance()
                    .build("/goods/goods")
                    .withInt("goodsId", goodsId)
                    .withInt("cityId", cityId)
                    .navigation()
        }
    }
}
