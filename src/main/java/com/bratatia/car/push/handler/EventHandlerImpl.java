/*
 * Hands each push message's extra map to a fresh EventHandler and runs its handlerMessage; nothing
 * is shown from here.
 */
package com.bratatia.car.push.handler;

import android.content.Context;

import com.bratatia.car.push.event.EventHandler;
import com.umeng.message.entity.UMessage;

/**
 * Silent app events (event_type, count, visible_type).
 */
public class EventHandlerImpl implements IMsgHandler {
    @Override
    public void handle(Context context, UMessage msg) {
        new EventHandler(msg.extra).handlerMessage();
    }
}
