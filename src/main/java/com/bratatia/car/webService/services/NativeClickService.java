/*
 * Turns each message the web page sends under on_native_click into one call on the page's IWebFun.
 * handler parses the JSON with JsModel.parseJson, picks a case by its action and passes along the
 * params fields that case needs. The IWebFun is given to the constructor and read back through
 * getWebFun from the base class. The callback function is never called, so the page gets no reply.
 */
package com.bratatia.car.webService.services;

import com.bratatia.base.webview.CallBackFunction;
import com.bratatia.car.config.CityManager;
import com.bratatia.car.model.JsModel;
import com.bratatia.car.model.ShareModel;
import com.bratatia.car.page.bonus.ShareDialog;
import com.bratatia.car.page.other.IWebFun;
import com.bratatia.car.webService.BaseNativeService;

/**
 * The page's one-way actions ("on_native_click"); each action reaches its IWebFun method.
 */
public class NativeClickService extends BaseNativeService {

    public NativeClickService(IWebFun fun) {
        super(fun);
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        JsModel model = JsModel.parseJson(data);
        // Unparsable data or a missing action drops the message. The null check on action also
        // matters because a switch on a null String throws.
        if (model == null || model.action() == null) return;
        IWebFun fun = getWebFun();
        JsModel.JsParams params = model.params();
        // Actions with no case here fall through the switch and have no effect.
        switch (model.action()) {
            case JsModel.ActionName.BACK:
                // When onBackPressed returns false, the back was not taken inside the page, so the
                // whole page is closed instead.
                if (!fun.onBackPressed()) fun.finishPage();
                break;
            case JsModel.ActionName.REFRESH:
                fun.refresh();
                break;
            case JsModel.ActionName.VIEW_INIT:
                fun.setShareParams(params.can_share(), new ShareModel(params));
                break;
            case JsModel.ActionName.SHARE_PAGE:
                fun.sharePage(new ShareModel(params));
                break;
            case JsModel.ActionName.SEND_REQ:
                fun.sendShakeReq(params.speed());
                break;
            case JsModel.ActionName.THIEF_BONUS:
                fun.sendThiefReq(params.enmember_id());
                break;
            // Both spellings of this action open the same dialog.
            case JsModel.ActionName.SEND_BONUS:
            case JsModel.ActionName.SENDBONUS:
                // share_type carries the sent red packet's sn.
                ShareDialog dialog = new ShareDialog();
                dialog.init(params.share_type());
                dialog.show(fun.activity());
                break;
            case JsModel.ActionName.BONUS_DETAIL:
                fun.openBonusDetail(params.url());
                break;
            case JsModel.ActionName.RESOURCE_READY:
                fun.onResourceReady();
                break;
            case JsModel.ActionName.GOODS_DETAIL:
                // The goods page also gets the city that CityManager has selected at the moment of
                // the click.
                fun.openGoodsDetail(params.goods_id(), CityManager.getCurrentCityId());
                break;
            case JsModel.ActionName.MAIN:
                fun.openMain();
                break;
        }
    }
}
