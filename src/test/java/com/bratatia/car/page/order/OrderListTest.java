package com.bratatia.car.page.order;

import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class OrderListTest {

    private OrderTabsActivity activity;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        Host.login();
    }

    private void open(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderTabsActivity.class)
                .putExtra("index", index).putExtra("vOrder", false);
        activity = Robolectric.buildActivity(OrderTabsActivity.class, intent).setup().get();
    }

    private View page(int index) {
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index);
        return page == null ? null : page.getView();
    }

    @Test
    public void cancellingMovesAnOrderOutOfTheUnpaidTab() {
        open(1);
        Host.waitFor(() -> Screen.text(page(1), "订单编号: O1001") != null);
        assertNull(Screen.text(page(1), "O1002"));

        Screen.button(page(1), "取消订单").performClick();
        Host.waitFor(() -> Screen.text(page(1), "暂无订单") != null);
        assertEquals(5, BackendServer.state().order("O1001").state);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        // 12 more finished orders: the 已完成 tab holds 13, 10 to a page.
        Gson gson = new Gson();
        for (int i = 0; i < 12; i++) {
            BackendState.Order copy = gson.fromJson(gson.toJson(BackendServer.state().order("O1004")), BackendState.Order.class);
            copy.order_sn = "P" + (100 + i);
            copy.add -= i + 1;
            BackendServer.state().orders.add(copy);
        }
        open(4);
        Host.waitFor(() -> Screen.text(page(4), "订单编号: O1004") != null);
        RecyclerView list = ((com.bratatia.car.page.widget.refresh.GoogleStyleRefreshRecycleView)
                page(4).findViewById(com.yiyuangouche.daganhuo.R.id.list)).getListLayout();
        int firstPage = list.getAdapter().getItemCount();
        list.scrollBy(0, 100000);
        Host.waitFor(() -> list.getAdapter().getItemCount() > firstPage);
        assertEquals(firstPage * 13 / 10, list.getAdapter().getItemCount());
    }
}
