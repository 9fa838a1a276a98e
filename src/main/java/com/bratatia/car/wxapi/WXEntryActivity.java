/*
 * Receives WeChat's answer through the activity WeChat starts. onCreate hands the intent to the
 * IWXAPI from PayUtil, which dispatches it to onReq or onResp on this instance, and then the
 * activity closes itself at once.
 */
package com.bratatia.car.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.util.EventBusUtil;
import com.bratatia.car.business.ProtocolType;
import com.bratatia.car.business.UIEvent;
import com.bratatia.car.model.InnerPoster;
import com.bratatia.car.model.Tags;
import com.bratatia.car.page.util.PayUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

/**
 * Started by WeChat with its answer: a login answer goes on the bus, a share answer is told.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayUtil.api().handleIntent(getIntent(), this);
        // finish runs right after the hand-over, so the screen never shows anything of its own.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // An auth answer is passed on as a map of error code, error text and login code, posted as
        // UI_WXLOGINRESULT and followed by an InnerMessage(14).
        if (resp instanceof SendAuth.Resp) {
            HashMap<String, String> params = new HashMap<>();
            params.put(Tags.ERRCODE, String.valueOf(resp.errCode));
            params.put(Tags.ERRMSG, resp.errStr);
            params.put(Tags.WXCODE, ((SendAuth.Resp) resp).code);
            EventBusUtil.post(new InnerPoster(ProtocolType.UI_WXLOGINRESULT, params));
            EventBusUtil.post(new UIEvent.InnerMessage(14));
        } else {
            // Any other answer type counts as a share. ERR_OK toasts success, ERR_USER_CANCEL
            // toasts cancelled, and every other code toasts failure.
            ToastEx.show(resp.errCode == BaseResp.ErrCode.ERR_OK ? "分享成功"
                    : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "分享已取消" : "分享失败");
        }
    }
}
