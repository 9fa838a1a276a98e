/*
 * Receives Umeng push messages and parses the JSON body into a UMessage. For notification messages
 * only, it picks a handler by the show_type extra and passes the message to it. ShowType lists the
 * recognised show_type values, and ExtraKey lists the extra keys read here and by the event
 * handlers. A missing or unknown show_type falls back to the pop handler. Any exception during
 * parsing or handling is logged and the message is dropped.
 */
package com.bratatia.car.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.bratatia.car.push.handler.DialogHandlerImpl;
import com.bratatia.car.push.handler.EventHandlerImpl;
import com.bratatia.car.push.handler.IMsgHandler;
import com.bratatia.car.push.handler.PopHandlerImpl;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class PushHandlerService extends UmengMessageService {

    public interface ShowType {
        String DIALOG_MSG = "dialog";
        String EVENT_MSG = "event";
        String POP_MSG = "pop";
    }

    public interface ExtraKey {
        String SHOW_TYPE = "show_type";
        String IMAGE = "image";
        String EVENT_TYPE = "event_type";
        String COUNT = "count";
        String URL = "url";
        String VISIBLE_TYPE = "visible_type";
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        try {
            String message = intent.getStringExtra("body");
            JSONObject jsonObject = new JSONObject(message);
            UMessage msg = new UMessage(jsonObject);
            // Other display types are ignored; a null display_type throws here and is caught
            // below.
            if (msg.display_type.equals("notification")) {
                // For example, extra {"show_type":"event"} selects EventHandlerImpl, while no
                // extra or an empty show_type selects the pop handler.
                String showType = msg.extra == null || TextUtils.isEmpty(msg.extra.get(ExtraKey.SHOW_TYPE)) ? ShowType.POP_MSG : msg.extra.get(ExtraKey.SHOW_TYPE);
                IMsgHandler handler;
                switch (showType) {
                    case ShowType.EVENT_MSG:
                        handler = new EventHandlerImpl();
                        break;

                    case ShowType.DIALOG_MSG:
                        handler = new DialogHandlerImpl();
                        break;

                    case ShowType.POP_MSG:
                    default:
                        handler = new PopHandlerImpl();
                        break;
                }
                if (handler != null) {
                    handler.handle(context, msg);
                }
            }
        } catch (Exception e) {
            // Catches everything, so a bad message never escapes the service callback.
            Log.w(PushManager.TAG_PUSH, "push message not handled", e);
        }
    }
}
