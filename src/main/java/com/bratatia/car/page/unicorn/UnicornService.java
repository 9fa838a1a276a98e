package com.bratatia.car.page.unicorn;

import android.content.Context;

import com.bratatia.base.exts.ToastEx;

/**
 * Stand-in for the online customer-service SDK (NetEase Qiyu), which can't be had here: instead of
 * opening the chat it tells the user the service is not reachable.
 */
public class UnicornService {

    public static void OpenForNormal(Context context) {
        ToastEx.show("在线客服暂不可用");
    }

    // The SDK would open the chat with this order as its first message.
    public static void OpenForOrderDetail(Context context, String orderSn, double totalPrice, double payCash, String pic) {
        ToastEx.show("在线客服暂不可用，订单号:" + orderSn);
    }
}
