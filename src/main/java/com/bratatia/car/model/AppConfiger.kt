package com.bratatia.car.model

import com.bratatia.car.business.Requestor
import com.bratatia.car.retype.RetTypes
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import retrofit2.Call

/**
 * Remote configuration (example image urls, store limits...), fetched at start by the splash and
 * again by ConfigService.
 */
object AppConfiger {

    private val configs = HashMap<String, String>()
    private var mCall: Call<String>? = null

    fun call() {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        mCall = Requestor.system.config()
    }

    fun get(key: String, default: String): String = synchronized(configs) { configs[key] } ?: default

    @Subscribe
    fun onConfig(ret: RetTypes.Config) {
        if (!ret.needHandle(mCall)) return
        mCall = null
        ret.configs()?.let { synchronized(configs) { configs.putAll(it) } }
    }
}
