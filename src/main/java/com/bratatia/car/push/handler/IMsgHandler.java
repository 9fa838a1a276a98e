package com.bratatia.car.push.handler;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Shows one kind of notification message (picked by its show_type).
 */
public interface IMsgHandler {
    void handle(Context context, UMessage msg);
}
