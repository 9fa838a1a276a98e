/*
 * Checks that EventBusUtil.register can be called twice for one subscriber and still delivers each
 * posted event only once.
 */
package com.bratatia.base.util;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class EventBusUtilTest {

    public static class Subscriber {
        int received;

        @Subscribe
        public void on(String event) {
            received++;
        }
    }

    private final Subscriber mSubscriber = new Subscriber();

    @After
    public void tearDown() {
        // Unregistering after each test keeps this subscriber from counting posts made by later
        // tests.
        EventBusUtil.unregister(mSubscriber);
    }

    /** A reused dialog or a rebuilt fragment view registers again while still registered. */
    @Test
    public void registeringTwiceKeepsOneSubscription() {
        EventBusUtil.register(mSubscriber);
        EventBusUtil.register(mSubscriber);
        EventBusUtil.post("event");
        assertEquals(1, mSubscriber.received);
    }
}
