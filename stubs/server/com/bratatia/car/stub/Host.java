package com.bratatia.car.stub;

import android.content.Intent;
import android.os.Looper;

import com.bratatia.car.business.Requestor;
import com.bratatia.car.helper.AppState;
import com.bratatia.car.page.other.RequestorActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.function.BooleanSupplier;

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
            shadowOf(Looper.getMainLooper()).idle();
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
        waitFor(AppState.Account::hasLogined);
    }

    private static void launchRequestor() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent next = app.peekNextStartedActivity();
        if (next != null && next.getComponent() != null
                && RequestorActivity.class.getName().equals(next.getComponent().getClassName())) {
            app.getNextStartedActivity();
            Robolectric.buildActivity(RequestorActivity.class, next).setup();
        }
    }
}
