/*
 * Walks through the app's start screens end to end. It starts BackendServer, launches
 * SplashActivity with a launcher intent, then keeps taking the next started activity from the
 * application shadow and building it until a MainActivity is shown. Guide screens are paged to the
 * end and left by their button; permission screens are granted without being shown; intents with
 * no component are logged and skipped. print lists each screen's visible texts and id'd views, and
 * the main screen is printed once more after three seconds of app time. nextScreen and the final
 * wait both mix looper idling with short real sleeps so background threads can post their results.
 */
package com.bratatia.car;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratatia.car.page.main.MainActivity;
import com.bratatia.car.page.other.GuideActivity;
import com.bratatia.car.page.other.PermissionManagerActivity;
import com.bratatia.car.page.other.SplashActivity;
import com.bratatia.car.stub.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app from its launcher on this host (Robolectric) against the backend stand-in,
 * follows each screen the app opens and prints what it shows. Run with `mvn test -Dtest=LaunchApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void start() {
        BackendServer.start();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // show idles the looper before printing, so the first layout and any posted work are done.
        Activity screen = show(Robolectric.buildActivity(SplashActivity.class, launch).setup().get());
        while (!(screen instanceof MainActivity)) {
            if (screen instanceof GuideActivity) {
                // the user swipes to the last guide page and taps its button
                ViewPager pager = screen.findViewById(R.id.guide_pager);
                // Pages are counted from zero, so with 3 pages this selects item 2, the last one.
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                System.out.println("  (the user swipes to the last page and taps it)");
                print(screen.getWindow().getDecorView(), "  ");
                // The click is expected to start the next activity, which nextScreen below then
                // picks up.
                screen.findViewById(R.id.guide_enter).performClick();
            }
            Intent next = nextScreen(app);
            // A screen that starts nothing within nextScreen's window ends the run, with the
            // screen's name in the error.
            if (next == null) throw new AssertionError(name(screen) + " opened no further screen");
            // An intent without a component targets something outside the app, so there is no
            // activity to build here; the loop simply asks for the next one.
            if (next.getComponent() == null) {
                System.out.println("== (outside the app) " + next);
                continue;
            }
            Class<? extends Activity> type = activityClass(next);
            if (type == PermissionManagerActivity.class) {
                // the system asks; the user answers the permission dialog with "allow"
                Activity asking = Robolectric.buildActivity(type, next).setup().get();
                ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
                if (request != null) {
                    app.grantPermissions(request.requestedPermissions);
                    // A new int array is all zeros, which equals
                    // PackageManager.PERMISSION_GRANTED. Every permission is therefore reported as
                    // granted, matching the grants just made.
                    int[] results = new int[request.requestedPermissions.length];
                    asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                    System.out.println("== PermissionManagerActivity: the user allows "
                            + String.join(", ", request.requestedPermissions));
                }
                // Drops the intent started by the request itself, so nextScreen does not take it
                // for the app's next screen.
                app.getNextStartedActivity(); // the system's permission dialog
                continue;
            }
            screen = show(Robolectric.buildActivity(type, next).setup().get());
        }
        for (int i = 0; i < 30; i++) { // 3 s of the app's clock while the answers arrive
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The 20 ms real sleep lets other threads run between steps, because idleFor only
            // advances the main looper's clock and runs its tasks.
            sleep();
        }
        System.out.println("== MainActivity after the first answers of the backend stand-in");
        print(screen.getWindow().getDecorView(), "  ");
    }

    /** Runs the clock (timers, frames) and lets the router's thread hand over, up to 10 s. */
    private static Intent nextScreen(ShadowApplication app) {
        // 100 rounds of 100 ms give 10 s of looper time, plus about 2 s of real time from the
        // sleeps. Null means nothing was started in that window.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = app.getNextStartedActivity();
            // getNextStartedActivity removes the intent it returns, so each started screen is
            // followed only once.
            if (next != null) return next;
            sleep();
        }
        return null;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The component's class name is loaded directly, so it must name a class on the test
            // classpath.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Activity show(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        System.out.println("== " + name(activity));
        print(activity.getWindow().getDecorView(), "  ");
        return activity;
    }

    private static String name(Activity activity) {
        return activity.getClass().getSimpleName();
    }

    private static void print(View view, String indent) {
        // This returns before recursing, so a hidden group hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Buttons are TextViews too, so they print their label. A TextView with empty text
            // prints nothing, even when it has an id.
            if (text.length() > 0) System.out.println(indent + "\"" + text + "\"");
        } else if (!(view instanceof ViewGroup) && view.getId() != View.NO_ID) {
            String id;
            try {
                // Ids that are not in the app's resources, such as generated ones, make this
                // throw, and the numeric id is printed instead.
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException generatedId) {
                id = "#" + view.getId();
            }
            System.out.println(indent + "[" + view.getClass().getSimpleName() + " " + id + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children keep the same indent, so the output is a flat list in child order rather
            // than a tree.
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}
