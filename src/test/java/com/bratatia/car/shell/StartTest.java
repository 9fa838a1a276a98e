/*
 * Robolectric tests of start-up and navigation against the reset stub backend. They cover the
 * first launch from SplashActivity through the permission request and the guide to MainActivity,
 * and MainActivity's push links, update alert, tabs and top-up dialogs. A last test checks that
 * every ARouter route starts its destination. Screens the app starts are taken from the shadow
 * application's queue of started intents, mostly through next, which waits for one of a given
 * class and builds it. Login comes from Host, and Requestor.Account.loginStatus refreshes it,
 * which moves the bottom tab count between 4 and 5.
 */
package com.bratatia.car.shell;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Root$$app;
import com.bratatia.car.R;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.helper.AppState;
import com.bratatia.car.page.bonus.BonusDetailActivity;
import com.bratatia.car.page.favourite.list.FavoriteListActivity;
import com.bratatia.car.page.login.AccountActivity;
import com.bratatia.car.page.main.MainActivity;
import com.bratatia.car.page.other.GuideActivity;
import com.bratatia.car.page.other.PermissionManagerActivity;
import com.bratatia.car.page.other.SplashActivity;
import com.bratatia.car.push.top_layer.WebAlertActivity;
import com.bratatia.car.stub.BackendServer;
import com.bratatia.car.stub.Host;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1, J2, J22: the start from the launcher, the main screen's tabs, links, update and red packet, routing. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Its queue of started activity intents is how every test sees which screen the app opened.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
    }

    /** The next screen of the type the app started, built as the system would. */
    private <A extends Activity> A next(Class<A> type) {
        // A one-element array lets the lambda store its find. Each poll takes one queued intent
        // and drops those of other classes until one matches.
        Intent[] found = new Intent[1];
        Host.waitFor(() -> {
            Intent intent = app.getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName()))
                found[0] = intent;
            return found[0] != null;
        });
        // setup runs create, start and resume, so the screen runs as one the system built.
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    @Test
    public void firstStartAsksForLocationThenShowsTheGuideThenMain() {
        // ACTION_MAIN starts the splash as the launcher would.
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        PermissionManagerActivity asking = next(PermissionManagerActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        app.grantPermissions(request.requestedPermissions);
        // An int array starts as zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported granted.
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);

        GuideActivity guide = next(GuideActivity.class);
        ViewPager pager = guide.findViewById(R.id.guide_pager);
        // Jumps to the last guide page, where the enter button becomes visible.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        Host.waitFor(() -> guide.findViewById(R.id.guide_enter).isShown());
        guide.findViewById(R.id.guide_enter).performClick();
        next(MainActivity.class);
    }

    @Test
    public void mainOpensThePushLinkAndTheUpdate_showsStoreAndRedPacketToAStoreOwner() {
        // The version is set before login and before MainActivity is built; the test then expects
        // WebAlertActivity among the opened screens.
        BackendServer.state().latest_version = 999;
        Host.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("push_action", "/favourite/list");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Set<String> opened = new HashSet<>();
        Host.waitFor(() -> {
            // Each poll drains the whole queue into a set, so the link's screen and the alert may
            // start in either order.
            for (Intent next; (next = app.getNextStartedActivity()) != null; )
                if (next.getComponent() != null) opened.add(next.getComponent().getClassName());
            return opened.containsAll(Arrays.asList(FavoriteListActivity.class.getName(), WebAlertActivity.class.getName()));
        });

        BottomNavigationViewEx tabs = main.findViewById(R.id.navigation);
        assertEquals(4, tabs.getMenu().size());
        // Before the loginStatus reply there are 4 tabs; for this member the reply brings a fifth.
        Requestor.Account.loginStatus();
        Host.waitFor(() -> tabs.getMenu().size() == 5);
        // A red packet received opens its detail; one held to hand out (阿强's) is shared.
        dialog(main, "TopUpDialog").findViewById(R.id.topup_action).performClick();
        next(BonusDetailActivity.class);
        // Logging in with another number gives a member whose top-up dialog offers 发红包, and that
        // tap opens ShareDialog.
        Host.login("13800000002");
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button send = dialog(second, "TopUpDialog").findViewById(R.id.topup_action);
        assertEquals("发红包", send.getText().toString());
        send.performClick();
        dialog(second, "ShareDialog");
    }

    /** A push tapped while main runs: main takes the new intent and opens its link. */
    @Test
    public void aRunningMainOpensTheLinkOfAPushTappedLater() {
        Host.login();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // newIntent delivers the push as a running activity receives it, not as a fresh launch.
        main.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("push_action", "/favourite/list"));
        next(FavoriteListActivity.class);
    }

    /** The store hidden while its tab is shown: home shows and the store no longer does. */
    @Test
    public void hidingTheStoreWhileItsTabIsShownShowsHome() {
        Host.login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationViewEx tabs = main.findViewById(R.id.navigation);
        Requestor.Account.loginStatus();
        Host.waitFor(() -> tabs.getMenu().size() == 5);
        main.findViewById(R.id.tab_store).performClick();
        Fragment store = main.getSupportFragmentManager().findFragmentByTag("StoreFragment");
        assertTrue(store.isVisible());

        // The backend flag changes first, then loginStatus is asked again. The store tab then
        // drops to 4 tabs, and HomeFragment becomes the visible one.
        BackendServer.state().member(1001).show_store = false;
        Requestor.Account.loginStatus();
        Host.waitFor(() -> tabs.getMenu().size() == 4);
        assertFalse(store.isVisible());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("HomeFragment").isVisible());
    }

    /** The dialog fragment the screen shows under tag, once shown. */
    private static View dialog(FragmentActivity screen, String tag) {
        FragmentManager fragments = screen.getSupportFragmentManager();
        // The non-short-circuit | makes executePendingTransactions run on every poll before the
        // lookup, so a committed dialog transaction is applied before it is searched for.
        Host.waitFor(() -> fragments.executePendingTransactions() | fragments.findFragmentByTag(tag) != null);
        return fragments.findFragmentByTag(tag).getView();
    }

    /** J22: every route opens its screen; a login-gated one asks for the login first and opens once logged in. */
    @Test
    public void eachRouteOpensItsScreen_gatedOnesOpenAfterTheLoginTheyAskFor() throws Exception {
        Map<String, Class<? extends IRouteGroup>> groups = new TreeMap<>();
        // The root class registers each route group, and every group then loads its RouteMeta
        // entries by path. The TreeMaps keep the paths sorted, so routes are checked in a fixed
        // order.
        new ARouter$$Root$$app().loadInto(groups);
        Map<String, RouteMeta> routes = new TreeMap<>();
        for (Class<? extends IRouteGroup> group : groups.values()) group.newInstance().loadInto(routes);
        routes.remove("/requestor/type"); // runs its call and closes (RequestorTest)

        ARouter.getInstance().build("/order/tabs").navigation();
        Host.waitFor(() -> app.peekNextStartedActivity() != null);
        // /order/tabs needs a login, so the login screen opens first. Closing it without logging
        // in must start nothing further.
        Robolectric.buildActivity(AccountActivity.class, app.getNextStartedActivity()).setup().pause().stop().destroy();
        Host.waitFor(() -> true);
        assertNull("closed without login", app.peekNextStartedActivity());

        for (RouteMeta route : routes.values()) {
            ARouter.getInstance().build(route.getPath()).navigation();
            // Routes whose extra is 10000 are logged in on the login screen before their
            // destination can open.
            if (route.getExtra() == 10000) Host.loginOnScreen(Host.MOBILE);
            Host.waitFor(() -> app.peekNextStartedActivity() != null);
            // The route path serves as the failure message, so a mismatch names the route.
            assertEquals(route.getPath(), route.getDestination().getName(), app.getNextStartedActivity().getComponent().getClassName());
            // Clearing the account means the next route starts logged out again.
            AppState.Account.clear();
        }
    }
}
