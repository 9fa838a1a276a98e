/*
 * Opens OrderDetailActivity for orders in each state from the stub BackendServer and checks the
 * texts, buttons and countdown each state shows. It then runs each action and reads the order's
 * new state from the backend. open keeps only one detail page alive at a time and waits for a
 * button that only a loaded order shows. The member is logged in before each test.
 */
package com.bratatia.car.page.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bratatia.car.R;
import com.bratatia.car.page.block.Screen;
import com.bratatia.car.stub.BackendServer;
import com.bratatia.car.stub.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        Host.login();
    }

    /**
     * Holds the current detail page; each open replaces it.
     */
    private ActivityController<OrderDetailActivity> page;
    private Activity activity;

    private View open(String sn, boolean vOrder, String shown) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("pay_sn", sn).putExtra("vOrder", vOrder);
        // Back from the page before: every detail page applies any detail reply.
        if (page != null) page.pause().stop().destroy();
        // The extras pay_sn and vOrder pick the order and whether it is a V-card order.
        page = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup();
        activity = page.get();
        View root = activity.findViewById(android.R.id.content);
        // Screen.button also accepts a label followed by a space and a time, as the pay button
        // shows.
        Host.waitFor(() -> Screen.button(root, shown) != null);
        return root;
    }

    @Test
    public void showsEachKindOfOrderWithItsCountdownAndActions() throws Exception {
        View unpaid = open("O1001", false, "取消订单");
        assertNotNull(Screen.text(unpaid, "后自动关闭"));
        assertNotNull(Screen.text(unpaid, "实付款"));
        assertNotNull(Screen.text(unpaid, "商品总额"));
        String pay = Screen.button(unpaid, "立即支付").getText().toString();
        // The pay label counts down from about 30 minutes, so the pattern accepts 00:29:ss or
        // 00:30:ss.
        assertTrue(pay, pay.matches("立即支付 00:(29|30):\\d\\d"));
        // A real sleep plus a second of looper time both move on, so the label must differ
        // afterwards.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(pay, Screen.button(unpaid, "立即支付").getText().toString());

        // Each row gives an order sn, its state text and the action button to wait on.
        String[][] kinds = {{"O1002", "车辆已发出", "确认收车"}, {"O1003", "领取返现", "上传购车凭证"},
                {"O1004", "订单已完成", "删除订单"}, {"O1005", "订单已取消", "删除订单"}};
        for (String[] kind : kinds) {
            View root = open(kind[0], false, kind[2]);
            assertNotNull(kind[0], Screen.text(root, kind[1]));
            assertNull(kind[0], Screen.text(root, "后自动关闭"));
            assertNull(kind[0], Screen.button(root, "立即支付"));
        }
        // A V-card order shows no price breakdown.
        View vCard = open("V2001", true, "确认收车");
        // The price breakdown container is GONE for this order.
        assertEquals(View.GONE, vCard.findViewById(R.id.container).getVisibility());
    }

    @Test
    public void eachActionChangesTheOrderTheNextLoadShows() {
        View paid = open("O1002", false, "确认收车");
        Screen.button(paid, "确认收车").performClick();
        Host.waitFor(() -> Screen.button(paid, "上传购车凭证") != null);
        // Confirming receipt sets the order's state to 3, and the reloaded page offers the upload.
        assertEquals(3, BackendServer.state().order("O1002").state);

        Screen.button(paid, "上传购车凭证").performClick();
        // The upload button opens the certification screen for the same order sn.
        Host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UploadCertificationActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("O1002", upload.getStringExtra("order_sn"));

        // Paying needs WeChat, which this device lacks: the order stays unpaid.
        View unpaid = open("O1001", false, "取消订单");
        Screen.button(unpaid, "立即支付").performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        Screen.button(unpaid, "取消订单").performClick();
        Host.waitFor(() -> Screen.button(unpaid, "删除订单") != null);
        // Cancelling sets the order's state to 5, and the page then offers deletion.
        assertEquals(5, BackendServer.state().order("O1001").state);

        Screen.button(unpaid, "删除订单").performClick();
        Host.waitFor(() -> activity.isFinishing());
        // Deleting finishes the page and removes the order from the backend.
        assertNull(BackendServer.state().order("O1001"));
    }
}
