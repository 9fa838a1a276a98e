/*
 * Registers the route "/bonus/list", which Open() reaches through ARouter, and shows a two-tab
 * pager. Both tabs are BonusListFragment pages, told apart only by the value passed to putArgs, 0
 * or 2. The TabViewPagerManager is built without a fragment manager argument and kept in a field
 * so onDestroy can release it before the activity's own teardown.
 */
package com.bratatia.car.page.fcode

import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bratatia.base.base.BaseActivity
import com.bratatia.car.R
import com.bratatia.car.model.TabViewPagerModel
import com.bratatia.car.page.bonus.BonusListFragment
import com.bratatia.car.page.util.TabViewPagerManager

/**
 * Red packets received and sent, one tab each.
 */
@Route(path = "/bonus/list", extras = 10000)
class BonusListActivity : BaseActivity() {

    private var mTabManager: TabViewPagerManager? = null

    companion object {
        @JvmStatic
        fun Open() {
            ARouter.getInstance().build("/bonus/list").navigation()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_my_friend

    override fun init(savedInstanceState: Bundle?) {
        mTabManager = TabViewPagerManager(mHelper, null).apply {
            setData(listOf(TabViewPagerModel("收到的", BonusListFragment::class.java, BonusListFragment.putArgs(0)),
                    TabViewPagerModel("发出的", BonusListFragment::class.java, BonusListFragment.putArgs(2))))
            initFriendCustomView()
        }
    }

    override fun onDestroy() {
        mTabManager?.onDestroy()
        super.onDestroy()
    }
}
