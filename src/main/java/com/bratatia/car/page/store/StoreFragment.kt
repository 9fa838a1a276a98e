/*
 * Shows the member's store as a paged list in one of three modes, kept in StoreRepository.state
 * and flipped by the two toolbar buttons through toggle. The mode picks the list endpoint in
 * configApi, and row taps tagged in extras become delete, hide or select requests. Only one such
 * request runs at a time: act keeps its Call in mCallAction, and the EventBus handlers clear it
 * when a success or error event passes needHandle against it, then reload or redraw.
 */
package com.bratatia.car.page.store

import android.view.View

import com.bratatia.base.exts.ToastEx
import com.bratatia.car.R
import com.bratatia.car.business.Requestor
import com.bratatia.car.helper.FunctorHelper
import com.bratatia.car.model.DisplayItem
import com.bratatia.car.page.block.BlockListFragment
import com.bratatia.car.page.store.StoreRepository.STATE_BROWSE
import com.bratatia.car.page.store.StoreRepository.STATE_EDIT
import com.bratatia.car.page.store.StoreRepository.STATE_SELECT
import com.bratatia.car.retype.RetTypes
import com.syiyi.library.MultiStyleAdapter

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call

/**
 * The member's store: browse (visitors and goods), edit (delete own goods, hide/show goods) and
 * select (choose the goods the store shows).
 */
class StoreFragment : BlockListFragment() {

    /**
     * Null means no store action is running; while it is set, act drops new requests.
     */
    private var mCallAction: Call<*>? = null

    private fun store() = mRepository as StoreRepository

    override fun getLayoutId(): Int = R.layout.fragment_store

    override fun setRepository() {
        mRepository = StoreRepository()
    }

    override fun makeToolBar() {
        mHelper.setClick(R.id.btn_edit) { toggle(STATE_EDIT) }
        mHelper.setClick(R.id.btn_select) { toggle(STATE_SELECT) }
        showState()
    }

    /** Enters the mode, or back to browsing; the select mode lists other goods, so it loads. */
    private fun toggle(mode: String) {
        // Tapping the active mode's button goes back to browsing: from edit, toggle(STATE_EDIT)
        // gives browse; from browse, it gives edit.
        store().state = if (store().state == mode) STATE_BROWSE else mode
        showState()
        // The test is on the button's mode, so leaving select mode reloads too, back to the
        // store's own goods; edit mode only rebinds the rows already loaded.
        if (mode == STATE_SELECT) initRefresh() else mAdapter.notifyDataSetChanged()
    }

    private fun showState() {
        val state = store().state
        mHelper.setText(R.id.btn_edit, if (state == STATE_EDIT) "完成" else "编辑")
        mHelper.setText(R.id.btn_select, if (state == STATE_SELECT) "完成" else "选车")
        // Each button is hidden while the other mode is on, so edit and select cannot be entered
        // from each other by tapping.
        mHelper.setVisible(state != STATE_SELECT, R.id.btn_edit)
        mHelper.setVisible(state != STATE_EDIT, R.id.btn_select)
    }

    override fun configApi(curr_page: Int, page_size: Int): Call<*>? =
            if (store().state == STATE_SELECT) Requestor.Store.candidates(curr_page, page_size)
            else Requestor.Store.index(curr_page, page_size)

    override fun onItemClick(view: View, item: DisplayItem, multiStyleAdapter: MultiStyleAdapter<*>, vararg extras: Any?) {
        when (extras.getOrNull(0)) {
            "goods_del" -> {
                // The row's content data holds the goods id; a non-numeric value makes toInt
                // throw.
                val goodsId = item.contentItem.showData().toInt()
                FunctorHelper.createDialog(context, "删除车型", "确定从店铺删除该车型?",
                        { _, _ -> act { Requestor.Store.del(goodsId) } }, { _, _ -> })
            }
            "goods_hide" -> {
                val goodsId = extras[1] as Int
                // Requests the opposite of the row's current flag: for an id already in
                // hidden_goods, containsState is true and the call is hide(id, false).
                act { Requestor.Store.hide(goodsId, !store().containsState(item)) }
            }
            "goods_select" -> {
                val goodsId = extras[1] as Int
                act { Requestor.Store.select(goodsId, !store().containsState(item)) }
            }
            else -> super.onItemClick(view, item, multiStyleAdapter, *extras)
        }
    }

    /** One store action at a time. */
    private fun act(request: () -> Call<*>) {
        // A second action while one runs is dropped, not queued: request is not invoked, so no
        // call is made.
        if (mCallAction == null) mCallAction = request()
    }

    /** An action done: the next load shows its result. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActionDone(ret: RetTypes.RetEmpty) {
        // Events for other calls are ignored; clearing the slot first lets act accept the next
        // action.
        if (!ret.needHandle(mCallAction)) return
        mCallAction = null
        initRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun handleError(error: RetTypes.Error) {
        super.handleError(error)
        // Super handles the list's own load errors; this part only answers a failed store action,
        // redrawing the rows without reloading.
        if (error.needHandle(mCallAction)) {
            mCallAction = null
            ToastEx.show(error.errorMsg)
            mAdapter.notifyDataSetChanged()
        }
    }
}
