/*
 * Wraps the WeChat open SDK: api() builds and registers a fresh IWXAPI on the application context
 * at every call, installWx asks it whether WeChat is installed, and wxLogin sends an authorization
 * request.
 */
package com.bratatia.car.page.util;

import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.util.EventBusUtil;
import com.bratatia.car.app.AppApplication;
import com.bratatia.car.business.UIEvent;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat open SDK entry: installed check and login; answers come back through wxapi.WXEntryActivity.
 */
public class PayUtil {

    public static final String WX_APP_ID = "wx_app_id";

    public static IWXAPI api() {
        IWXAPI api = WXAPIFactory.createWXAPI(AppApplication.getInstance(), WX_APP_ID, false);
        api.registerApp(WX_APP_ID);
        return api;
    }

    public static boolean installWx() {
        return api().isWXAppInstalled();
    }

    public static void wxLogin() {
        if (!installWx()) {
            ToastEx.show("请先安装微信!");
            // Closes the login screen's waiting dialog.
            EventBusUtil.post(new UIEvent.InnerMessage(14));
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat returns this state with its answer, which lets the entry activity tell a login
        // reply from share replies.
        req.state = "wx_login";
        api().sendReq(req);
    }
}
