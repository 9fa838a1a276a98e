package com.bratatia.car.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Times are seconds since the epoch. */
public class DateUtil {

    private static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    public static boolean isExpire(long time) {
        return time <= nowSeconds();
    }

    /** Time left until time as "HH:mm:ss" (hours not capped at 24); "00:00:00" once passed. */
    public static String getRemainTime(long time) {
        long left = Math.max(0, time - nowSeconds());
        return String.format(Locale.US, "%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60);
    }

    /** With isDuration, time is a length in seconds shown as "mm:ss" ("HH:mm:ss" from an hour). */
    public static String getRemainTime(long time, boolean isDuration) {
        if (!isDuration) {
            return getRemainTime(time);
        }
        long length = Math.max(0, time);
        return length >= 3600
                ? String.format(Locale.US, "%02d:%02d:%02d", length / 3600, length / 60 % 60, length % 60)
                : String.format(Locale.US, "%02d:%02d", length / 60, length % 60);
    }

    /** How long ago time was: 刚刚, N分钟前, N小时前, N天前 (within a week), else the date. */
    public static String getTimeStamp(long time) {
        long ago = nowSeconds() - time;
        if (ago < 60) {
            return "刚刚";
        } else if (ago < 3600) {
            return ago / 60 + "分钟前";
        } else if (ago < 24 * 3600) {
            return ago / 3600 + "小时前";
        } else if (ago < 7 * 24 * 3600) {
            return ago / (24 * 3600) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time * 1000));
    }
}
