/*
 * Checks the mine tab of MainActivity for a logged-in member: the header, each entry's target
 * screen, logout from settings, and logging in as another member. Every entry is reached by
 * tapping its text, climbing to the view that listens, and reading the next intent the application
 * recorded. setUp logs in before MainActivity is built, so the tab opens with a member.
 */
package com.bratatia.car.page.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bratatia.car.R;
import com.bratatia.car.page.block.Screen;
import com.bratatia.car.helper.AppState;
import com.bratatia.car.page.fcode.BonusListActivity;
import com.bratatia.car.page.favourite.list.FavoriteListActivity;
import com.bratatia.car.page.main.MainActivity;
import com.bratatia.car.page.order.OrderTabsActivity;
import com.bratatia.car.page.other.AboutActivity;
import com.bratatia.car.page.other.WebActivity;
import com.bratatia.car.page.setting.SettingActivity;
import com.bratatia.car.stub.BackendServer;
import com.bratatia.car.stub.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        Host.login();
        // Index 4 opens MainActivity on the mine tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 4);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = controller.get();
    }

    @Test
    public void showsTheMemberOpensEveryEntryAndLogoutResetsIt() {
        Host.waitFor(() -> shown("小明") != null);
        assertNotNull(shown("138****0001"));
        assertNotNull(shown("320"));
        // 小明 has no medal, so the medal view stays hidden.
        assertFalse(main.findViewById(R.id.tv_medal).isShown());
        while (app.getNextStartedActivity() != null) ;

        // The drain loop above empties intents started while loading, so each opens check sees
        // only the intent from its own tap.
        opens("小明", PersonalActivity.class);
        opens("我的收藏", FavoriteListActivity.class);
        opens("我的红包", BonusListActivity.class);
        opens("我的订单", OrderTabsActivity.class);
        opens("我的消息", WebActivity.class);
        opens("意见反馈", WebActivity.class);
        opens("帮助支持", WebActivity.class);
        opens("关于我们", AboutActivity.class);
        tap("在线客服");
        // Customer service shows a toast instead of opening a screen.
        assertEquals("在线客服暂不可用", ShadowToast.getTextOfLatestToast());

        Intent setting = opens("设置", SettingActivity.class);
        // SettingActivity is built from the intent the tap produced, since no started activity
        // runs by itself.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, setting).setup().get();
        settings.findViewById(R.id.btn_logout).performClick();
        // After logout the header falls back to 点击登录.
        Host.waitFor(() -> shown("点击登录") != null);
        assertFalse(AppState.Account.hasLogined());
        assertNull(shown("小明"));

        // 小红, a counselor, logs in: her header shows her medal.
        tap("点击登录");
        Host.loginOnScreen("13800000003");
        // Pausing and resuming makes the tab reload its header for the new member.
        controller.pause().resume();
        Host.waitFor(() -> shown("小红") != null);
        TextView medal = main.findViewById(R.id.tv_medal);
        assertTrue(medal.isShown());
        // The medal shows the count 12.
        assertEquals("12", medal.getText().toString());
    }

    /** The tap lands on the view around the text that listens. */
    private void tap(String text) {
        // shown matches the whole text, so "320" cannot match "3200".
        View view = shown(text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    private Intent opens(String text, Class<?> screen) {
        tap(text);
        Host.waitFor(() -> app.peekNextStartedActivity() != null);
        Intent intent = app.getNextStartedActivity();
        // The entry text is the assertion message, so a failure names the entry.
        assertEquals(text, screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private View shown(String text) {
        // Searches the main window's whole decor view, not only its content.
        return Screen.find(main.getWindow().getDecorView(), text::equals);
    }
}
