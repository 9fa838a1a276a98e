/*
 * Wraps the default EventBus so that registering twice, or unregistering an object that never
 * registered, does nothing. This lets the base classes unregister unconditionally in onDestroy.
 */
package com.bratatia.base.util;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtil {

	/** A second register does nothing (reused dialogs, rebuilt fragment views). */
	public static void register(Object subscriber) {
		if (!EventBus.getDefault().isRegistered(subscriber)) {
			EventBus.getDefault().register(subscriber);
		}
	}

	public static void unregister(Object subscriber) {
		if (EventBus.getDefault().isRegistered(subscriber)) {
			EventBus.getDefault().unregister(subscriber);
		}
	}

	public static void post(Object event) {
		EventBus.getDefault().post(event);
	}
}
