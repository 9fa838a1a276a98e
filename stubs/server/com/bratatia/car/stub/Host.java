package com.bratatia.car.stub;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bratatia.car.R;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.helper.AppState;
import com.bratatia.car.page.login.AccountActivity;
import com.bratatia.car.page.other.RequestorActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test host helpers. Stands in for the device's part in a run: the main looper is idled while
 * waiting, and a started RequestorActivity (the login-gated request runner) is launched the way
 * the system would start it.
 */
public class Host {
    /** Mobile of the seeded member Host.login() signs in (member 1001, owns a store). */
    public static final String MOBILE = "13800000001";

    /** Idles the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            launchRequestor();
            if (condition.getAsBoolean()) return;
            if (System.nanoTime() > end) throw new AssertionError("Host.waitFor: condition not met in 10 s");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Signs the seeded member in through Requestor: getCode, then login with the code sent. */
    public static void login() {
        login(MOBILE);
    }

    public static void login(String mobile) {
        BackendServer.start();
        BackendServer.state().smsCodes.remove(mobile);
        Requestor.Account.getCode(mobile);
        waitFor(() -> BackendServer.lastSmsCode(mobile) != null);
        Requestor.Account.login(mobile, BackendServer.lastSmsCode(mobile));
        // another member may be logged in already: wait for this one
        waitFor(() -> AppState.Account.hasLogined() && mobile.equals(AppState.Account.mobile()));
    }

    /** The user logs in on the login screen the app started, with the SMS code sent; the screen closes. */
    public static void loginOnScreen(String mobile) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor(() -> app.peekNextStartedActivity() != null);
        Intent intent = app.getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<AccountActivity> screen = Robolectric.buildActivity(AccountActivity.class, intent).setup();
        BackendServer.state().smsCodes.remove(mobile);
        ((EditText) screen.get().findViewById(R.id.et_phone)).setText(mobile);
        screen.get().findViewById(R.id.bt_next).performClick();
        waitFor(() -> BackendServer.lastSmsCode(mobile) != null);
        ((EditText) screen.get().findViewById(R.id.tv_code)).setText(BackendServer.lastSmsCode(mobile));
        screen.get().findViewById(R.id.btn_login).performClick();
        waitFor(screen.get()::isFinishing);
        screen.pause().stop().destroy();
    }

    /** Starts every pending RequestorActivity, wherever it is in the queue of started activities. */
    private static void launchRequestor() {
        Object shadow = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        List<Intent> started = ReflectionHelpers.getField(shadow, "startedActivities");
        List<ShadowActivity.IntentForResult> forResult = ReflectionHelpers.getField(shadow, "startedActivitiesForResults");
        for (Intent intent : new ArrayList<>(started)) {
            if (intent.getComponent() == null || !RequestorActivity.class.getName().equals(intent.getComponent().getClassName()))
                continue;
            started.remove(intent);
            forResult.removeIf(f -> f.intent == intent);
            Robolectric.buildActivity(RequestorActivity.class, intent).setup();
        }
    }
}
