package com.bratatia.car.page.fcode;

import android.view.View;

import com.bratatia.car.R;
import com.bratatia.car.stub.BackendServer;
import com.bratatia.car.stub.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.bratatia.car.page.block.Screen.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BonusListTest {

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
    }

    private View tab(BonusListActivity activity, int index) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + index).getView();
    }

    @Test
    public void receivedAndSentTabs() {
        Host.login();
        BonusListActivity activity = Robolectric.buildActivity(BonusListActivity.class).setup().get();
        waitShown(tab(activity, 0), "小红的红包");
        assertNotNull(text(tab(activity, 0), "¥50.00"));
        assertNull(text(tab(activity, 0), "小明的红包"));
        waitShown(tab(activity, 1), "¥16.80");
        assertNotNull(text(tab(activity, 1), "小明的红包"));
    }

    @Test
    public void aMemberWithoutPacketsSeesTheEmptyState() {
        Host.login("13800000004");
        BonusListActivity activity = Robolectric.buildActivity(BonusListActivity.class).setup().get();
        waitShown(tab(activity, 0), "暂无数据");
    }
}
