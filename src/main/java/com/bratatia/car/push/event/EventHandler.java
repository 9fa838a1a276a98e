/*
 * Acts on the extras of an event push. When event_type is "article" and visible_type is non-empty,
 * it sets the article dot preference to 1 and posts an ArticleNewEvent with visible_type and
 * count. Any other or missing event_type is ignored.
 */
package com.bratatia.car.push.event;

import android.text.TextUtils;

import com.bratatia.base.help.AndroidKit;
import com.bratatia.base.util.EventBusUtil;
import com.bratatia.car.business.UIEvent;
import com.bratatia.car.model.Tags;
import com.bratatia.car.push.PushHandlerService;

import java.util.Map;

public class EventHandler {

    private Map<String, String> extra;

    public EventHandler(Map<String, String> extra) {
        this.extra = extra;
    }

    public void handlerMessage() {
        if (extra == null || extra.get(PushHandlerService.ExtraKey.EVENT_TYPE) == null) return;
        String eventType = extra.get(PushHandlerService.ExtraKey.EVENT_TYPE);
        switch (eventType) {
            case "article":
                handlerArticle();
                break;

            default:
                break;
        }
    }

    private void handlerArticle() {
        String type = extra.get(PushHandlerService.ExtraKey.VISIBLE_TYPE);
        // count is parsed before visible_type is checked. A missing or non-numeric count therefore
        // throws NumberFormatException even when nothing would be posted. For example, count "3"
        // with visible_type "x" posts count 3.
        int count = Integer.parseInt(extra.get(PushHandlerService.ExtraKey.COUNT));
        if (!TextUtils.isEmpty(type)) {
            AndroidKit.setPreference(Tags.UMENG_MSG_ARTICLE_DOT, 1);
            EventBusUtil.post(new UIEvent.ArticleNewEvent(type, count));
        }
    }
}
