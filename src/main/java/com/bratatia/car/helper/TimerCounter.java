package com.bratatia.car.helper;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bratatia.base.help.ViewHelper;
import com.bratatia.car.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/** One tick a second on the main thread to every registered listener, while there is any. */
public class TimerCounter {

    public interface OnTimerUpdateListener {
        void onTimerUpdate();
    }

    private static final Set<OnTimerUpdateListener> sListeners = new LinkedHashSet<>();
    private static final Handler sMain = new Handler(Looper.getMainLooper());
    private static final Runnable sTick = new Runnable() {
        @Override
        public void run() {
            for (OnTimerUpdateListener listener : new ArrayList<>(sListeners)) {
                if (sListeners.contains(listener)) {
                    listener.onTimerUpdate();
                }
            }
            if (!sListeners.isEmpty()) {
                sMain.postDelayed(this, 1000);
            }
        }
    };

    public static void registerTimer(OnTimerUpdateListener listener) {
        if (sListeners.add(listener) && sListeners.size() == 1) {
            sMain.postDelayed(sTick, 1000);
        }
    }

    public static void unRegisterTimer(OnTimerUpdateListener listener) {
        sListeners.remove(listener);
        if (sListeners.isEmpty()) {
            sMain.removeCallbacks(sTick);
        }
    }

    /** Ticks the holder while its view is in the window. */
    public static void setHolderTimer(ViewHelper helper, OnTimerUpdateListener listener) {
        View view = helper.getContentView();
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
        if (view.getWindowToken() != null) {
            registerTimer(listener);
        }
    }
}
