/*
 * Keeps a static set of listeners and ticks them about once a second on the main looper, using a
 * single delayed message whose what is 0. The handler callback calls each listener and then
 * reschedules. schedule() posts only while listeners remain and none is pending, so the loop stops
 * after the last listener unregisters and starts again on the next register. setHolderTimer ties a
 * listener to a view's attach state.
 */
package com.bratatia.car.helper;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bratatia.base.help.ViewHelper;
import com.bratatia.car.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/** A tick each second on the main thread to the registered listeners. */
public class TimerCounter {

	public interface OnTimerUpdateListener {
		void onTimerUpdate();
	}

	private static final Set<OnTimerUpdateListener> sListeners = new LinkedHashSet<>();
	private static final Handler sMain = new Handler(Looper.getMainLooper(), message -> {
		// Iterates over a copy, so a listener can unregister itself or others during a tick
		// without a ConcurrentModificationException.
		for (OnTimerUpdateListener listener : new ArrayList<>(sListeners)) {
			listener.onTimerUpdate();
		}
		schedule();
		return true;
	});

	private static void schedule() {
		if (!sListeners.isEmpty() && !sMain.hasMessages(0)) {
			sMain.sendEmptyMessageDelayed(0, 1000);
		}
	}

	public static void registerTimer(OnTimerUpdateListener listener) {
		sListeners.add(listener);
		schedule();
	}

	public static void unRegisterTimer(OnTimerUpdateListener listener) {
		sListeners.remove(listener);
	}

	/** While the holder's view is in the window. */
	public static void setHolderTimer(ViewHelper helper, OnTimerUpdateListener listener) {
		View view = helper.getContentView();
		// Only the first call on a view adds attach callbacks, and those callbacks are bound to
		// that call's listener.
		if (view.getTag(R.id.timer_holder) == null) {
			view.setTag(R.id.timer_holder, listener);
			view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					registerTimer(listener);
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					unRegisterTimer(listener);
				}
			});
		}
		// A view that is already in a window gets no attach callback, so it registers now; the set
		// ignores a duplicate.
		if (view.getWindowToken() != null) {
			registerTimer(listener);
		}
	}
}
