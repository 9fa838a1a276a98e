/*
 * Robolectric tests of the order list screen, run against the stub backend that each test starts,
 * resets and logs into before the screen is built. Each test opens OrderTabsActivity at a tab
 * index through open, then reaches that tab's page view through page. Rows load asynchronously, so
 * every check first waits with Host.waitFor until the expected text appears. Assertions then check
 * both what the page shows and what the backend state holds after a tap.
 */
package com.bratatia.car.page.order;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bratatia.car.R;
import com.bratatia.car.page.block.Screen;
import com.bratatia.car.stub.BackendServer;
import com.bratatia.car.stub.BackendState;
import com.bratatia.car.stub.Host;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    /**
     * Set by open; each test must call open before page, or page dereferences null.
     */
    private OrderTabsActivity activity;

    @Before
    public void setUp() {
        // reset restores the backend's seeded orders, so state changed by an earlier test, such as
        // a cancelled order, does not carry into the next one.
        BackendServer.start();
        BackendServer.reset();
        Host.login();
    }

    /** Opened as Mine's 我的订单 opens it. */
    private void open(int index) {
        OrderTabsActivity.Open(index, true);
        // The screen is built from the intent Open started, as Screen.started() returns it, so it
        // receives the same extras a real launch would.
        activity = Robolectric.buildActivity(OrderTabsActivity.class, Screen.started()).setup().get();
    }

    private View page(int index) {
        // The tag follows the format FragmentPagerAdapter gives its pages: "android:switcher:",
        // the pager id, then the position. A page not yet created has no fragment, and then null
        // is returned.
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index);
        return page == null ? null : page.getView();
    }

    @Test
    public void theStateTabsAndTheVCardTabListTheirOrders() {
        open(0);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        // Seven tabs in this order; index 6 is V卡订单 and index 3 is 待上传凭证, which the steps below
        // use.
        assertEquals(Arrays.asList("全部", "待付款", "待收货", "待上传凭证", "已完成", "已取消", "V卡订单"), titles);

        tabs.getTabAt(6).select();
        Host.waitFor(() -> Screen.text(page(6), "V2001") != null);
        // The V卡 page must show no text "O100", so orders from the state tabs are not mixed into
        // it.
        assertNull(Screen.text(page(6), "O100"));
        tabs.getTabAt(3).select();
        Host.waitFor(() -> Screen.text(page(3), "O1003") != null);
        // Tapping the row's upload button must start UploadCertificationActivity, with the row's
        // order number passed as "order_sn".
        Screen.button(page(3), "上传购车凭证").performClick();
        Intent upload = Screen.started();
        assertEquals(UploadCertificationActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("O1003", upload.getStringExtra("order_sn"));
    }

    @Test
    public void cancellingMovesAnOrderOutOfTheUnpaidTab() {
        open(1);
        Host.waitFor(() -> Screen.text(page(1), "订单编号: O1001") != null);
        // Tab 1 is 待付款: O1001 is listed and O1002 is not, so the tab filters by order state.
        assertNull(Screen.text(page(1), "O1002"));

        Screen.button(page(1), "取消订单").performClick();
        Host.waitFor(() -> Screen.text(page(1), "暂无订单") != null);
        // After the cancel the unpaid tab is empty, and the backend stores state 5 for O1001.
        assertEquals(5, BackendServer.state().order("O1001").state);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        // 12 more finished orders: the 已完成 tab holds 13, 10 to a page.
        Gson gson = new Gson();
        for (int i = 0; i < 12; i++) {
            // Round-tripping through Gson yields a separate object, so changing order_sn and add
            // on the copy leaves O1004 unchanged.
            BackendState.Order copy = gson.fromJson(gson.toJson(BackendServer.state().order("O1004")), BackendState.Order.class);
            copy.order_sn = "P" + (100 + i);
            // Each copy gets a distinct add value, lower than O1004's by i + 1 (1 to 12).
            copy.add -= i + 1;
            BackendServer.state().orders.add(copy);
        }
        open(4);
        Host.waitFor(() -> Screen.text(page(4), "订单编号: O1004") != null);
        RecyclerView list = ((com.bratatia.car.page.widget.refresh.GoogleStyleRefreshRecycleView)
                page(4).findViewById(com.yiyuangouche.daganhuo.R.id.list)).getListLayout();
        int firstPage = list.getAdapter().getItemCount();
        // Scrolling far past the end reaches the last row, which is what requests the next page.
        list.scrollBy(0, 100000);
        Host.waitFor(() -> list.getAdapter().getItemCount() > firstPage);
        // With 13 finished orders and 10 to a page, firstPage is 10, so 10 * 13 / 10 = 13 rows are
        // expected once the second page has loaded.
        assertEquals(firstPage * 13 / 10, list.getAdapter().getItemCount());
    }
}
