package com.bratatia.car.page.block;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratatia.car.R;
import com.bratatia.car.page.widget.refresh.GoogleStyleRefreshRecycleView;
import com.bratatia.car.stub.Host;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Shows a list page in an activity and finds what the user sees. */
public class Screen {

    public static <F extends Fragment> F show(F fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** A shown TextView whose text contains part, or null. */
    public static TextView text(View root, String part) {
        if (root == null || !root.isShown()) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(part)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), part);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row (list child) showing part. */
    public static View row(View root, String part) {
        View v = text(root, part);
        while (v != null && !(v.getParent() instanceof GoogleStyleRefreshRecycleView.ListLayout)) v = (View) v.getParent();
        return v;
    }

    public static java.util.List<com.bratatia.car.model.DisplayItem> data(BlockListFragment page) {
        return page.getMRepository().getDataSource();
    }

    /** The activity the app started last (ARouter starts from its own thread). */
    public static android.content.Intent started() {
        org.robolectric.shadows.ShadowApplication app = shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        Host.waitFor(() -> app.peekNextStartedActivity() != null);
        return app.getNextStartedActivity();
    }

    public static int rows(View root) {
        return ((GoogleStyleRefreshRecycleView) root.findViewById(R.id.list)).getListLayout().getAdapter().getItemCount();
    }

    public static void waitShown(View root, String part) {
        Host.waitFor(() -> text(root, part) != null);
    }

    /** Waits while letting the clock of the main looper follow real time (timers tick). */
    public static void waitTicking(BooleanSupplier condition) {
        Host.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }
}
