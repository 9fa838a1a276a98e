/*
 * Shows a paginated list of published articles for the type id read from the fragment arguments,
 * and also handles liking, deleting and a swinging bonus icon. Pull-to-refresh and load-more go
 * through requestData, which stores its Retrofit call in mCall. Results arrive as EventBus events
 * on the main thread, and each handler acts only when needHandle matches the call field it owns,
 * then clears that field. Likes and deletes follow the same pattern with mCallSupport and
 * mCallDel. A confirmed delete posts ArticleDelEvent, and onArticleDel then removes the row.
 */
package com.bratatia.car.page.article.list

import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView

import com.bratatia.base.alert.SweetAlertDialog
import com.bratatia.base.exts.ToastEx
import com.bratatia.car.R
import com.bratatia.car.business.Requestor
import com.bratatia.car.business.UIEvent
import com.bratatia.car.helper.Macro
import com.bratatia.car.model.ContentItem
import com.bratatia.car.model.DisplayItem
import com.bratatia.car.page.block.BlockListFragment
import com.bratatia.car.page.other.WebActivity
import com.bratatia.car.page.widget.RefreshController
import com.bratatia.car.push.event.ArticleAnimateHandler
import com.bratatia.car.retype.RetTypes
import com.bratatia.car.animal.SwingAnimation
import com.syiyi.holder.H
import com.syiyi.library.MultiStyleAdapter

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call

open class ArticlePubListFragment() : BlockListFragment() {
    /**
     * Type filter taken from the "type" argument and sent with every list request.
     */
    private var mTypeId: Int = 0
    /**
     * Pending like request: set in support() and cleared when its result or error arrives.
     */
    private var mCallSupport: Call<String>? = null
    /**
     * Unique key of the row whose like was tapped, used to redraw only that row after success.
     */
    private var mCurrEditUnique: String? = null
    private var mSpecialId: Int = 0
    private var mDelId: Int = 0
    private var mCallDel: Call<*>? = null
    protected var mAnimateHandler: ArticleAnimateHandler? = null

    companion object {
        fun newInstance(): ArticlePubListFragment {
            return ArticlePubListFragment()
        }

        fun newInstance(arg: Bundle): ArticlePubListFragment {
            var fragment = ArticlePubListFragment()
            fragment.arguments = arg
            return fragment
        }

        fun putArgs(type: Int): Bundle {
            var bundle = Bundle()
            bundle.putInt("type", type)
            return bundle;
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_article_list;
    }

    override fun parseBundleData(bundle: Bundle?) {
        // Needs a non-null bundle; if the "type" key is missing, getInt yields 0.
        mTypeId = bundle!!.getInt("type")
    }

    override fun makeToolBar() {
        super.makeToolBar()
        mHelper.setVisible(false, R.id.fake_status_bar)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Created after super.initView so it receives mHelper and mRefreshController as the base
        // setup left them.
        mAnimateHandler = ArticleAnimateHandler(mHelper!!, mRefreshController)
        configBonus()
    }

    override fun setRepository() {
        mRepository = ArticleRepository()
    }

    private fun configBonus() {
        mHelper!!.setVisible(true, R.id.iv_bonus)
        mHelper!!.setClick(R.id.iv_bonus, {
            WebActivity.open("抽奖", Macro.URL_SHARE_BONUS())
        })

        // Held outside the animation object so each round reads the angle the previous round
        // changed.
        var degree = 15F
        // swing the bonus icon; each round narrows the angle by 2, back to 15 once it drops to 10 or below
        val animate = object : Function0<Unit> {
            override fun invoke() {
                val animation = SwingAnimation(0F, degree, -degree,
                        Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
                        0F)
                animation.setDuration(1000)
                // fillAfter is false, so the icon returns to its rest pose before the next round
                // starts.
                animation.setFillAfter(false)
                // Keeps a reference to the Function0 itself, because inside the listener `this`
                // means the listener.
                val restart = this
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {

                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        // Example: the swing angles go 15, 13, 11; then 11 becomes 9, which resets
                        // to 15.
                        degree -= 2F
                        if (degree <= 10) {
                            degree = 15F
                        }
                        // Starts the next round from the end callback, so the swing repeats for as
                        // long as end callbacks keep arriving.
                        restart.invoke()
                    }

                    override fun onAnimationRepeat(animation: Animation?) {
                    }
                })

                mHelper!!.getView<ImageView>(R.id.iv_bonus).startAnimation(animation)
            }
        }

        animate.invoke()
    }

    override fun configPullToRefresh() {
        mRefreshController = RefreshController(mRefreshLayout)
        mRefreshController!!.setRefreshListener(object : RefreshController.OnAdapterRefreshListener {
            override fun onRefreshBegin() {
                // A refresh always asks for page 1, and getRefreshId returns -1 when isRefresh is
                // true.
                requestData(1, true)
            }

            override fun onLoadMoreBegin(page: Int, page_size: Int) {
                requestData(page, false)
            }

        })
    }

    protected open fun requestData(curPage: Int, isRefresh: Boolean) {
        // Keeping the call in mCall lets handleProtocol and handleError recognise their own
        // response; subclasses overriding this must set it as well.
        mCall = Requestor.Article.pub_list(curPage, getRefreshId(isRefresh), mTypeId)
    }

    override fun onItemClick(view: View, item: DisplayItem, multiStyleAdapter: MultiStyleAdapter<*>, vararg extras: Any?) {
        // A ContentItem gets the default handling. A String tag instead names an action, with
        // extras[1] as the special id and extras[2] as the row key.
        var any = extras[0]
        if (any is ContentItem) {
            super.onItemClick(view, item, multiStyleAdapter, *extras)
        } else if (any is String) {
            if (any == "article_support") {
                var special_id = extras[1] as Int
                mCurrEditUnique = extras[2] as String
                support(special_id)
            } else if (any == "article_comment") {
                var special_id = extras[1] as Int

                // A comment tap sends no request; it only opens the article's web page.
                WebActivity.open("文章详情", Macro.URL_SPECIAL(special_id), true)
            }
        }
    }

    override fun onLongClicked(view: View, item: DisplayItem, multiStyleAdapter: MultiStyleAdapter<*>, vararg objects: Any?) {
        try {
            // The item's showData text is parsed as the article id; a wrong type or a non-numeric
            // id is caught below.
            var special_id = (objects[0] as ContentItem).showData();
            var id = Integer.parseInt(special_id)
            del(id)
            // Kept apart from support()'s mSpecialId, so a like tapped meanwhile doesn't change
            // the id the delete event posts.
            mDelId = id
        } catch(e: Exception) {
            // The error toast is shown only in debug mode; otherwise the failure is silent.
            Macro.debugMode({
                ToastEx.show("有异常哦!亲~")
            })
        }
    }

    private fun del(special_id: Int) {
        // No request is made until confirm is tapped; cancel only dismisses the dialog.
        val dialog = SweetAlertDialog(context, 3)
                .setTitleText("删除本文章?")
                .setConfirmText("确定")
                .setConfirmClickListener({ sweetDialog ->
                    mCallDel = Requestor.Article.del(special_id)
                    sweetDialog.dismiss()
                })
                .setCancelText("取消")
                .setCancelClickListener({ sweetDialog ->
                    sweetDialog.dismiss()
                })

        dialog.setCancelable(true)
        dialog.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handle_protocol(ret: RetTypes.Article.Delete) {
        // Ignores Delete results that belong to any call other than this fragment's pending
        // delete.
        if (!ret.needHandle(mCallDel)) {
            return
        }

        // Cleared first, so a second result for the same call fails needHandle.
        mCallDel = null

        ToastEx.show("删除成功!")
        // The removal is posted as an event, so every registered instance of this list drops the
        // article through onArticleDel.
        post_event(UIEvent.ArticleDelEvent(mDelId))
    }

    private fun support(special_id: Int) {
        // Saved for updateArticleModel, which runs when the matching RetEmpty result arrives.
        mSpecialId = special_id
        mCallSupport = Requestor.Article.support(special_id)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun handleProtocol(ret: RetTypes.BlockMeta) {
        if (!ret.needHandle(mCall)) {
            return
        }
        try {
            // Tells a pull-refresh result apart from a load-more result.
            if (mRefreshController!!.isPullRefresh) {
                mRefreshController!!.reset()
                // Runs before the empty check, so blocks are inserted even when the article list
                // comes back empty.
                insertBlocksToTop(ret)
                if (ret.special_list() == null || ret.special_list().isEmpty()) {
                    switchEmpty()
                    // Returning here still runs the finally block, which clears mCall and ends the
                    // refresh.
                    return
                }
                mRepository.setData(ret, true)
                onInitDataOver(ret)
                switchNormal()
                mRefreshController!!.pagePlusPlus()
                scrollToTop()
                checkNoMore(ret)
                mIsDataLoaded = true
            } else {
                // An empty load-more page adds nothing and does not advance the page; checkNoMore
                // then stops further loading.
                if (ret.special_list() != null && !ret.special_list().isEmpty()) {
                    mRepository.appendData(ret)
                    switchNormal()
                    mRefreshController!!.pagePlusPlus()
                }
                checkNoMore(ret)
                mIsDataLoaded = true
            }
        } catch (e: Exception) {
            Macro.debugMode(Macro.OnDebugListener {
                ToastEx.show("Block中处理出现异常:" + e.message);
            })
        } finally {
            // Runs on success, on an empty result and on an exception alike, so a stale mCall can
            // never match a later event.
            mCall = null
            mRefreshController!!.onRefreshComplete(null)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handle_protocol(ret: RetTypes.RetEmpty) {
        // RetEmpty is a shared result type, so only the result of this fragment's pending like is
        // handled.
        if (!ret.needHandle(mCallSupport)) {
            return
        }
        mCallSupport = null
        updateArticleModel(mSpecialId)
    }

    private fun updateArticleModel(special_id: Int) {
        // If the article is not in the current meta, for example after a delete, nothing changes.
        val article = repository().getBlockMeta().article(special_id)
        if (article != null) {
            article.changeSupport()
            updateOne(mCurrEditUnique!!, "LIKE")
        }
    }

    protected fun checkNoMore(ret: RetTypes.BlockMeta) {
        // A null list or one with fewer than 20 items is treated as the last page. For example, 20
        // items keep paging open, while 19 items call setNoMore.
        if (ret.special_list() == null || ret.special_list().size < 20) {
            mRefreshController!!.setNoMore()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun handleError(error: RetTypes.Error) {
        // The three calls are checked in order: list, like, then delete. Only the first match is
        // handled, and errors matching none are ignored.
        if (error.needHandle(mCall)) {
            blockListError(error)
        } else if (error.needHandle(mCallSupport)) {
            mCallSupport = null
            ToastEx.show(error.errorMsg)
        } else if (error.needHandle(mCallDel)) {
            mCallDel = null
            ToastEx.show(error.errorMsg)
        }
    }

    /**
     * 逆序查找类型为 H.id.ArticleHolder 的条目，取其第一个内容的 id 作为参数
     */
    protected fun getRefreshId(isRefresh: Boolean): Int {
        var data: MutableList<DisplayItem>? = mRepository!!.getDataSource()
        if (data != null && data.size != 0 && !isRefresh) {
            // Example: for rows [Article "42", Banner, Article "37", Footer], the backward scan
            // returns 37.
            for (i in data.size - 1 downTo 0) {
                val row = data[i]
                if (row.getViewTypeId() == H.id.ArticleHolder) {
                    val item = row.block.items()[0]
                    return Integer.parseInt(item.showData())
                }
            }
        }
        // Returned on refresh, on an empty list, or when no article row exists.
        return -1
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onArticleDel(event: UIEvent.ArticleDelEvent) {
        (mRepository as ArticleRepository).removeBySpecialId(event.specialId.toString())
        // When the last row is removed, the loaded flag and the paging are reset, so the next load
        // starts fresh, and the empty view is shown.
        if (mRepository.getDataSource().size == 0) {
            mIsDataLoaded = false;
            mRefreshController!!.initPage()
            switchEmpty()
        }
    }

    override fun onDestroy() {
        // Stops the animate handler before the base class tears down the view it works on.
        mAnimateHandler?.onDestroy();
        super.onDestroy()
    }

}
