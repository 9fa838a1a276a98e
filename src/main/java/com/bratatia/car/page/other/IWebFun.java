/*
 * Declares the operations a host offers to web content. Implementers supply their Context and
 * BaseActivity and carry out each request. callHandler passes a handler name and data, with a
 * CallBackFunction for the reply; setCallBack stores one such function.
 */
package com.bratatia.car.page.other;

import android.content.Context;

import com.bratatia.base.base.BaseActivity;
import com.bratatia.base.webview.CallBackFunction;
import com.bratatia.car.model.ShareModel;

/**
 * What a web page may ask of the app (through the bridge services and Schema links).
 */
public interface IWebFun {

    Context context();

    BaseActivity activity();

    void getLoginState();

    void openMain();

    void openGoodsDetail(int goods_id, int city_id);

    void finishPage();

    void refresh();

    boolean onBackPressed();

    void callPhone(String phone);

    void onResourceReady();

    void setCallBack(CallBackFunction callBack);

    void sharePage(ShareModel shareModel);

    void setShareParams(boolean can_share, ShareModel shareModel);

    void sendShakeReq(String speed);

    void sendThiefReq(String enmemberId);

    void openBonusDetail(String url);

    void startShake();

    void stopShake();

    void callHandler(String handlerName, String data, CallBackFunction callBack);

    void onDestroy();
}
