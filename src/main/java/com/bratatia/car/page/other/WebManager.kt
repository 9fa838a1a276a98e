/*
 * Hosts a web page in a BridgeWebView and acts as the native side of its JavaScript bridge through
 * IWebFun. Construction wires progress display, scheme interception, the WebServiceManager and
 * keyboard detection, then loads the url. Work the page starts (shake, thief, phone permission,
 * login) comes back as EventBus events on the main thread. Each event is matched against the
 * pending Call fields or this object's hashCode, and results go back to the page through
 * callHandler or the stored mCallBack. onDestroy must be called to unregister from the bus and
 * tear down the WebView.
 */
package com.bratatia.car.page.other

import android.Manifest
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import com.bratatia.base.base.BaseActivity
import com.bratatia.base.exts.ToastEx
import com.bratatia.base.help.ViewHelper
import com.bratatia.base.util.DeviceUtil
import com.bratatia.base.util.EventBusUtil
import com.bratatia.base.webview.BridgeWebView
import com.bratatia.base.webview.CallBackFunction
import com.bratatia.car.R
import com.bratatia.car.business.Requestor
import com.bratatia.car.helper.AppState
import com.bratatia.car.helper.FunctorHelper
import com.bratatia.car.helper.Macro
import com.bratatia.car.model.PermissionModel
import com.bratatia.car.model.ShareModel
import com.bratatia.car.page.bonus.BonusDetailActivity
import com.bratatia.car.page.bonus.ShareDialog
import com.bratatia.car.page.goods.GoodsDetailActivity
import com.bratatia.car.page.login.AccountActivity
import com.bratatia.car.page.main.MainActivity
import com.bratatia.car.page.util.ShareUtils
import com.bratatia.car.page.widget.ToolBarEx
import com.bratatia.car.retype.RetTypes
import com.bratatia.car.schema.Schema
import com.bratatia.car.webService.WebServiceManager
import com.bratatia.car.webService.model.LoginStatus
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call

class WebManager(title: String?, val url: String, val mHelper: ViewHelper) : IWebFun {

    /**
     * Both views are cast from the helper's layout, so a layout without these ids makes
     * construction throw.
     */
    private val mWebView: BridgeWebView = mHelper.getView(R.id.webView) as BridgeWebView
    internal val mProgressBar: ProgressBar = mHelper.getView(R.id.progress) as ProgressBar

    /**
     * Pending bridge reply for a login query; loginCallBack answers it once and clears it.
     */
    private var mCallBack: CallBackFunction? = null
    /**
     * Kept until the CALL_PHONE permission result arrives in handlePermission.
     */
    private var mPhone: String? = null

    private var mShareModel: ShareModel? = null

    private var mWebServiceManager: WebServiceManager? = null

    /**
     * Non-null while a shake request is in flight; it both blocks duplicate requests and
     * identifies which response belongs to it.
     */
    private var mCallShake: Call<String>? = null
    private var mCallThief: Call<String>? = null
    private var mProgressDialog: ProgressDialog? = null

    private var mSoftInputVisible: Boolean = false
    /**
     * Declared after mWebView because context() reads it during initialization. On a 1920 px
     * screen this is 640, the minimum bottom shift counted as a keyboard toggle.
     */
    private val mKeyHeight = DeviceUtil.getScreenHeight(context()) / 3

    /**
     * Clients and listeners are configured before setWebView loads the url, so the first load
     * already reports progress and intercepts schemes.
     */
    init {
        initTitle(title)

        EventBusUtil.register(this)

        configWebClient()
        configOverrideUrlLoad()
        configWebServiceManager()
        configLayoutChangeListener()

        mHelper.setWebView(R.id.webView, url)
    }

    private fun configWebClient() {
        mWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                mProgressBar.progress = newProgress
                // The bar hides at 100 and reappears for any lower value, such as a reload.
                mProgressBar.visibility = if (newProgress == 100) View.GONE else View.VISIBLE
            }
        }
    }

    private fun configOverrideUrlLoad() {
        mWebView.setOnShouldOverrideUrlLoading(object : BridgeWebView.OnShouldOverrideUrlLoading {
            override fun onPageStarted(view: WebView?, url: String?, bitmap: Bitmap?) {}

            override fun onPageFinished(view: WebView?, url: String?) {}

            // URLs with the app's own scheme are handled natively instead of being loaded
            override fun onShouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                var result = false
                // Returning true stops the WebView from loading the URL; Schema.operateSchema
                // receives this manager as its IWebFun.
                if (url.startsWith("jyc")) {
                    result = true
                    Schema.operateSchema(url, this@WebManager)
                }

                return result
            }
        })
    }

    private fun configWebServiceManager() {
        mWebServiceManager = WebServiceManager(mWebView, this)
    }

    private fun configLayoutChangeListener() {
        // A large change of the content's bottom edge means the soft keyboard was shown or hidden
        mHelper.contentView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                val deltaHeight = bottom - oldBottom

                // Zero bottoms are skipped so the first layout pass is not taken for a keyboard
                // change. Example: oldBottom 1800 and bottom 1100 give a delta of -700; its
                // magnitude exceeds 640 and it is negative, so the keyboard counts as open.
                if (oldBottom != 0 && bottom != 0 && Math.abs(deltaHeight) > mKeyHeight) {
                    mSoftInputVisible = deltaHeight < 0

                    if (mSoftInputVisible) {
                        callHandler("onKeyboardOpen", "", null)
                    } else {
                        callHandler("onKeyboardClose", "", null)
                    }
                }
            }
        })
    }

    internal fun initTitle(title: String?) {
        (mHelper.getView(R.id.toolbar) as ToolBarEx).setTitle(title ?: "就有车")
        // When Macro.debugMode invokes the listener, a copy_url button appears that copies the
        // loaded url to the clipboard.
        Macro.debugMode(object : Macro.OnDebugListener {
            override fun debug() {
                mHelper.setVisible(true, R.id.copy_url)
                mHelper.setClick(R.id.copy_url, object : View.OnClickListener {
                    override fun onClick(view: View) {
                        FunctorHelper.copyToClipBoard(context(), url)
                    }
                })
            }
        })
    }

    override fun context(): Context {
        return mWebView.context
    }

    override fun activity(): BaseActivity {
        // Assumes the WebView was created with a BaseActivity context; any other context throws a
        // ClassCastException.
        return context() as BaseActivity
    }

    override fun getLoginState() {
        // If already logged in, the page gets its answer at once. Otherwise the account screen
        // opens, and the answer arrives later through the LoginStatus event.
        if (AppState.Account.hasLogined()) {
            loginCallBack(true)
        } else {
            AccountActivity.Open(context(), null)
        }
    }

    override fun openMain() {
        MainActivity.open()
    }

    override fun openGoodsDetail(goods_id: Int, city_id: Int) {
        GoodsDetailActivity.open(goods_id, 0)
    }

    override fun finishPage() {
        // A page hosted inside MainActivity never closes its activity.
        if (context() !is MainActivity) {
            activity().finish()
        }
    }

    override fun refresh() {
        mWebView.reload()
    }

    /**
     * True means the back press was consumed. An open keyboard is hidden first, then WebView
     * history is walked. False lets the caller handle back.
     */
    override fun onBackPressed(): Boolean {
        var result = true
        if (mSoftInputVisible) {
            activity().hideSoftInput()
        } else {
            if (mWebView.canGoBack()) {
                mWebView.goBack()
            } else {
                result = false
            }
        }
        return result
    }


    override fun callPhone(phone: String) {
        mPhone = phone
        // hashCode serves as the request id, and handlePermission checks it so that other
        // managers' permission results are ignored.
        PermissionManagerActivity.Open(Manifest.permission.CALL_PHONE, hashCode())
    }

    override fun onResourceReady() {
        // centerProgress is optional in the layout; the WebView is revealed 100 ms after the
        // spinner is hidden.
        if (mHelper.getView(R.id.centerProgress) != null) {
            mHelper.setVisible(false, R.id.centerProgress)
            mHelper.postDelay(object : Runnable {
                override fun run() {
                    mHelper.setVisible(true, R.id.webView)
                }
            }, 100)

        }
    }

    override fun setCallBack(callBack: CallBackFunction?) {
        mCallBack = callBack
    }

    override fun sharePage(shareModel: ShareModel) {
        mShareModel = shareModel
        mShareModel
                ?.let {
                    // An empty share_type lets the user pick through the dialog; any other value
                    // shares directly.
                    if (TextUtils.isEmpty(it.share_type())) {
                        showShareDialog()
                    } else {
                        ShareUtils.share(activity(), it, null)
                    }
                }
    }

    override fun setShareParams(can_share: Boolean, shareModel: ShareModel) {
        mShareModel = shareModel

        val toolBarEx = mHelper.getView(R.id.toolbar) as ToolBarEx
        // Menu visibility follows can_share, but the click listener is only attached when sharing
        // is allowed.
        toolBarEx.setMenuDrawableVisible(can_share)
        if (can_share) {
            toolBarEx.setMenuDrawable(R.drawable.toolbar_share_icon_ex)
            toolBarEx.setMenuClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    showShareDialog()
                }
            })
        }

    }

    override fun sendShakeReq(speed: String) {
        // A new shake is ignored until the pending one is answered by handleProtocol or
        // handleError.
        if (mCallShake != null) {
            return
        }
        mCallShake = Requestor.Bonus.shake(speed)
    }

    override fun sendThiefReq(enmemberId: String) {
        mCallThief = Requestor.Bonus.thief(enmemberId)
        // The progress dialog stays up until the thief result or an error arrives.
        mProgressDialog = ProgressDialog.show(context(), null, "偷取红包中…")
    }

    override fun openBonusDetail(url: String) {
        BonusDetailActivity.Open(url)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handlePermission(permission: PermissionModel) {
        if (permission.needHandle(hashCode(), Manifest.permission.CALL_PHONE)) {
            if (permission.granted()) {
                FunctorHelper.callService(context(), mPhone)
            } else {
                ToastEx.show("请设置拨打手机权限")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleProtocol(ret: RetTypes.RBonus.Shake) {
        // Thief and shake responses share this event type, so the pending Call decides the branch.
        if (ret.needHandle(mCallThief)) {
            mCallThief = null
            mProgressDialog?.apply {
                dismiss()
            }
            mProgressDialog = null

            // A null or empty bonus list counts as a failed steal.
            if (ret.bonuses().isNullOrEmpty()) {
                showDialog("偷取红包失败", "再试试吧,也许可以抢到呦!", "去试试")
            } else {
                val tips = ret.info().tips()
                showDialog("偷取红包成功", tips, "关闭")
            }
        } else if (ret.needHandle(mCallShake)) {
            // The response JSON is forwarded to the page, and the page's acknowledgement restarts
            // shaking through shakeCallBack.
            shakeCallBack(ret.toJsonString())
            mCallShake = null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleError(error: RetTypes.Error) {
        if (error.needHandle(mCallThief)) {
            mCallThief = null
            mProgressDialog?.apply {
                dismiss()
            }
            mProgressDialog = null

            ToastEx.show(error.errorMsg)
        } else if (error.needHandle(mCallShake)) {
            // On a shake error the page still gets onRecvResponse, but with null data.
            shakeCallBack(null)
            mCallShake = null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleProtocol(ret: LoginStatus) {
        // Answers a login query that was deferred to the account screen.
        loginCallBack(ret.isLoginSuccess)
    }

    override fun startShake() {
        callHandler("start_shake", null, null)
    }

    override fun stopShake() {
        callHandler("stop_shake", null, null)
    }

    override fun callHandler(handlerName: String, data: String?, callBack: CallBackFunction?) {
        mWebView.callHandler(handlerName, data, callBack)
    }

    private fun loginCallBack(loginSuccess: Boolean) {
        mCallBack?.apply {
            // Produces JSON such as {"login":true} or {"login":false}.
            onCallBack("{\"login\":${loginSuccess}}")
        }
        // Cleared so a later LoginStatus event cannot answer the same query twice.
        mCallBack = null
    }

    private fun showShareDialog() {
        val dialog = ShareDialog()
        dialog.init(mShareModel)
        dialog.show(activity())
    }

    private fun shakeCallBack(data: String?) {
        callHandler("onRecvResponse", data, object : CallBackFunction {
            override fun onCallBack(s: String?) {
                startShake()
            }
        })
    }

    private fun showDialog(title: String, content: String, buttonName: String) {
        FunctorHelper.createDialog(context(), title, content, buttonName,
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
    }

    override fun onDestroy() {
        // Unregistering first stops events from reaching a destroyed WebView; the view is detached
        // from its parent before destroy is called.
        EventBusUtil.unregister(this)
        mWebView.removeAllViews()
        val parent = mWebView.parent
        if (parent != null) {
            (parent as ViewGroup).removeView(mWebView)
        }
        mWebView.tag = null
        mWebView.clearHistory()
        mWebView.destroy()
    }
}
