/*
 * Process-wide singleton that sets up the helper kit, the X5 web view, the router and push, then
 * stays on the event bus to turn each login-status reply into a show-store event. getInstance
 * returns null until onCreate has run, so static helpers that go through it, such as
 * AppState.prefs or Requestor.system.update, must not run earlier. It also owns a two-thread
 * scheduled pool for background work and keeps the cart count and the push manager for other
 * screens to read.
 */
package com.bratatia.car.app;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.help.AndroidKit;
import com.bratatia.base.util.EventBusUtil;
import com.bratatia.car.model.OnShowStore;
import com.bratatia.car.push.PushManager;
import com.bratatia.car.retype.RetTypes;

import com.tencent.smtt.sdk.QbSdk;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AppApplication extends Application {

    private static AppApplication sInstance;

    /**
     * Shared by work and work_delay; at most two tasks run at once and the rest queue.
     */
    private final ScheduledExecutorService mWorker = Executors.newScheduledThreadPool(2);
    private PushManager mPushManager;
    private boolean mJustStarted = true;
    private int mCartNum;

    public static AppApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that everything initialised below can already reach the instance through
        // getInstance.
        sInstance = this;
        AndroidKit.init(this);
        // X5 web view: no core download nor log upload, it runs on the system WebView.
        Map<String, Object> x5 = new HashMap<>();
        x5.put(QbSdk.KEY_SET_SENDREQUEST_AND_UPLOAD, "false");
        QbSdk.initTbsSettings(x5);
        QbSdk.disAllowThirdAppDownload();
        ARouter.init(this);
        mPushManager = new PushManager();
        mPushManager.init();
        mPushManager.startPush();
        // Registration is what lets handleProtocol receive Status replies; without it no
        // OnShowStore is ever posted.
        EventBusUtil.register(this);
    }

    /**
     * Runs r on the background pool.
     */
    public void work(Runnable r) {
        mWorker.execute(r);
    }

    public void work_delay(Runnable r, long delay) {
        // delay is in milliseconds; the task runs once on the same pool as work.
        mWorker.schedule(r, delay, TimeUnit.MILLISECONDS);
    }

    public void setAppNotJustStarted() {
        mJustStarted = false;
    }

    public void setCartNum(int n) {
        mCartNum = n;
    }

    public int getCartNum() {
        return mCartNum;
    }

    public PushManager getPushManager() {
        return mPushManager;
    }

    // Answer of Requestor.Account.loginStatus(): tells MainActivity whether to show the store tab.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleProtocol(RetTypes.RAccount.Status status) {
        EventBusUtil.post(new OnShowStore(status.show_store()));
    }
}
