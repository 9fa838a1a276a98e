/*
 * Registers the route "/favourite/list", which open() reaches through ARouter. It fills the
 * window's content view with a BlockListFragment whose pages are requested from
 * Requestor.Search.favorites.
 */
package com.bratatia.car.page.favourite.list

import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bratatia.base.base.BaseActivity
import com.bratatia.car.business.Requestor
import com.bratatia.car.page.block.BlockListFragment

import retrofit2.Call

/**
 * The member's favourite cars.
 */
@Route(path = "/favourite/list", extras = 10000)
class FavoriteListActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun open() {
            ARouter.getInstance().build("/favourite/list").navigation()
        }
    }

    override fun getLayoutId(): Int = 0

    override fun init(savedInstanceState: Bundle?) {
        // On recreation the fragment manager restores the existing list, so adding only on a fresh
        // start keeps a single copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, ListFragment()).commit()
        }
    }

    class ListFragment : BlockListFragment() {
        override fun configApi(curr_page: Int, page_size: Int): Call<*>? = Requestor.Search.favorites(curr_page, page_size)
    }
}
