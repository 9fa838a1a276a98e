/*
 * Router interceptor that holds back routes marked as needing login while no session is saved, and
 * lets every other route continue unchanged.
 */
package com.bratatia.car.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.arouter.exception.HandlerException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.bratatia.car.helper.AppState;
import com.bratatia.car.page.login.AccountActivity;

/**
 * Reads the login-required flag (extras = 10000) of the routes: a logged-out user is sent to
 * AccountActivity first, which navigates the held-back postcard once logged in.
 */
@Interceptor(priority = 1, name = "login")
public class LoginInterceptor implements IInterceptor {
    private static final int NEED_LOGIN = 10000;

    private Context mContext;

    @Override
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        if (postcard.getExtra() == NEED_LOGIN && !AppState.Account.hasLogined()) {
            // Interrupting ends this navigation, so the target is not opened now; the error
            // message carries the blocked path.
            callback.onInterrupt(new HandlerException("需要登录: " + postcard.getPath()));
            // Router interceptors may run off the main thread, so the login screen is opened
            // through a main-looper handler, using the context given to init and the held-back
            // postcard.
            new Handler(Looper.getMainLooper()).post(() -> AccountActivity.Open(mContext, postcard));
        } else {
            // Routes without the flag, or any route once hasLogined is true, pass straight on.
            callback.onContinue(postcard);
        }
    }
}
