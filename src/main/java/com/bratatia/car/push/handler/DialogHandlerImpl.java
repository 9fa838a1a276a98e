package com.bratatia.car.push.handler;

import android.content.Context;
import android.text.TextUtils;

import com.bratatia.car.push.PushHandlerService;
import com.bratatia.car.push.top_layer.WebAlertActivity;
import com.umeng.message.entity.UMessage;

/**
 * Shows the page at the url extra as an alert above the current screen.
 */
public class DialogHandlerImpl implements IMsgHandler {
    @Override
    public void handle(Context context, UMessage msg) {
        String url = msg.extra.get(PushHandlerService.ExtraKey.URL);
        if (!TextUtils.isEmpty(url)) WebAlertActivity.Open(context, url);
    }
}
