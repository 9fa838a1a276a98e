/*
 * Runs a network call on a full-screen activity with layout id 0 so that the call can be tied to
 * this screen. action stores the call in a static field and navigates here. init then builds an
 * HttpEnd for this instance, records which call it started and runs it. LoginCheckCall.execute
 * gives the ResponseHandler that HttpEnd before enqueueing, and its onEnd finishes the screen. The
 * static call and callback are shared by all instances, so action, init and execute must run in
 * that order.
 */
package com.bratatia.car.page.other;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.car.business.ResponseHandler;

import java.lang.ref.WeakReference;

import retrofit2.Call;

/**
 * <pre>
 * 请求者
 * <pre/>
 */
@Route(path = "/requestor/type", extras = 10000)
public class RequestorActivity extends BaseActivity {

    /**
     * The shared call is set before navigating because the new screen's init reads it; the same
     * call is returned so the caller can keep it.
     */
    public static LoginCheckCall action(LoginCheckCall loginCheckCall) {
        mCall = loginCheckCall;
        ARouter.getInstance().build("/requestor/type").navigation();
        return loginCheckCall;
    }

    private static LoginCheckCall mCall;

    private static IHttpEnd mEndCallBack;

    /** The call this screen started; a later action's call belongs to its own screen. */
    private LoginCheckCall mStarted;

    @Override
    protected void init(Bundle savedInstanceState) {
        // Must come before execute, which attaches the end callback only if one is already set.
        mEndCallBack = new HttpEnd(this);
        mStarted = mCall;
        if (null != mCall) {
            mCall.execute();
        }
    }

    @Override
    protected boolean needFullScreen() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        // Leaving the screen cancels its request if still in flight and clears both static fields,
        // so the next action starts fresh. A newer action's call and callback are left alone.
        if (mCall == mStarted) {
            if (mCall != null && null != mCall.getCall()) {
                mCall.getCall().cancel();
            }
            mCall = null;
            mEndCallBack = null;
        }
        super.onDestroy();
    }

    public static class HttpEnd implements IHttpEnd {

        /**
         * Weak reference so a pending handler does not keep a closed screen alive; onEnd does
         * nothing once the screen is gone.
         */
        private WeakReference<Activity> mTarget;

        public HttpEnd(Activity activity) {
            mTarget = new WeakReference<>(activity);
        }

        @Override
        public void onEnd() {
            if (null != mTarget) {
                Activity activity = mTarget.get();
                if (null != activity) {
                    activity.finish();
                }
            }
        }

    }

    public interface IHttpEnd {
        void onEnd();
    }

    public static class LoginCheckCall<T> {
        private Call<T> mCall;
        private ResponseHandler mResponseHandler;

        public LoginCheckCall(Call call, ResponseHandler responseHandler) {
            mCall = call;
            mResponseHandler = responseHandler;
        }

        /**
         * Does nothing when either the call or the handler is missing. The end callback is read
         * from the shared static field, so executing before any init has set it enqueues without
         * one.
         */
        public void execute() {
            if (mCall == null || mResponseHandler == null)
                return;
            if (null != mEndCallBack) {
                mResponseHandler.setEndCallBack(mEndCallBack);
            }
            mCall.enqueue(mResponseHandler);
        }

        public Call<T> getCall() {
            return mCall;
        }

        /**
         * The hash follows the wrapped retrofit Call.
         */
        @Override
        public int hashCode() {
            return mCall.hashCode();
        }
    }

}
