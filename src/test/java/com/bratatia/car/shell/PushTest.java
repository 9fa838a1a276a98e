/*
 * Robolectric tests that hand PushHandlerService a notification message whose extra carries
 * show_type dialog, event or pop, then check what each produces. Dialog starts WebAlertActivity,
 * event stores a dot count and posts an EventBus event, and pop posts a notification. push builds
 * the message JSON and runs the service's handleIntent on the test thread, so checks can follow at
 * once.
 */
package com.bratatia.car.shell;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bratatia.base.help.AndroidKit;
import com.bratatia.car.business.UIEvent;
import com.bratatia.car.page.main.MainActivity;
import com.bratatia.car.push.PushHandlerService;
import com.bratatia.car.push.top_layer.WebAlertActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J20: a notification push of each show_type, delivered to PushHandlerService. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<UIEvent.ArticleNewEvent> events = new ArrayList<>();

    @Subscribe
    public void onArticle(UIEvent.ArticleNewEvent event) {
        events.add(event);
    }

    private void push(String extra) {
        // The whole message is one JSON string under "body". Only the extra differs between tests,
        // and it is spliced in raw, so it must be valid JSON itself.
        Intent intent = new Intent().putExtra("body", "{\"msg_id\":\"m1\",\"display_type\":\"notification\","
                + "\"body\":{\"title\":\"新车到店\",\"text\":\"快来看看\"},\"extra\":" + extra + "}");
        // create then handleIntent runs the service's work directly, without a worker thread.
        Robolectric.buildIntentService(PushHandlerService.class, intent).create().handleIntent();
    }

    @Test
    public void dialogPush_showsPageAboveCurrentScreen() {
        push("{\"show_type\":\"dialog\",\"url\":\"http://127.0.0.1/notice\"}");
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(WebAlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals("http://127.0.0.1/notice", alert.getStringExtra("url"));
    }

    @Test
    public void eventPush_setsArticleDotAndTellsTheList() {
        // Registered only around push, because the event is posted while the push is handled.
        EventBus.getDefault().register(this);
        push("{\"show_type\":\"event\",\"event_type\":\"article\",\"count\":\"3\",\"visible_type\":\"1\"}");
        EventBus.getDefault().unregister(this);
        // The stored dot is 1, while the event carries the pushed count.
        assertEquals(1, AndroidKit.getSharedPreferences().getInt("umeng_msg_article_dot", 0));
        assertEquals(1, events.size());
        // The count sent as the string "3" arrives as the int 3.
        assertEquals(3, events.get(0).count());
    }

    @Test
    public void popPush_notifies_tapOpensMainWithItsAction() {
        push("{\"show_type\":\"pop\",\"url\":\"jyc://router.example/goods/goods?goodsId=1\"}");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("新车到店", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        // The intent saved in contentIntent is what a tap would start: MainActivity, with the
        // pushed url as "push_action".
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("jyc://router.example/goods/goods?goodsId=1", tap.getStringExtra("push_action"));
    }
}
