/*
 * Drives AccountActivity through phone-code login, the two WeChat outcomes and backing out,
 * against the stub BackendServer. Each test starts logged out, with a fresh activity from setUp.
 * WeChat's answer is simulated by answerWeChat, which builds the authorization response bundle and
 * starts WXEntryActivity with it. Login is judged by AppState.Account and by the activity
 * finishing.
 */
package com.bratatia.car.page.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.bratatia.base.util.EventBusUtil;
import com.bratatia.car.R;
import com.bratatia.car.helper.AppState;
import com.bratatia.car.page.util.PayUtil;
import com.bratatia.car.stub.BackendServer;
import com.bratatia.car.stub.Host;
import com.bratatia.car.webService.model.LoginStatus;
import com.bratatia.car.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private ActivityController<AccountActivity> controller;
    private AccountActivity activity;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        // The account is cleared before the activity is built, so the activity opens on the login
        // steps.
        AppState.Account.clear();
        controller = Robolectric.buildActivity(AccountActivity.class).setup();
        activity = controller.get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void phoneLoginRefusesAWrongCodeAndLogsInWithTheIssuedOne() {
        // Entering the mobile and pressing next moves to the verify step.
        type(R.id.et_phone, Host.MOBILE);
        click(R.id.bt_next);
        // The verify step sends the code by itself.
        Host.waitFor(() -> BackendServer.lastSmsCode(Host.MOBILE) != null && "短信已发送,请注意查收!".equals(ShadowToast.getTextOfLatestToast()));
        type(R.id.tv_code, "0");
        click(R.id.btn_login);
        Host.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves the account logged out.
        assertFalse(AppState.Account.hasLogined());

        // This is the code BackendServer recorded for this mobile.
        type(R.id.tv_code, BackendServer.lastSmsCode(Host.MOBILE));
        click(R.id.btn_login);
        Host.waitFor(activity::isFinishing);
        // Host.MOBILE logs in as member 1001.
        assertEquals(1001, AppState.Account.memberId());
    }

    @Test
    public void weChatMemberWithAMobileIsLoggedInAtOnce() {
        click(R.id.login_wx);
        // This code stands for a WeChat member who already has a mobile, so login completes with
        // no further step, as member 1002.
        answerWeChat("wx_has_mobile");
        Host.waitFor(activity::isFinishing);
        assertEquals(1002, AppState.Account.memberId());
    }

    @Test
    public void weChatNewcomerBindsAMobileToFinishLogin() {
        String mobile = "13900000009";
        click(R.id.login_wx);
        answerWeChat("wx_new");
        // A newcomer lands on the binding step: the send-code button appears, the WeChat nickname
        // is shown, and nobody is logged in yet.
        Host.waitFor(() -> activity.findViewById(R.id.btn_send_code) != null);
        assertTrue(activity.findViewById(R.id.tv_wx_nick).isShown());
        assertFalse(AppState.Account.hasLogined());

        type(R.id.tv_mobile, mobile);
        click(R.id.btn_send_code);
        Host.waitFor(() -> BackendServer.lastSmsCode(mobile) != null);
        type(R.id.tv_code, BackendServer.lastSmsCode(mobile));
        click(R.id.btn_login);
        Host.waitFor(activity::isFinishing);
        assertTrue(AppState.Account.hasLogined());
        // The bound mobile becomes the account's mobile.
        assertEquals(mobile, AppState.Account.mobile());
    }

    @Test
    public void backLeavesTheVerifyStepThenClosesWithoutLogin() {
        Statuses listener = new Statuses();
        // The listener is registered before the steps, so a LoginStatus posted while the page
        // closes lands in posted.
        EventBusUtil.register(listener);
        type(R.id.et_phone, Host.MOBILE);
        click(R.id.bt_next);
        Host.waitFor(() -> activity.findViewById(R.id.btn_send_code) != null);

        // The first back returns from the verify step to the phone step without finishing the
        // activity.
        activity.onBackPressed();
        Host.waitFor(() -> activity.findViewById(R.id.bt_next) != null);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Destroy runs before unregistering, so a status posted on destroy is still caught.
        controller.destroy();
        EventBusUtil.unregister(listener);
        // The last posted LoginStatus must report no login success.
        assertFalse(listener.posted.isLoginSuccess());
    }

    public static class Statuses {
        /**
         * Holds the last status received; on writes it.
         */
        LoginStatus posted;

        @Subscribe
        public void on(LoginStatus status) {
            posted = status;
        }
    }

    /** WeChat answers by starting the app's entry activity. */
    private static void answerWeChat(String code) {
        // The response carries only the code. toBundle lays it out in the extras, and the message
        // keys below are added beside it.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=" + PayUtil.WX_APP_ID;
        int sdk = 0x28000000;
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        extras.putString("_mmessage_content", content);
        extras.putInt("_mmessage_sdkVersion", sdk);
        extras.putString("_mmessage_appPackage", "com.tencent.mm");
        // The checksum is computed from the same content, sdk value and package that go into the
        // extras, so those three must change together.
        extras.putByteArray("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"));
        // The entry activity is built with these extras, the way WeChat would start it.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(extras)).setup();
    }
}
