/*
 * Shows paged block rows in a pull-to-refresh list with empty, error and normal states. initView
 * builds the repository, adapter and refresh controller, then registers on the bus. A refresh or
 * load-more calls requestData, which keeps the Call from configApi in mCall. Replies arrive as
 * BlockMeta or Error bus events and are applied only when their needHandle(mCall) check passes. A
 * pull refresh replaces the rows, while a load-more appends them.
 */
package com.bratatia.car.page.block

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.bratatia.base.base.BaseFragment
import com.bratatia.base.exts.ToastEx
import com.bratatia.car.R
import com.bratatia.car.config.CityManager
import com.bratatia.car.model.ContentItem
import com.bratatia.car.model.DisplayItem
import com.bratatia.car.model.SpecialBlock
import com.bratatia.car.page.widget.RefreshController
import com.bratatia.car.page.widget.StatusFrameLayout
import com.bratatia.car.page.widget.refresh.GoogleStyleRefreshRecycleView
import com.bratatia.car.retype.RetTypes
import com.syiyi.library.MultiStyleAdapter
import com.syiyi.library.MultiStyleHolder

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call

/**
 * A paged list of blocks: pull to refresh, load more, empty and error states, row clicks.
 * Subclasses name the request (configApi or requestData); replies come back on the bus.
 */
open class BlockListFragment : BaseFragment() {

    protected lateinit var mAdapter: BlockAdapter
    protected lateinit var mRepository: BlockListRepository
    protected var mRefreshController: RefreshController? = null
    protected var mRefreshLayout: GoogleStyleRefreshRecycleView? = null

    companion object {
        /**
         * Rows asked for per page; every pull refresh asks for page 1 with this size.
         */
        const val PAGE_SIZE = 20
    }

    override fun getLayoutId(): Int = R.layout.fragment_block_list

    protected open fun parseBundleData(bundle: Bundle?) {}

    override fun initView(savedInstanceState: Bundle?) {
        // Arguments are parsed first so that setRepository and the later hooks can already use the
        // parsed values.
        parseBundleData(arguments)
        setRepository()
        // Must follow setRepository: mRepository is lateinit, and the adapter's constructor binds
        // it.
        mAdapter = BlockAdapter(this, mRepository)
        mAdapter.setOnClickListener(object : MultiStyleHolder.OnActionListener<DisplayItem> {
            override fun onClick(view: View?, data: DisplayItem?, adapter: MultiStyleAdapter<*>?, vararg extras: Any?) {
                // The listener's nullable arguments are forced non-null, so a null view, row or
                // adapter throws here.
                onItemClick(view!!, data!!, adapter!!, *extras)
            }

            override fun onLongClick(view: View?, data: DisplayItem?, adapter: MultiStyleAdapter<*>?, vararg extras: Any?) {
                onLongClicked(view!!, data!!, adapter!!, *extras)
            }
        })
        mRefreshLayout = mHelper.getView(R.id.list) as GoogleStyleRefreshRecycleView
        val list = mRefreshLayout!!.listLayout
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = mAdapter
        // When the hook returns null, no decoration is added.
        configItemDecoration()?.let { list.addItemDecoration(it) }
        // Sets up mRefreshController, which initRefresh and refresh use with !!; an override that
        // skips creating it makes those calls throw.
        configPullToRefresh()
        configTags()
        makeToolBar()
        setTopButton()
        (mHelper.getView(R.id.root_view) as StatusFrameLayout).setReTry { initRefresh() }
        // Registers before the first request so that its reply has a subscriber.
        register_bus()
        // With lazy loading off, the list loads here; otherwise init loads it when the page is
        // shown.
        if (!needLazyLoad()) initRefresh()
    }

    /** Runs once the page is shown (BaseFragment); lazy lists load then. */
    override fun init(savedInstanceState: Bundle?) {
        // The background turns grey only when the adapter tag FLOW_BG_GRAY is exactly true.
        if (mAdapter.getTag("FLOW_BG_GRAY") == true) mRefreshLayout!!.setBackgroundResource(R.color.grey_background)
        if (needLazyLoad()) initRefresh()
    }

    /** Load when first shown (false: as soon as the view exists, e.g. to fill a tab title). */
    protected open fun needLazyLoad(): Boolean = true

    /** Shown by a hide/show tab manager: a page whose load failed loads again when shown. */
    protected open fun needSpecialTabManager(): Boolean = false

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The isInitialized check covers a hidden-state change that arrives before initView. A
        // reload needs all of these: the page is shown, the tab manager is on, nothing has loaded
        // yet and no request is pending.
        if (!hidden && needSpecialTabManager() && this::mAdapter.isInitialized && !mIsDataLoaded && mCall == null) initRefresh()
    }

    protected open fun setRepository() {
        mRepository = BlockListRepository()
    }

    protected fun repository(): BlockListRepository = mRepository

    protected open fun configTags() {}

    protected open fun configItemDecoration(): RecyclerView.ItemDecoration? = null

    /** Title bar hook. */
    protected open fun makeToolBar() {}

    /** Hook for the buttons floating over the list. */
    protected open fun setTopButton() {}

    protected open fun configPullToRefresh() {
        mRefreshController = RefreshController(mRefreshLayout)
        mRefreshController!!.setRefreshListener(object : RefreshController.OnAdapterRefreshListener {
            override fun onRefreshBegin() {
                // A pull refresh always asks for page 1.
                requestData(1, PAGE_SIZE)
            }

            override fun onLoadMoreBegin(page: Int, pageSize: Int) {
                requestData(page, pageSize)
            }
        })
    }

    protected open fun requestData(page: Int, pageSize: Int) {
        // Later replies are matched against this stored call; a null from configApi leaves no
        // request pending.
        mCall = configApi(page, pageSize)
    }

    protected open fun configApi(curr_page: Int, page_size: Int): Call<*>? = null

    /** Loads again from the first page, dropping a load under way. */
    protected fun initRefresh() {
        // The old request stops counting as pending before the new load starts.
        mCall = null
        // Resets the controller's page before autoRefresh so the new load starts from the first
        // page.
        mRefreshController!!.initPage()
        refresh()
    }

    protected fun refresh() {
        mRefreshController!!.autoRefresh(0)
    }

    protected fun scrollToTop() {
        mRefreshLayout!!.listLayout.scrollToPosition(0)
    }

    protected fun switchEmpty() {
        (mHelper.getView(R.id.root_view) as StatusFrameLayout).switchStatus(StatusFrameLayout.Status.EMPTY)
    }

    protected fun switchNormal() {
        (mHelper.getView(R.id.root_view) as StatusFrameLayout).switchStatus(StatusFrameLayout.Status.NORMAL)
    }

    /** Keeps the rows forced to the top across a refresh. */
    protected fun insertBlocksToTop(ret: RetTypes.BlockMeta) {
        // Collects the blocks of the current rows whose type is type_show_force_insert_to_top.
        // distinct keeps equal blocks once, so three rows of block A plus rows of block B give
        // just [A].
        val tops = mRepository.getDataSource().map { it.block }
                .filter { it.blockType() == "type_show_force_insert_to_top" }.distinct()
        if (tops.isEmpty()) return
        // The kept blocks go first and the reply's own blocks follow, so the forced blocks stay on
        // top. The method changes ret in place.
        val all = ArrayList<SpecialBlock>(tops)
        ret.special_list()?.let { all.addAll(it) }
        ret.setSpecial_list(all)
    }

    protected open fun onInitDataOver(ret: RetTypes.BlockMeta?) {}

    /** Redraws the row of the content with this unique key. */
    protected fun updateOne(unique: String, payload: String) {
        // Finds the first row whose content unique key matches. Rows without content never match;
        // -1 means no match, and then nothing redraws.
        val pos = mRepository.getDataSource().indexOfFirst { it.contentItem?.unique() == unique }
        // The payload reaches the holder's bind, so the holder can redraw only part of the row.
        if (pos >= 0) mAdapter.notifyItemChanged(pos, payload)
    }

    open fun onItemClick(view: View, item: DisplayItem, multiStyleAdapter: MultiStyleAdapter<*>, vararg extras: Any?) {
        // The clicked content arrives as the first extra; when that extra is not a ContentItem,
        // the click does nothing.
        val content = extras.getOrNull(0) as? ContentItem ?: return
        // A city id set in the adapter tag cityId takes precedence over the current city.
        BlockUtils.open(content, mAdapter.getTag("cityId") as? Int ?: CityManager.getCurrentCityId())
    }

    open fun onLongClicked(view: View, item: DisplayItem, multiStyleAdapter: MultiStyleAdapter<*>, vararg objects: Any?) {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun handleProtocol(ret: RetTypes.BlockMeta) {
        if (!ret.needHandle(mCall)) return
        mCall = null
        val controller = mRefreshController!!
        // Ends the refresh indicator with the reply's mobile page before any rows are applied.
        controller.onRefreshComplete(ret.mobilePage())
        val rows = ret.special_list()
        // A pull refresh replaces every row and picks the empty or normal state from the result. A
        // load-more only appends, so an empty later page changes nothing.
        if (controller.isPullRefresh) {
            mRepository.setData(ret, true)
            if (mRepository.getDataSource().isEmpty()) switchEmpty() else switchNormal()
            onInitDataOver(ret)
            mIsDataLoaded = true
        } else if (rows != null && rows.isNotEmpty()) {
            mRepository.appendData(ret)
        }
        // pagePlusPlus runs only when the reply had rows, so an empty page does not move the
        // controller's page on.
        if (rows != null && rows.isNotEmpty()) controller.pagePlusPlus()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun handleError(error: RetTypes.Error) {
        if (error.needHandle(mCall)) blockListError(error)
    }

    /** A failed first page shows the error state; a failed further page only tells why. */
    protected fun blockListError(error: RetTypes.Error) {
        // mCall is cleared here and mIsDataLoaded is still false, so onHiddenChanged can retry
        // when the tab is shown again.
        mCall = null
        val controller = mRefreshController!!
        // The error state covers the list only when a refresh fails and there are no rows; a
        // failed load-more keeps the rows already shown.
        if (controller.isPullRefresh && mRepository.getDataSource().isEmpty()) {
            (mHelper.getView(R.id.root_view) as StatusFrameLayout).switchStatus(StatusFrameLayout.Status.ERROR)
        }
        ToastEx.show(error.errorMsg)
        controller.onRefreshComplete(null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result on to the holders on screen through BlockAdapter.
        mAdapter.onActivityResult(requestCode, resultCode, data)
    }
}
