package com.bratatia.car.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static String clock(long seconds) {
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	public static boolean isExpire(long time) {
		return time <= now();
	}

	/** "HH:mm:ss" left until time (seconds); "00:00:00" once passed. */
	public static String getRemainTime(long time) {
		return clock(Math.max(0, time - now()));
	}

	/** With isDuration, time is a length: "mm:ss", "HH:mm:ss" from an hour on. */
	public static String getRemainTime(long time, boolean isDuration) {
		if (!isDuration) {
			return getRemainTime(time);
		}
		return time >= 3600 ? clock(time) : String.format(Locale.US, "%02d:%02d", time / 60, time % 60);
	}

	/** How long ago: 刚刚, N分钟前, N小时前, N天前 (within a week), else the date. */
	public static String getTimeStamp(long time) {
		long ago = now() - time;
		if (ago < 60) {
			return "刚刚";
		} else if (ago < 3600) {
			return ago / 60 + "分钟前";
		} else if (ago < 86400) {
			return ago / 3600 + "小时前";
		} else if (ago < 7 * 86400) {
			return ago / 86400 + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time * 1000));
	}
}
