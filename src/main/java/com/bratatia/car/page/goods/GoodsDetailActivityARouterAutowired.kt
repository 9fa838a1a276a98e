/*
 * Copies the goodsId and cityId int extras from a GoodsDetailActivity's intent into its fields.
 * Each field keeps its current value as the fallback when its extra is absent.
 */
package com.bratatia.car.page.goods

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter locates this injector by the "$$ARouter$$Autowired" class name suffix.
class `GoodsDetailActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if inject receives any other target.
        val substitute = target as GoodsDetailActivity
        substitute.goodsId = substitute.intent.getIntExtra("goodsId", substitute.goodsId)
        substitute.cityId = substitute.intent.getIntExtra("cityId", substitute.cityId)
    }
}
