/*
 * Plays web pages from the script's side: each test loads a page in WebActivity, sends bridge
 * messages as the page's script would, and checks what the app does in return. Replies reach the
 * page as JavaScript the engine evaluates, and Page.received reads back only the latest one, so
 * each check must follow the message that caused it. Login, keyboard, back, shake, steal,
 * navigation and phone-call messages are covered, with the stub backend reset before each test.
 */
package com.bratatia.car.web;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.bratatia.car.R;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.page.block.Screen;
import com.bratatia.car.page.bonus.BonusDetailActivity;
import com.bratatia.car.page.bonus.InviteActivity;
import com.bratatia.car.page.goods.GoodsDetailActivity;
import com.bratatia.car.page.login.AccountActivity;
import com.bratatia.car.page.other.PermissionManagerActivity;
import com.bratatia.car.page.other.WebActivity;
import com.bratatia.car.stub.BackendServer;
import com.bratatia.car.stub.Host;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J5-J7: web pages whose bridge messages reach the app, played from the page's side. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private WebActivity screen;
    private Page page;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
    }

    private void open() {
        WebActivity.open("抽奖", Macro.URL_SHARE_BONUS());
        screen = Page.start(WebActivity.class).get();
        page = new Page(screen).loaded();
        // Confirms the screen loaded the URL it was opened with.
        assertEquals(Macro.URL_SHARE_BONUS(), page.shadow().getLastLoadedUrl());
    }

    private static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the newest dialog is checked, and it must still be showing, so a dismissed one does
        // not count.
        return d != null && d.isShowing() && Screen.text(d.getWindow().getDecorView(), text) != null;
    }

    private void layoutBottom(View content, int bottom) throws Exception {
        // Moving the content view's bottom stands in for the keyboard taking or giving back screen
        // space.
        content.layout(content.getLeft(), content.getTop(), content.getRight(), bottom);
        // Settling runs the work the layout change posted, which is what sends the keyboard
        // message to the page.
        Page.settle();
    }

    @Test
    public void loginAnswersThePage_keyboardIsTold_backWalksHistory() throws Exception {
        open();
        // Logged out, a login request opens the account screen and holds the answer to cb_1 until
        // that screen goes away.
        page.call("on_native_callback", "login", "{}", "cb_1");
        // The account screen is torn down without a login, so the page is answered with login
        // false.
        Page.start(AccountActivity.class).pause().stop().destroy();
        Page.settle();
        assertEquals("cb_1", page.received().getString("responseId"));
        assertEquals("{\"login\":false}", page.received().getString("responseData"));
        Host.login();
        page.call("on_native_callback", "login", "{}", "cb_2");
        // Once logged in, the answer comes back at once, with no account screen in between.
        assertEquals("{\"login\":true}", page.received().getString("responseData"));

        View content = screen.findViewById(android.R.id.content);
        int bottom = content.getBottom();
        // Halving the bottom, for example from 1920 to 960, counts as the keyboard opening;
        // setting it back counts as closing.
        layoutBottom(content, bottom / 2);
        assertEquals("onKeyboardOpen", page.received().getString("handlerName"));
        layoutBottom(content, bottom);
        assertEquals("onKeyboardClose", page.received().getString("handlerName"));

        page.shadow().setCanGoBack(true);
        page.click("back", "{}");
        // While the web view has history, back only steps back one page and the screen stays open.
        assertEquals(1, page.shadow().getGoBackInvocations());
        assertFalse(screen.isFinishing());
        page.shadow().setCanGoBack(false);
        page.click("back", "{}");
        // With no history left, back closes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shakeIsAnsweredToThePage_thiefShowsSuccessThenFailure() throws Exception {
        Host.login();
        open();
        page.click("send_req", "{\"speed\":\"20\"}");
        // Waits until the backend has given bonus B101 to member 1001 and the page has been sent
        // onRecvResponse, since the reply comes after a backend round trip.
        Host.waitFor(() -> BackendServer.state().bonus("B101").to == 1001 && page.shadow().getLastEvaluatedJavascript().contains("onRecvResponse"));
        JSONObject response = page.received();
        assertTrue(response.getString("data").contains("恭喜抢到"));
        // The page acknowledges the message by its callbackId, and that acknowledgement is what
        // makes the app send start_shake.
        page.answer(response.getString("callbackId"));
        assertEquals("start_shake", page.received().getString("handlerName"));

        page.click("thief_bonus", "{\"enmember_id\":\"E1002\"}");
        // A steal from E1002 shows the success dialog; both texts must be in it at once.
        Host.waitFor(() -> dialogShows("偷取红包成功") && dialogShows("从阿强那里偷到"));
        page.click("thief_bonus", "{\"enmember_id\":\"E1004\"}");
        // A steal from E1004 shows the failure dialog.
        Host.waitFor(() -> dialogShows("偷取红包失败"));
    }

    @Test
    public void goodsBonusDetailAndInvitePagesOpen() throws Exception {
        Host.login();
        open();
        page.click("goods_detail", "{\"goods_id\":3}");
        // The goods id from the page becomes the goods-detail URL, with 0 as its second argument.
        assertEquals(Macro.URL_GOODS_DETAIL(3, 0), new Page(Page.start(GoodsDetailActivity.class).get()).shadow().getLastLoadedUrl());

        String url = Macro.WEB_BASE() + "bonus/detail?sn=B001";
        page.click("bonusdetail", "{\"url\":\"" + url + "\"}");
        BonusDetailActivity detail = Page.start(BonusDetailActivity.class).get();
        Page bonusPage = new Page(detail).loaded();
        assertEquals(url, bonusPage.shadow().getLastLoadedUrl());
        // The bonus detail page is hidden while it loads, until the page says resource_ready.
        assertFalse(bonusPage.bridge.isShown());
        bonusPage.click("resource_ready", "{}");
        // After resource_ready the page is shown and the centre progress bar is hidden, both after
        // posted work, so the test waits.
        Host.waitFor(() -> bonusPage.bridge.isShown() && !detail.findViewById(R.id.centerProgress).isShown());

        InviteActivity.Open();
        assertEquals(Macro.URL_INVITE_FRIEND(), new Page(Page.start(InviteActivity.class).get()).shadow().getLastLoadedUrl());
    }

    @Test
    public void callLinkDialsOnceThePermissionIsGiven() {
        open();
        // follow returning true means the app took the call link instead of letting the web view
        // load it.
        assertTrue(page.follow("jyc://app/call?phone=4001234567"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // Page.start takes the permission screen's intent off the queue, so the next start read
        // afterwards is the call.
        Page.start(PermissionManagerActivity.class);
        Page.settle();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number from the link's phone parameter becomes a tel: URI on an ACTION_CALL intent.
        assertEquals("tel:4001234567", call.getDataString());
    }
}
