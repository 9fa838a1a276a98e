/*
 * Turns a push message into a status-bar notification. The url extra rides to MainActivity under
 * PUSH_ACTION, the image extra is fetched and shown as a large icon and big picture, and the
 * notification id comes from the message id. handle blocks while that image downloads.
 */
package com.bratatia.car.push.handler;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.bratatia.car.page.main.MainActivity;
import com.bratatia.car.push.PushHandlerService;
import com.bratatia.car.push.PushManager;
import com.umeng.message.entity.UMessage;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;

/**
 * Pops a status-bar notification (title, text, the image extra as its picture); a tap opens
 * MainActivity, which routes the url extra (its push_action).
 */
public class PopHandlerImpl implements IMsgHandler {

    private static final String CHANNEL = "push";

    @Override
    public void handle(Context context, UMessage msg) {
        Map<String, String> extra = msg.extra;
        // A message without extras still pops, just with no action and no picture.
        String action = extra == null ? null : extra.get(PushHandlerService.ExtraKey.URL);
        String image = extra == null ? null : extra.get(PushHandlerService.ExtraKey.IMAGE);

        Intent intent = new Intent(context, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!TextUtils.isEmpty(action)) intent.putExtra(PushManager.PUSH_ACTION, action);
        // Using the current time as the request code gives each notification its own
        // PendingIntent, so FLAG_UPDATE_CURRENT does not overwrite an earlier notification's url
        // extra.
        PendingIntent pi = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from Android O; creating one whose id already exists leaves
            // its importance as it is, so doing this per message is harmless.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setAutoCancel(true)
                .setContentIntent(pi);
        Bitmap picture = TextUtils.isEmpty(image) ? null : load(image);
        if (picture != null) {
            builder.setLargeIcon(picture)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture));
        }
        // Equal message ids hash to the same id, so a repeated message replaces its earlier
        // notification; messages without an id all share id 0.
        nm.notify(msg.msg_id == null ? 0 : msg.msg_id.hashCode(), builder.build());
    }

    // Runs on the push service's worker thread.
    private static Bitmap load(String url) {
        // Any failure, such as a bad url or a network error, yields null, and decodeStream gives
        // null for undecodable data; either way the notification goes out without a picture.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
