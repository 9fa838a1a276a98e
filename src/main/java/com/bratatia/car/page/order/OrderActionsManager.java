package com.bratatia.car.page.order;

import android.content.Context;

import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.util.EventBusUtil;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.model.FriendModel;
import com.bratatia.car.page.util.PayUtil;
import com.bratatia.car.retype.RetTypes;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * Runs the actions an order offers. Cancel, delete and confirm go to the server (QOrder.action);
 * detail and certification open their screens. Pay stands in for WeChat pay, a billing service
 * this build can't reach: it never marks an order paid.
 */
public class OrderActionsManager {

    private Context mContext;
    private final boolean vOrder;
    private Call mCall;

    public OrderActionsManager(Context context, boolean vOrder) {
        mContext = context;
        this.vOrder = vOrder;
        EventBusUtil.register(this);
    }

    public void onClick(String orderSn, String actType, FriendModel.MemberDescription counselor) {
        switch (actType) {
            case "if_pay":
                ToastEx.show(PayUtil.installWx() ? "支付未完成" : "请先安装微信");
                break;
            case "if_detail":
                OrderDetailActivity.Open(orderSn, vOrder);
                break;
            case "if_upload":
                UploadCertificationActivity.open(orderSn, counselor);
                break;
            case "if_cancel":
            case "if_delete":
            case "if_receive":
                // One action at a time.
                if (mCall == null) {
                    mCall = Requestor.QOrder.action(orderSn, actType);
                }
                break;
        }
    }

    /**
     * The detail page reloads itself; elsewhere the changed order is fetched so lists redraw it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.ROrder.ChangeState changeState) {
        if (!changeState.needHandle(mCall)) return;
        mCall = null;
        if (!"if_delete".equals(changeState.act_type()) && !(mContext instanceof OrderDetailActivity)) {
            if (vOrder) {
                Requestor.QOrder.vinfo(changeState.order_sn());
            } else {
                Requestor.QOrder.info(changeState.order_sn());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_error(RetTypes.Error error) {
        if (error.needHandle(mCall)) {
            mCall = null;
            ToastEx.show(error.getErrorMsg());
        }
    }

    public void onDestroy() {
        EventBusUtil.unregister(this);
        mContext = null;
    }
}
