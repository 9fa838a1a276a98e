package com.bratatia.car.page.block;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bratatia.car.R;
import com.bratatia.car.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.bratatia.car.page.block.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class CarListTest {

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
    }

    /** The filtered list as the price-compare card opens it (its content view). */
    private View open(String priceStart, String priceEnd, int payDown, int payMon) {
        FilterBlockListActivity.open("", false, 0, 0, null, priceStart, priceEnd, payDown, payMon, null);
        return Robolectric.buildActivity(FilterBlockListActivity.class, started()).setup().get().findViewById(android.R.id.content);
    }

    private void toast(View page, int cars) {
        waitShown(page.findViewById(R.id.tv_toast), cars + "辆车可以参与比价哦");
    }

    @Test
    public void filtersShowAsChipsAndReload() {
        View page = open("10", "20", 0, 0);
        toast(page, 5);
        assertNotNull(text(page, "大众朗逸"));
        assertNull(text(page, "宝马3系"));

        text(page, "10-20万 ×").performClick();
        toast(page, 12);
        assertNotNull(text(page, "宝马3系"));
        assertNull(text(page, "10-20万"));

        text(page, "品牌").performClick();
        ShadowActivity host = shadowOf((Activity) page.getContext());
        Intent brand = host.getNextStartedActivityForResult().intent;
        host.receiveResult(brand, Activity.RESULT_OK, new Intent().putExtra("name", "丰田").putExtra("id", "5"));
        toast(page, 2);
        assertNotNull(text(page, "丰田 ×"));
        assertNull(text(page, "大众朗逸"));
    }

    @Test
    public void priceDownPaymentAndMonthlyFromPositions() {
        toast(open("10", "20", 2, 2), 2);
        toast(open("30", "51", 0, 0), 4);
        toast(open("0", "10", 0, 0), 1);
        toast(open(null, null, 1, 0), 2);
        toast(open(null, null, 6, 5), 5);
    }

    @Test
    public void anUnknownSpecialShowsTheError() {
        FilterBlockListActivity.open("专题", true, 999, 0, null, null, null, 0, 0, null);
        View page = Robolectric.buildActivity(FilterBlockListActivity.class, started()).setup().get()
                .findViewById(android.R.id.content);
        waitShown(page, "加载失败");
        assertEquals("专题不存在", ShadowToast.getTextOfLatestToast());
    }
}
