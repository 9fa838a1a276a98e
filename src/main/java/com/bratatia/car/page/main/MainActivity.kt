/*
 * Hosts the bottom-tab main screen: routes to "/main/index" carry a tab index and an optional push
 * or ad link, which init and onNewIntent consume before moving the bar to that tab. Tab fragments
 * come from one fixed list, and when the store tab is hidden a copy without it is used, so later
 * positions shift down by one; fixIndex, locationTab and changeTabs translate between route
 * indexes and list positions. The bar's selection listener drives selectTab, which swaps fragments
 * and sets the status bar colour. EventBus events toggle the store tab and deliver update and
 * top-up results, each matched against the call this screen stored.
 */
package com.bratatia.car.page.main

import android.content.Intent
import android.os.Bundle
import android.support.design.bottomnavigation.LabelVisibilityMode
import android.support.v4.app.Fragment
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import com.bratatia.base.base.BaseActivity
import com.bratatia.base.exts.ToastEx
import com.bratatia.base.exts.getColorEx
import com.bratatia.car.R
import com.bratatia.car.app.AppApplication
import com.bratatia.car.business.Requestor
import com.bratatia.car.helper.AppState
import com.bratatia.car.helper.FunctorHelper
import com.bratatia.car.helper.Macro
import com.bratatia.car.model.OnShowStore
import com.bratatia.car.model.OnTopUp
import com.bratatia.car.model.ShareModel
import com.bratatia.car.page.block.FilterBarBlockListFragment
import com.bratatia.car.page.bonus.BonusDetailActivity
import com.bratatia.car.page.bonus.ShareDialog
import com.bratatia.car.page.bonus.TopUpDialog
import com.bratatia.car.page.discovery.DiscoveryTabsFragment
import com.bratatia.car.page.home.HomeFragment
import com.bratatia.car.page.mine.MineFragment
import com.bratatia.car.page.other.SplashActivity
import com.bratatia.car.page.store.StoreFragment
import com.bratatia.car.push.PushManager
import com.bratatia.car.push.top_layer.WebAlertActivity
import com.bratatia.car.retype.RetTypes
import com.bratatia.car.service.ConfigService
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call

@Route(path = "/main/index")
class MainActivity : BaseActivity() {

    /**
     * Top-up request started on each resume; a result or error is acted on only while needHandle
     * matches this call, and the field is then cleared.
     */
    private var mCallTopup: Call<String>? = null
    /**
     * Update check started once in init; cleared by the update or error handler once its answer
     * arrives.
     */
    private var mCallUpdate: Call<String>? = null
    /**
     * Counts showFakeTopUp events so their dialogs alternate between the "detail" and "send"
     * variants.
     */
    private var mType: Int = 0

    /**
     * Filled from the "index" extra by ARouter inject; it is a route index, not a position in
     * allTabs().
     */
    @Autowired(name = "index")
    @JvmField
    var pageIndex: Int = TAB_MAIN

    /**
     * False until an OnShowStore event says otherwise; it picks the menu in initNav and the list
     * in allTabs().
     */
    private var mShowStore = false

    /**
     * Position in allTabs() of the shown fragment; -1 until the first selectTab, so nothing is
     * hidden on that first call.
     */
    private var mCurTabPos: Int = -1;

    companion object {
        /**
         * Each open overload routes here with the "index" extra that inject copies into pageIndex;
         * the advSchema variant also passes a link that checkAdv opens once.
         */
        fun open() {
            ARouter.getInstance()
                    .build("/main/index")
                    .withInt("index", TAB_MAIN)
                    .navigation()
        }

        fun open(pageIndex: Int) {
            ARouter.getInstance()
                    .build("/main/index")
                    .withInt("index", pageIndex)
                    .navigation()
        }

        fun open(advSchema: String) {
            ARouter.getInstance()
                    .build("/main/index")
                    .withInt("index", TAB_MAIN)
                    .withString(SplashActivity.ADV_SCHEMA, advSchema)
                    .navigation()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A running instance gets new routes here instead of through init, so the new intent
        // replaces the old one before fields are injected and push and tab handling repeat.
        setIntent(intent)
        ARouter.getInstance().inject(this)
        checkPush()
        locationTab()
    }

    /**
     * Runs from both init and onNewIntent, so only the extra's blanking keeps one push action from
     * opening twice.
     */
    private fun checkPush() {
        intent.apply {
            val pushAction = getStringExtra(PushManager.PUSH_ACTION)
            if (!TextUtils.isEmpty(pushAction)) {
                // 清空，避免重复处理
                putExtra(PushManager.PUSH_ACTION, "")
                FunctorHelper.OpenByRouter(pushAction);
            }
        }
    }

    private fun checkAdv() {
        intent.apply {
            val advSchema = getStringExtra(SplashActivity.ADV_SCHEMA)
            if (!TextUtils.isEmpty(advSchema)) {
                // Blanked like the push action, so a later init on this same intent does not
                // reopen the ad link.
                putExtra(SplashActivity.ADV_SCHEMA, "")
                FunctorHelper.OpenByRouter(advSchema);
            }
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        // Injection must come first so pageIndex holds the routed value before locationTab reads
        // it.
        ARouter.getInstance().inject(this)

        checkPush()

        checkAdv()

        ConfigService.startConfigService(this)

        // The menu must be inflated before initClick and locationTab, since bar positions depend
        // on which menu was chosen.
        initNav()

        initClick()

        setAppJustStarted()

        // One update request per instance; the handlers below clear the field after its result or
        // error.
        if (null == mCallUpdate) {
            mCallUpdate = Requestor.system.update()
        }

        // Only after this registration do the @Subscribe handlers below receive events.
        register_bus()

        // Last step, so the selection listener from initClick is already in place when the bar's
        // item is set.
        locationTab()
    }


    /**
     * Positions follow this order; each fragment is tagged by its class name, so all five classes
     * must differ, and a fragment already in the manager under that tag is used instead of the
     * list's instance.
     */
    private val mAllFragments = arrayListOf<Fragment>(
            HomeFragment.newInstance(0)
            , FilterBarBlockListFragment()
            , StoreFragment()
            , DiscoveryTabsFragment()
            , MineFragment()
    )

    override fun onResume() {
        super.onResume()

        // Runs on every resume, replacing any earlier top-up call when the user is logged in.
        checkTopup()
    }


    /**
     * Rebuilds the bar for the current mShowStore; it is called again by changeTabs whenever the
     * store tab appears or disappears.
     */
    private fun initNav() {
        try {
            findViewById<BottomNavigationViewEx>(R.id.navigation).let {
                it.menu.clear()
                // An inflate failure only shows its message as a toast, and the styling below
                // still runs.
                findViewById<BottomNavigationViewEx>(R.id.navigation)
                        .inflateMenu(if (mShowStore) R.menu.main_tab_menu_has_store else R.menu.main_tab_menu_no_store)
            }
        } catch (e: Exception) {
            ToastEx.show(e.message)
        }


        findViewById<BottomNavigationViewEx>(R.id.navigation).enableAnimation(false)
        // A null tint list keeps each icon's own colours instead of tinting them.
        findViewById<BottomNavigationViewEx>(R.id.navigation).setItemIconTintList(null)

        findViewById<BottomNavigationViewEx>(R.id.navigation).setItemHorizontalTranslationEnabled(false)  // 不用浮动效果
        findViewById<BottomNavigationViewEx>(R.id.navigation).setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED) // 全都有label，常驻
        findViewById<BottomNavigationViewEx>(R.id.navigation).requestLayout()

    }


    private fun setAppJustStarted() {
        // Clears the just-started flag on the application after the delay passed to work_delay.
        AppApplication.getInstance().work_delay(Runnable { AppApplication.getInstance().setAppNotJustStarted() }, 10)
    }


    private fun selectTab(index: Int) {
        // The tag is the class name of the fragment at this position in the list now in effect.
        var newFrg = supportFragmentManager.findFragmentByTag(posTab(index).javaClass.simpleName)
        // mCurTabPos must already be a position in the current list; changeTabs shifts it before
        // calling here so the right fragment is hidden.
        var oldFrg: Fragment? = if (mCurTabPos != -1) supportFragmentManager.findFragmentByTag(allTabs()[mCurTabPos].javaClass.simpleName) else null

        val ft = supportFragmentManager.beginTransaction()
        if (oldFrg != null) {
            ft.hide(oldFrg)
            oldFrg.userVisibleHint = false
        }
        // First visit to a tab adds the list's instance under its class-name tag; later visits
        // only show it.
        if (newFrg == null) {
            newFrg = posTab(index)
            ft.add(R.id.container, newFrg, newFrg.javaClass.simpleName)
        }
        ft.show(newFrg)
        newFrg.userVisibleHint = true
        // Committing now lets the next selectTab find this fragment by tag at once; state loss is
        // allowed so it also runs after state is saved.
        ft.commitNowAllowingStateLoss()
        mCurTabPos = index

        changeStatusBarColor(index);
    }


    /**
     * Only the bar's current item is set here; the listener from initClick then maps that item to
     * selectTab.
     */
    private fun locationTab() {
        when (pageIndex) {
            TAB_MAIN, TAB_VEHICLE_TYPE -> {
                findViewById<BottomNavigationViewEx>(R.id.navigation).let {
                    it.currentItem = this@MainActivity.pageIndex
                }
            }
            TAB_LEARN_BUY_CAR, TAB_MINE -> {
                findViewById<BottomNavigationViewEx>(R.id.navigation).let {
                    // Without the store tab these route indexes sit one bar slot earlier, e.g.
                    // TAB_MINE becomes TAB_MINE - 1.
                    it.currentItem = this@MainActivity.pageIndex - fixIndex()
                }
            }
            TAB_STORE -> {
                if (hasStore()) {
                    findViewById<BottomNavigationViewEx>(R.id.navigation).let {
                        it.currentItem = this@MainActivity.pageIndex
                    }
                } else {
                    // A store route with no store tab shows a toast in debug mode only and falls
                    // back to the main tab.
                    Macro.debugMode(object : Macro.OnDebugListener {
                        override fun debug() {
                            ToastEx.show("没有对应位置,不能跳转!")
                        }
                    })
                    findViewById<BottomNavigationViewEx>(R.id.navigation).let {
                        it.currentItem = TAB_MAIN
                    }
                }
            }
        }
    }

    /**
     * With the store shown this is the shared list itself; otherwise each call builds a fresh copy
     * with the store entry removed.
     */
    private fun allTabs(): ArrayList<Fragment> {
        return if (mShowStore)
            mAllFragments
        else ArrayList(mAllFragments).apply { removeAt(TAB_STORE) }
    }

    private fun hasStore(): Boolean = allTabs().size == TAB_SIZE_HAS_STORE

    private fun posTab(pos: Int): Fragment {
        // Out-of-range positions fall back to the last tab, e.g. position 4 in the four-item list
        // gives its last fragment.
        return if (pos >= allTabs().size) allTabs().last()
        else allTabs()[pos]
    }

    private fun initClick() {
        // Returning true keeps the tapped item marked as selected.
        findViewById<BottomNavigationViewEx>(R.id.navigation).setOnNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.tab_home -> selectTab(TAB_MAIN)

                R.id.tab_car -> selectTab(TAB_VEHICLE_TYPE)

                R.id.tab_store -> selectTab(TAB_STORE)

                // Subtracting fixIndex turns route indexes after the store into positions in the
                // shorter list.
                R.id.tab_dis -> selectTab(TAB_LEARN_BUY_CAR - fixIndex())

                R.id.tab_mine -> selectTab(TAB_MINE - fixIndex())
            }
            true
        }
    }

    private fun changeStatusBarColor(tabPos: Int) {
        val tabCount = allTabs().size

        // Positions are compared as they stand in the current list, so the same constant can mean
        // a different tab in each layout; any other tab count gets white.
        val setWhite: Boolean = when {
            tabCount == TAB_SIZE_NO_STORE -> tabPos != TAB_STORE && (tabPos != TAB_LEARN_BUY_CAR)
            tabCount == TAB_SIZE_HAS_STORE -> (tabPos != TAB_STORE) && (tabPos != TAB_LEARN_BUY_CAR) && tabPos != TAB_MINE
            else -> true
        }

        val colorId = if (setWhite) R.color.primary_white else R.color.primary_black

        FunctorHelper.changeStatusBarColor(this, this.getColorEx(colorId))
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState!!.putInt("curr", mCurTabPos);
    }


    private fun changeTabs() {
        // The menu size shows which layout is really on screen; nothing happens when it already
        // matches mShowStore, so a repeated event is harmless.
        val hasStore =
                findViewById<BottomNavigationViewEx>(R.id.navigation).let {
                    it.menu.size() == TAB_SIZE_HAS_STORE
                }

        if (mShowStore) {
            if (!hasStore) {// 增加一个tab
                val original = mCurTabPos
                // Positions after the first two move up to make room, e.g. 3 becomes 4, while 0
                // and 1 stay.
                mCurTabPos = if (original > 1) {
                    original + 1
                } else original
                initNav()
                selectTab(TAB_MAIN)
            }
        } else {
            if (hasStore) {// 减少一个tab
                val original = mCurTabPos
                // A shown store has no position in the new list, so it is hidden here; selectTab
                // hides only what the shifted position points at.
                if (original == TAB_STORE) supportFragmentManager.findFragmentByTag(StoreFragment::class.java.simpleName)?.also {
                    supportFragmentManager.beginTransaction().hide(it).commitNowAllowingStateLoss()
                    it.userVisibleHint = false
                }
                // Positions after the first two move down, e.g. 4 becomes 3, so selectTab hides
                // the same fragment in the shorter list.
                mCurTabPos = if (original > 1) {
                    original - 1
                } else original
                initNav()
                selectTab(TAB_MAIN)
            }
        }
    }

    // 没有车商tab时，其后的tab位置前移一位
    private fun fixIndex(): Int {
        return if (!mShowStore) 1 else 0
    }

    private fun checkTopup() {
        // Logged-out users get no top-up request, so no top-up dialog follows.
        if (AppState.Account.hasLogined()) {
            mCallTopup = Requestor.Bonus.topupex()
        }
    }

    /**
     * One instance of each dialog is reused for every top-up and share shown by this screen.
     */
    private val mTopupDialog: TopUpDialog = TopUpDialog()
    private val mShareDialog = ShareDialog()

    private fun showTopup(ret: RetTypes.RBonus.Topupex) {
        // Results with a zero count show nothing; otherwise the dialog's send choice opens sharing
        // and the other choice opens the bonus detail page.
        if (ret.count() > 0) {
            mTopupDialog.setBonusContent(ret, object : TopUpDialog.OnClickListener {
                override fun onClick(send: Boolean) {
                    if (send) {
                        showShareDialog(ShareModel(ret))
                    } else {
                        BonusDetailActivity.Open(ret.url())
                    }
                }
            })
            mTopupDialog.show(this)
        }
    }

    private fun showShareDialog(model: ShareModel) {
        mShareDialog.init(model)
        mShareDialog.show(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleProtocol(ret: RetTypes.RBonus.Topupex) {
        // Only the answer to the stored call is shown; clearing the field ignores any repeat
        // delivery.
        if (ret.needHandle(mCallTopup)) {
            showTopup(ret)
            mCallTopup = null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showFakeTopUp(event: OnTopUp) {
        // The first event makes mType 1, giving the "detail" variant; the second makes it 2,
        // giving "send".
        mType++
        showTopup(ret = RetTypes.RBonus.Topupex(3, 1090.0, "小明发的红包", "http://avatar.example/head/0", "https://www.baidu.com", "ASHDASJDFOI", "副标题的Subtitle",
                if (mType % 2 == 0) "发红包" else "查看红包",
                if (mType % 2 == 0) "send" else "detail"
        ))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleBusEvent(event: OnShowStore) {
        // The flag is set before changeTabs, which compares it with the bar's current menu.
        mShowStore = event.showStore
        changeTabs()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleProtocol(ret: RetTypes.Update) {
        // The update page opens only for the answer to this screen's own request, and only when
        // need_update is true.
        if (ret.needHandle(mCallUpdate)) {
            if (ret.need_update()) {
                WebAlertActivity.Open(this, Macro.URL_APP_UPDATE())
            }
            mCallUpdate = null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleError(error: RetTypes.Error) {
        // An error is matched to the update call first and only then to the top-up call; it clears
        // the field it matches.
        if (error.needHandle(mCallUpdate)) {
            mCallUpdate = null
        } else if (error.needHandle(mCallTopup)) {
            mCallTopup = null
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bsmain
    }
}
