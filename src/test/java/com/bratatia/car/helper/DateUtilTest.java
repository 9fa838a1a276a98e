/*
 * Checks DateUtil's countdown, expiry and relative-time texts against the current clock, counted
 * in whole seconds.
 */
package com.bratatia.car.helper;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.LongFunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DateUtilTest {

    /** Formats a time relative to now, again if the second changed meanwhile. */
    private static String atNow(LongFunction<String> format) {
        // Reading the second again after formatting retries whenever the clock ticked in between.
        // This way the expected text and DateUtil's own reading of now agree.
        while (true) {
            long now = System.currentTimeMillis() / 1000;
            String text = format.apply(now);
            if (now == System.currentTimeMillis() / 1000) {
                return text;
            }
        }
    }

    @Test
    public void remainingTimeCountsDownToDeadlineAndFormatsDurations() {
        // 3725 s is 1 h, 2 min and 5 s, giving "01:02:05". Hours past 24 do not wrap, and a
        // deadline already passed shows all zeros.
        assertEquals("01:02:05", atNow(now -> DateUtil.getRemainTime(now + 3725)));
        assertEquals("26:00:00", atNow(now -> DateUtil.getRemainTime(now + 26 * 3600)));
        assertEquals("00:00:00", atNow(now -> DateUtil.getRemainTime(now - 5)));
        long now = System.currentTimeMillis() / 1000;
        // Margins of 1 s and 60 s are wide enough that no atNow retry is needed.
        assertTrue(DateUtil.isExpire(now - 1));
        assertFalse(DateUtil.isExpire(now + 60));
        // audio lengths
        assertEquals("01:15", DateUtil.getRemainTime(75, true));
        assertEquals("01:02:05", DateUtil.getRemainTime(3725, true));
    }

    @Test
    public void timeStampTellsHowLongAgo() {
        // Under a minute reads as "just now", followed by minutes, hours and days ago. 40 days
        // back falls to a yyyy-MM-dd date in the default time zone.
        assertEquals("刚刚", atNow(now -> DateUtil.getTimeStamp(now - 30)));
        assertEquals("5分钟前", atNow(now -> DateUtil.getTimeStamp(now - 300)));
        assertEquals("2小时前", atNow(now -> DateUtil.getTimeStamp(now - 7200)));
        assertEquals("3天前", atNow(now -> DateUtil.getTimeStamp(now - 3 * 86400)));
        long old = System.currentTimeMillis() / 1000 - 40 * 86400;
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(old * 1000)), DateUtil.getTimeStamp(old));
    }
}
