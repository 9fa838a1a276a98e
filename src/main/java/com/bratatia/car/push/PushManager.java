/*
 * Wraps the Umeng PushAgent. init registers the device, routes incoming messages to
 * PushHandlerService and stores the returned device token in OkHttpCreator. setReceiver moves the
 * push alias from the stored member id to a new one, and startPush reports app start to the agent.
 * init must run first, since the other methods use mPushAgent and the alias callback it creates.
 */
package com.bratatia.car.push;

import android.util.Log;

import com.bratatia.car.app.AppApplication;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.helper.OkHttpCreator;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

public class PushManager {

    private static final String TAG_ALIAS_TYPE = "LRLZ";

    public static final String TAG_PUSH = "UmengPushTag";
    public static final String PUSH_ACTION = "push_action";

    private PushAgent mPushAgent;
    private UTrack.ICallBack mAliasActionsCallBack;

    /**
     * True from the request to delete the old alias until the next alias callback.
     */
    private boolean mAliasRemoving;

    public void init() {
        AppApplication application = AppApplication.getInstance();
        mPushAgent = PushAgent.getInstance(application);

        // Receives the results of both deletes and adds. Only a callback arriving while the flag
        // is set clears it and adds the alias, whether or not the delete succeeded. The add's own
        // callback then finds the flag cleared and ends the chain.
        mAliasActionsCallBack = (isSuccess, message) -> {
            Log.d(TAG_PUSH, "友盟Alias相关操作状态:" + isSuccess + message);
            if (mAliasRemoving) {
                application.work(() -> {
                    mAliasRemoving = false;
                    mPushAgent.addAlias(getMemberId(), TAG_ALIAS_TYPE, mAliasActionsCallBack);
                });
            }
        };

        mPushAgent.setPushIntentServiceClass(PushHandlerService.class);
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                OkHttpCreator.deviceToken = deviceToken;
                Log.d(TAG_PUSH, "友盟注册成功 deviceToken: " + deviceToken);
            }

            @Override
            public void onFailure(String code, String desc) {
                Log.d(TAG_PUSH, "友盟注册onFailure:" + code + "||" + desc);
            }
        });
    }

    public void setReceiver(int memberId) {
        AppApplication.getInstance().work(() -> {
            mAliasRemoving = true;
            // The delete uses the id stored before setMemberId runs; the re-add in the callback
            // reads the id again.
            mPushAgent.deleteAlias(getMemberId(), TAG_ALIAS_TYPE, mAliasActionsCallBack);
            FunctorHelper.setMemberId(memberId);
        });
    }

    private String getMemberId() {
        return FunctorHelper.getMemberId();
    }

    public void startPush() {
        mPushAgent.onAppStart();
    }
}
