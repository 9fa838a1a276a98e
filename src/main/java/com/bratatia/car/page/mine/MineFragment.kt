/*
 * Builds and refreshes the account tab. The header shows either an empty guest state or the
 * fetched user's avatar, nickname, mobile, sex, medal, points and a swinging share button, and
 * below it a list of ItemDivider rows is added to R.id.container in code. init registers for the
 * event bus and initView builds the layout and then sets mInitView, so request does nothing until
 * the views exist and the fragment is visible. When logged in, request sends
 * Requestor.Account.info and stores the returned call in mCall; the UserInfo or RetTypes.Error
 * reply is handled on the main thread only if needHandle(mCall) accepts it. Logout events and
 * visits while logged out clear the cached user, avatar, pending call and cart count, and redraw
 * the guest header.
 */
package com.bratatia.car.page.mine

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.bratatia.base.base.BaseFragment
import com.bratatia.base.exts.ToastEx
import com.bratatia.base.exts.dp2px
import com.bratatia.base.exts.ifFalse
import com.bratatia.base.exts.ifNotNull
import com.bratatia.base.exts.ifNull
import com.bratatia.base.exts.ifTrue
import com.bratatia.base.util.DeviceUtil
import com.bratatia.car.R
import com.bratatia.car.animal.SwingAnimation
import com.bratatia.car.app.AppApplication
import com.bratatia.car.business.Requestor
import com.bratatia.car.business.UIEvent
import com.bratatia.car.helper.AppState
import com.bratatia.car.helper.FunctorHelper
import com.bratatia.car.helper.Macro
import com.bratatia.car.model.lastMsgId
import com.bratatia.car.model.saveLastMsgId
import com.bratatia.car.page.dsl.ui
import com.bratatia.car.page.favourite.list.FavoriteListActivity
import com.bratatia.car.page.fcode.BonusListActivity
import com.bratatia.car.page.login.AccountActivity
import com.bratatia.car.page.order.OrderTabsActivity
import com.bratatia.car.page.other.AboutActivity
import com.bratatia.car.page.other.GuideActivity
import com.bratatia.car.page.other.WebActivity
import com.bratatia.car.page.setting.SettingActivity
import com.bratatia.car.page.unicorn.UnicornService
import com.bratatia.car.page.widget.ItemDivider
import com.bratatia.car.page.widget.LightView
import com.bratatia.car.page.widget.ToolBarEx
import com.bratatia.car.page.widget.WaveView
import com.bratatia.car.retype.RetTypes
import com.bratatia.car.retype.RetTypes.RAccount.UserInfo
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineFragment : BaseFragment() {

    /**
     * Set true only after loadLayout has finished in initView. request checks it, so a visibility
     * callback that comes before the views exist, such as an early setUserVisibleHint, sends
     * nothing.
     */
    private var mInitView = false

    override fun init(savedInstanceState: Bundle?) {
        // register_bus is inherited from BaseFragment. The three @Subscribe methods below only
        // receive events once the fragment is registered with the bus.
        register_bus()
    }

    override fun initView(savedInstanceState: Bundle?) {
        loadLayout()
        mInitView = true
    }

    /**
     * Last profile accepted by handleProtocol. It is null while logged out or before the first
     * reply, so updateUserInfo, with its !! reads, is only reached after handleProtocol has set
     * it.
     */
    private var mUserInfo: UserInfo? = null
    /**
     * Return value of the last FunctorHelper.setAvatar call, fed back in as the previous value on
     * the next call. resetInfo clears it and updateEmptyUser overwrites it.
     */
    private var mPreAvatar: String? = null

    private fun loadLayout() {
        // The ifTrue/ifFalse chain is fed the current login state, with PersonalActivity.open in
        // the first block and AccountActivity.Open in the second. The state is read at click time,
        // not when the listener is set.
        mHelper.setClick(R.id.login_layout) {
            ifFalse(ifTrue(AppState.Account.hasLogined()) {
                PersonalActivity.open()
            }) {
                AccountActivity.Open(mHelper.context, null)
            }
        }

        mHelper.setClick(R.id.car_like) {
            FavoriteListActivity.open()
        }


        mHelper.setClick(R.id.bonus) {
            BonusListActivity.Open()
        }

        mHelper.setClick(R.id.service_online) {

            UnicornService.OpenForNormal(mHelper.context)
        }

        (mHelper.getView(R.id.toolBar) as ToolBarEx).setMenuClickListener {
            // The toolbar menu opens settings whatever the login state.
            SettingActivity.open(mHelper.context)

        }

        // Initial visibility comes from login state alone. setIntegral later also requires a
        // non-null profile.
        mHelper.setVisible(AppState.Account.hasLogined(), R.id.integral_layout)
        mHelper.postDelay({
            val waveView = mHelper.getView(R.id.wave_view) as WaveView
            val lightView = mHelper.getView(R.id.integral_layout) as LightView
            // lightView.left is read once, when this listener is built inside the delayed block,
            // so later changes to that position are not seen by OnPointUpRate.
            waveView.onRate = object :
                WaveView.OnPointUpRate(lightView.left) {
                override fun onPointUpRate(rate: Double) {
                    // The points block is moved down by 15dp times (rate + 0.5), converted by
                    // dp2px. For example, rate 0.5 gives the full 15dp, rate 0 gives 7.5dp and
                    // rate -0.5 gives 0.
                    lightView.translationY =
                        (dp2px(mHelper.context, 15f) * (rate + 0.5)).toFloat()
                }
            }
        }, 10)

        // con is the container view passed to the block. Rows are appended in the order written:
        // five fixed rows, the debug-only rows, and a 160dp grey spacer last. Each view is added
        // only when con is a ViewGroup.
        mHelper.getView(R.id.container).ui { con ->

            con.context.apply {
                ItemDivider(this).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        // Width is overwritten to MATCH_PARENT, so this row ends up with the same
                        // params as the rows below it.
                        width = LinearLayout.LayoutParams.MATCH_PARENT
                    }
                    setTitle("我的订单")
                    setLogo(R.drawable.mine_icon_order)
                    setOnClickListener {
                        OrderTabsActivity.Open(0, true)
                    }
                    if (con is ViewGroup) {
                        con.addView(this)
                    }
                }
            }

            con.context.apply {
                ItemDivider(this).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    setTitle("我的消息")
                    setLogo(R.drawable.mine_icon_msg)
                    setRightColor(R.color.primary_yellow_light)
                    // updateCount finds this row through mHelper.getView(R.id.mine_msg). Changing
                    // or dropping this id breaks the unread count.
                    id = R.id.mine_msg
                    setOnClickListener {
                        WebActivity.open("消息中心", Macro.URL_MSG())
                        // A click clears the badge at once and stores the profile's msg_id through
                        // saveLastMsgId. lastMsgId is what requestUserInfo sends with the next
                        // request. While logged out, mUserInfo is null and nothing is stored.
                        updateCount(0)
                        mUserInfo?.apply {
                            saveLastMsgId(msg_id())
                        }
                    }
                    if (con is ViewGroup) {
                        con.addView(this)
                    }
                }
            }

            con.context.apply {
                ItemDivider(this).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    setTitle("意见反馈")
                    setLogo(R.drawable.mine_icon_callback)
                    setOnClickListener {
                        WebActivity.open("意见反馈", Macro.URL_SUGGEST())
                    }
                    if (con is ViewGroup) {
                        con.addView(this)
                    }
                }
            }

            con.context.apply {
                ItemDivider(this).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    setTitle("帮助支持")
                    setLogo(R.drawable.mine_icon_help)
                    setOnClickListener {
                        WebActivity.open("帮助中心", Macro.URL_HELP_US())
                    }
                    if (con is ViewGroup) {
                        con.addView(this)
                    }
                }
            }

            con.context.apply {
                ItemDivider(this).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    setTitle("关于我们")
                    setLogo(R.drawable.mine_icon_about)
                    setOnClickListener {
                        AboutActivity.open()
                    }
                    if (con is ViewGroup) {
                        con.addView(this)
                    }
                }
            }

            // Extra entries that are only added in debug mode
            Macro.debugMode(object : Macro.OnDebugListener {
                override fun debug() {
                    con.context.apply {
                        ItemDivider(this).apply {
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                            setTitle("搜索商品")
                            setOnClickListener {
                                // mRequesterTest is created with the fragment and released in
                                // onDestroyView.
                                mRequesterTest.run()
                            }
                            if (con is ViewGroup) {
                                con.addView(this)
                            }
                        }
                    }

                    con.context.apply {
                        ItemDivider(this).apply {
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                            setTitle("测试页面")
                            setOnClickListener {
                                FunctorHelper.OpenByRouter("jyc://router.example/block/special?title=中文&special_id=514&isSpecial=true")
                            }
                            if (con is ViewGroup) {
                                con.addView(this)
                            }
                        }
                    }

                    con.context.apply {
                        ItemDivider(this).apply {
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                            setTitle("GuidePage")
                            setOnClickListener {
                                GuideActivity.Open()
                            }
                            if (con is ViewGroup) {
                                con.addView(this)
                            }
                        }
                    }
                }
            })

            con.context.apply {
                View(this).apply {
                    // A 160dp spacer with the grey background is appended after any debug rows, so
                    // it is always the last child of the container.
                    val height = DeviceUtil.dp2px(context, 160f)
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        height
                    )
                    setBackgroundResource(R.color.grey_background)
                    if (con is ViewGroup) {
                        con.addView(this)
                    }
                }
            }

        }
        // The header starts in the guest state. It is only replaced when handleProtocol accepts a
        // profile.
        updateEmptyUser()

    }

    /**
     * With a null profile or no login, the points block is hidden and the method returns before
     * setting any text or click. Otherwise jyc_points is shown, and a non-null exchange_points is
     * parsed as a Uri and opened through ARouter on click.
     */
    private fun setIntegral(userInfo: UserInfo?) {
        mHelper.apply {
            setVisible(AppState.Account.hasLogined() && userInfo != null, R.id.integral_layout)
            userInfo ?: return
            setText(R.id.tv_integral, userInfo.jyc_points.toString())
            userInfo.exchange_points?.also {
                setClick(R.id.integral_layout) {
                    ARouter.getInstance().build(Uri.parse(it)).navigation()
                }
            }
        }
    }

    /**
     * Stops any running swing, then shows and restarts it for a profile, or leaves the button
     * hidden and still for null. share_invite, when non-null, becomes the click target through
     * ARouter.
     */
    private fun setShare(userInfo: UserInfo?) {
        mHelper.apply {
            val sh = getView(R.id.btn_share) as ImageView
            // This stops any swing left from an earlier call before visibility is reset and a new
            // swing is started. Its listener goes first, since clearing ends the pass and the end
            // callback would start the next one.
            sh.animation?.setAnimationListener(null)
            sh.clearAnimation()

            setVisible(userInfo != null, R.id.btn_share)
            userInfo?.apply {
                this.share_invite?.also {
                    setClick(R.id.btn_share) {
                        ARouter.getInstance().build(Uri.parse(it)).navigation()
                    }
                }
            }

            // degree is captured by the local function and shared across passes. Each pass hands
            // 0, degree and -degree to SwingAnimation for 1000ms, then lowers degree by 2. From 15
            // the passes use 15, 13 and 11; the next value, 9, meets the <= 10 check and is set
            // back to 15, so the cycle repeats 15, 13, 11.
            var degree = 15f

            fun animation() {
                SwingAnimation(
                    0f,
                    degree,
                    -degree,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.0f
                ).apply {
                    duration = 1000
                    fillAfter = false
                    setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationRepeat(animation: Animation?) {
                        }

                        // Each pass ends by starting the next, so the loop keeps running until
                        // setShare removes the listener and clears the animation.
                        override fun onAnimationEnd(animation: Animation?) {
                            degree -= 2f

                            if (degree <= 10f) {
                                degree = 15f
                            }

                            animation()
                        }

                        override fun onAnimationStart(animation: Animation?) {
                        }
                    })
                    sh.startAnimation(this)
                }
            }

            // Only a non-null profile starts the loop. For null, the button has just been hidden
            // and cleared.
            userInfo?.also {
                animation()
            }

        }
    }

    /**
     * Both visibility changes and onResume call request. Its mIsVisible and mInitView check is
     * what keeps a hint before the view exists, or while hidden, from sending anything.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        request()
    }

    override fun onResume() {
        super.onResume()
        request()
    }

    /**
     * A logged-in state leads to a profile request. Otherwise resetInfo runs, which also zeroes
     * the cart count each time.
     */
    private fun request() {
        if (mIsVisible && mInitView) {
            ifFalse(ifTrue(AppState.Account.hasLogined()) {
                requestUserInfo()
            }) {
                resetInfo()
            }
        }
    }

    /**
     * Needs mUserInfo to be set, because the !! reads throw otherwise; handleProtocol assigns it
     * just before calling. The avatar goes to setAvatar with the previous value from mPreAvatar,
     * and the returned value becomes the new previous value.
     */
    private fun updateUserInfo() {

        mPreAvatar = FunctorHelper.setAvatar(
            mHelper,
            R.id.iv_userhead,
            mUserInfo!!.avatar(),
            mPreAvatar
        )


        val nick = mUserInfo!!.nickname()
        mUserInfo?.let {
            // msg_cnt drives the unread badge. A count of 0 shows an empty right title.
            val count = it.msg_cnt()
            updateCount(count)
        }

        mHelper.apply {
            // Switches the header from guest to member: the login prompt is hidden, and the sex,
            // mobile and name views are shown. The sex view is selected when female() is false.
            setVisible(true, R.id.sex, com.yiyuangouche.daganhuo.R.id.tv_mobile, R.id.tv_member_name)
            setVisible(false, R.id.tv_login)

            setSelect(!mUserInfo!!.female(), R.id.sex)
            setText(R.id.tv_member_name, nick)
            setText(com.yiyuangouche.daganhuo.R.id.tv_mobile, FunctorHelper.replaceMobile(mUserInfo!!.mobile()))

            // The medal value is written and shown only when counselor_info is present. Otherwise
            // the medal view is hidden.
            mUserInfo!!.counselor_info.ifNotNull {
                setText(R.id.tv_medal, it.merit.toString())
                setVisible(true, R.id.tv_medal)
            }.ifNull {
                setVisible(false, R.id.tv_medal)
            }
        }
        // Points and share follow the accepted profile, so both refresh on every accepted reply.
        setIntegral(mUserInfo)
        setShare(mUserInfo)
    }

    /**
     * Guest header: the avatar is set with no value and no previous value, the login prompt is
     * shown, the member fields and medal are hidden, points and share are hidden, and the badge is
     * cleared. It reads no profile fields, so it can run while mUserInfo is null.
     */
    private fun updateEmptyUser() {

        mPreAvatar = FunctorHelper.setAvatar(
            mHelper,
            R.id.iv_userhead,
            null,
            null
        )

        mHelper.apply {
            setVisible(true, R.id.tv_login)
            setVisible(false, R.id.sex, com.yiyuangouche.daganhuo.R.id.tv_mobile, R.id.tv_member_name, R.id.tv_medal)
        }

        setIntegral(null)
        setShare(null)

        updateCount(0)
    }

    /**
     * Runs on the main thread for every logout event, whether or not the fragment is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiver(message: UIEvent.Logout) {
        resetInfo()
    }

    /**
     * Lives as long as the fragment, though onDestroyView calls its onDestroy each time the view
     * goes away.
     */
    private val mRequesterTest = RequesterTest()
    private fun resetInfo() {
        // Dropping the cached user and avatar makes the next login redraw the header from scratch
        // rather than reusing stale values; dropping the pending call makes a late reply for the
        // old user be ignored.
        mUserInfo = null
        mCall = null
        mPreAvatar = null
        updateEmptyUser()
        // Logging out, or a visit while logged out, also sets the cart count held by
        // AppApplication to 0, and then FunctorHelper.refreshCartNum runs.
        AppApplication.getInstance().setCartNum(0)
        FunctorHelper.refreshCartNum()
    }

    override fun onDestroyView() {
        // Releases mRequesterTest with the view, before the base class tears the view down.
        mRequesterTest.onDestroy()
        super.onDestroyView()
    }

    override fun getLayoutId() = R.layout.fragment_mine

    /**
     * A count of 0 writes an empty string instead of "0"; any other value, for example 3, shows
     * "3". The R.id.mine_msg row must already have been added by loadLayout for the cast to
     * succeed.
     */
    fun updateCount(count: Int) {
        val item = (mHelper.getView(R.id.mine_msg) as ItemDivider)
        item.setTitleRight(if (count == 0) "" else count.toString())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleProtocol(ret: UserInfo) {
        // Replies that needHandle rejects for the pending call are dropped. An accepted one marks
        // data as loaded, frees mCall for the next request and redraws the header.
        if (!ret.needHandle(mCall))
            return
        mIsDataLoaded = true
        mCall = null
        mUserInfo = ret
        updateUserInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleProtocol(ret: RetTypes.Error) {
        if (!ret.needHandle(mCall))
            return
        mCall = null
        ToastEx.show(ret.errorMsg)
    }

    private fun requestUserInfo() {
        // onResume and setUserVisibleHint can both reach this in quick succession, and this guard
        // keeps it to one request in flight. mCall is cleared by the two handlers above and by
        // logout, so a reply that never arrives blocks later requests until then.
        if (mCall != null) {
            return
        }
        // lastMsgId, last saved when the message row was clicked, is sent with the request. The
        // returned value becomes the pending call that the two handleProtocol methods match
        // replies against.
        mCall = Requestor.Account.info(lastMsgId)
    }

}
