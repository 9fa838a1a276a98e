/*
 * Requests the city list and appends to the adapter, as CityDisplayItem rows, only the cities
 * whose parentId equals the one given. The constructor registers on the event bus before starting
 * the request, and the first accepted result or error unregisters it, so each instance handles one
 * request.
 */
package com.bratatia.car.page.city.meta

import com.bratatia.base.exts.ToastEx
import com.bratatia.base.util.EventBusUtil
import com.bratatia.car.business.Requestor
import com.bratatia.car.model.BaseDisplayItem
import com.bratatia.car.retype.RetTypes
import com.syiyi.library.MultiStyleAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call

/**
 * Fills the adapter with the cities whose parent is parentId (0: the first level).
 */
class CityRepository(private val adapter: MultiStyleAdapter<BaseDisplayItem>, private val parentId: Int) {

    private val call: Call<String>

    init {
        EventBusUtil.register(this)
        call = Requestor.Search.cities()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleProtocol(ret: RetTypes.Cities) {
        if (!ret.needHandle(call)) return
        EventBusUtil.unregister(this)
        // Rows are appended to the existing data, then the whole list is redrawn.
        ret.cities().filter { it.parentId == parentId }.forEach { adapter.dataSource.add(CityDisplayItem(it)) }
        adapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleError(error: RetTypes.Error) {
        if (!error.needHandle(call)) return
        EventBusUtil.unregister(this)
        ToastEx.show(error.errorMsg)
    }
}
