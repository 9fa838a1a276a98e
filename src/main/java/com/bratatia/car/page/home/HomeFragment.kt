package com.bratatia.car.page.home

import android.os.Bundle
import android.support.v7.widget.RecyclerView

import com.bratatia.car.business.Requestor
import com.bratatia.car.business.UIEvent
import com.bratatia.car.config.CityManager
import com.bratatia.car.page.block.BlockListFragment
import com.bratatia.car.page.refs.decoration.DynamicItemDecoration

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call

/**
 * Home blocks. The index is the adapter tag "TYPE": 0 shows sales under way (rush), else sales to come.
 */
class HomeFragment : BlockListFragment() {

    private var mIndex = 0

    companion object {
        @JvmStatic
        fun newInstance(index: Int): HomeFragment {
            val fragment = HomeFragment()
            fragment.arguments = Bundle().apply { putInt("index", index) }
            return fragment
        }
    }

    override fun parseBundleData(bundle: Bundle?) {
        mIndex = bundle?.getInt("index") ?: 0
    }

    override fun configTags() {
        mAdapter.setTag("TYPE", mIndex)
        mAdapter.setTag("cityId", CityManager.getCurrentCityId())
    }

    override fun configItemDecoration(): RecyclerView.ItemDecoration? = DynamicItemDecoration(context)

    override fun configApi(curr_page: Int, page_size: Int): Call<*>? =
            Requestor.Search.home(curr_page, page_size, CityManager.getCurrentCityId())

    /** A countdown header of this list ran out (24: a sale ended, 25: one started): load again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCountDownOver(event: UIEvent.InnerMessage) {
        val mine = if (mIndex == 0) 24 else 25
        if (event.event_type() == mine && mCall == null) initRefresh()
    }
}
