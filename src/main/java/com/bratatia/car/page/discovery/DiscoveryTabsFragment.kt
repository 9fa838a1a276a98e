/*
 * Builds a two-tab pager whose tabs are both ArticleListFragment pages, with arguments from
 * ArticlePubListFragment.putArgs using type 1 or 2. The TabViewPagerManager is kept in a field
 * only so onDestroy can release it before the fragment's own teardown.
 */
package com.bratatia.car.page.discovery

import android.os.Bundle

import com.bratatia.base.base.BaseFragment
import com.bratatia.car.R
import com.bratatia.car.model.TabViewPagerModel
import com.bratatia.car.page.article.list.ArticleListFragment
import com.bratatia.car.page.article.list.ArticlePubListFragment
import com.bratatia.car.page.util.TabViewPagerManager

/**
 * Discovery tab: one article list per article type (1 everyone's, 2 the member's own).
 */
class DiscoveryTabsFragment : BaseFragment() {

    private var mTabManager: TabViewPagerManager? = null

    override fun getLayoutId(): Int = R.layout.activity_my_friend

    override fun init(savedInstanceState: Bundle?) {
        // childFragmentManager makes the tab pages children of this fragment, not of the hosting
        // activity.
        mTabManager = TabViewPagerManager(mHelper, childFragmentManager, null).apply {
            setData(listOf(TabViewPagerModel("推荐", ArticleListFragment::class.java, ArticlePubListFragment.putArgs(1)),
                    TabViewPagerModel("我的", ArticleListFragment::class.java, ArticlePubListFragment.putArgs(2))))
            initFriendCustomView()
        }
    }

    override fun onDestroy() {
        mTabManager?.onDestroy()
        super.onDestroy()
    }
}
