package com.bratatia.car.webService.services;

import com.bratatia.base.webview.CallBackFunction;
import com.bratatia.car.model.JsModel;
import com.bratatia.car.page.other.IWebFun;
import com.bratatia.car.webService.BaseNativeService;

/**
 * The page's actions that wait for an answer ("on_native_callback"): login answers
 * {"login":true|false} through the page's callback.
 */
public class NativeCallBackService extends BaseNativeService {

    public NativeCallBackService(IWebFun fun) {
        super(fun);
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        JsModel model = JsModel.parseJson(data);
        if (model != null && JsModel.ActionName.LOGIN.equals(model.action())) {
            getWebFun().setCallBack(function);
            getWebFun().getLoginState();
        }
    }
}
