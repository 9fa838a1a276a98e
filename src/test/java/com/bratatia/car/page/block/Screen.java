/*
 * Helpers shared by the page tests to start activities and fragments under Robolectric, find shown
 * TextViews by their text, and wait for conditions while the main looper's clock moves. launch
 * records every controller in a static list that closeAll tears down, so tests that launch must
 * call closeAll after each test. started, tab and pickBrand block through until, which fails after
 * 30 seconds.
 */
package com.bratatia.car.page.block;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratatia.car.R;
import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.page.widget.refresh.GoogleStyleRefreshRecycleView;
import com.bratatia.car.stub.Host;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/** Shows list pages and finds what the user sees. */
public class Screen {

    /**
     * Holds the controllers from launch, in launch order. It is static, so it lives across tests
     * until closeAll clears it.
     */
    private static final List<ActivityController<?>> sShown = new ArrayList<>();

    /** Destroys what launch started (call @After). */
    public static void closeAll() {
        // Each activity is taken down in lifecycle order: pause, then stop, then destroy.
        for (ActivityController<?> shown : sShown) shown.pause().stop().destroy();
        sShown.clear();
    }

    public static <A extends Activity> A launch(Class<A> type, Intent intent) {
        // setup moves the activity through create, start and resume, so its views exist when this
        // returns.
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        sShown.add(controller);
        return controller.get();
    }

    public static <F extends Fragment> F show(F fragment) {
        // The fragment is hosted in a plain AppCompatActivity, and commitNow creates its view
        // before the fragment is returned.
        launch(AppCompatActivity.class, null).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** A shown TextView whose text contains part, or null. */
    public static TextView text(View root, String part) {
        return find(root, text -> text.contains(part));
    }

    /** A shown button by its label (alone, or followed by a space and more). */
    public static TextView button(View root, String label) {
        // For example, label "立即支付" matches "立即支付 00:29:59" but not "立即支付中".
        return find(root, text -> text.equals(label) || text.startsWith(label + " "));
    }

    /** The first shown TextView whose text matches, or null. */
    public static TextView find(View root, Predicate<String> match) {
        // A hidden subtree is skipped as a whole. The root is tested before its children and the
        // search is depth-first, so the first match in child order wins.
        if (root == null || !root.isShown()) return null;
        if (root instanceof TextView && match.test(((TextView) root).getText().toString())) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }

    /** The list row showing part. */
    public static View row(View root, String part) {
        View v = text(root, part);
        while (v != null && !(v.getParent() instanceof GoogleStyleRefreshRecycleView.ListLayout)) v = (View) v.getParent();
        return v;
    }

    public static List<DisplayItem> data(BlockListFragment page) {
        return page.getMRepository().getDataSource();
    }

    public static View tab(FragmentActivity activity, int index) {
        // This is the tag FragmentPagerAdapter gives its pages; for example, index 0 gives
        // "android:switcher:<pager id>:0". The wait covers the pager adding its fragments later.
        String tag = "android:switcher:" + R.id.pager + ":" + index;
        until(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The activity the app started next. */
    public static Intent started() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // peek leaves the intent queued and get removes it, so each started intent is returned
        // once.
        until(() -> app.peekNextStartedActivity() != null);
        return app.getNextStartedActivity();
    }

    /** The brand picker the page started answers 丰田 (5). */
    public static void pickBrand(View page) {
        // receiveResult answers the picker the page started, using the started intent. The id is
        // sent as the String "5".
        shadowOf((Activity) page.getContext()).receiveResult(started(), Activity.RESULT_OK,
                new Intent().putExtra("name", "丰田").putExtra("id", "5"));
    }

    public static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    public static void waitShown(View root, String part) {
        until(() -> text(root, part) != null);
    }

    /** Waits while the main looper's clock moves on (timers tick; replies from other threads run). */
    public static void until(BooleanSupplier condition) {
        long end = System.nanoTime() + 30_000_000_000L;
        while (true) {
            // Before each check, Host.waitFor runs with a condition that is already true.
            Host.waitFor(() -> true);
            if (condition.getAsBoolean()) return;
            // 30_000_000_000 ns is 30 s of wall time. The condition is tested before the deadline,
            // so a condition met right at the end still passes.
            if (System.nanoTime() > end) throw new AssertionError("not met in 30 s");
            // Each round advances looper time by 200 ms, so delayed tasks posted to the main
            // thread get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }
}
