package com.bratatia.car.page.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bratatia.car.R;
import com.bratatia.car.page.block.FilterBlockListActivity;
import com.bratatia.car.page.goods.GoodsDetailActivity;
import com.bratatia.car.stub.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.bratatia.car.page.block.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class HomeTest {

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
    }

    private View home(int index) {
        View page = show(HomeFragment.newInstance(index)).getView();
        waitShown(page, "限时抢购");
        return page;
    }

    @Test
    public void salesAndGoodsRenderAndOpen() {
        BackendServer.state().car(2).storage = 0;
        View page = home(0);
        assertNotNull(text(page, "团购特惠"));
        assertNull(text(page, "昨日秒杀"));
        assertNotNull(text(page, BackendServer.state().mp3.title));

        row(page, "丰田RAV4").findViewById(R.id.tv_act_start).performClick();
        assertEquals("您来晚了,已经抢光了~", ShadowToast.getTextOfLatestToast());
        text(row(page, "大众朗逸"), "马上抢").performClick();
        assertEquals(1, started().getIntExtra("goodsId", 0));
        row(page, "本田奥德赛").performClick();
        Intent detail = started();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(9, detail.getIntExtra("goodsId", 0));
    }

    @Test
    public void previewShowsTheLimitedNumber() {
        View page = home(1);
        assertNotNull(text(row(page, "大众朗逸"), "限量8件"));
        assertNull(text(row(page, "大众朗逸"), "马上抢"));
    }

    @Test
    public void anEndedCountdownLoadsAgain() {
        BackendServer.state().sales.get(0).end = System.currentTimeMillis() / 1000 + 2;
        View page = home(0);
        waitTicking(() -> text(page, "限时抢购") == null);
        assertNotNull(text(page, "团购特惠"));
    }

    @Test
    public void priceCompareOpensTheFilteredList() {
        View page = home(0);
        page.findViewById(R.id.brand_data).performClick();
        ShadowActivity host = shadowOf((Activity) page.getContext());
        Intent brand = host.getNextStartedActivityForResult().intent;
        host.receiveResult(brand, Activity.RESULT_OK, new Intent().putExtra("name", "丰田").putExtra("id", "5"));
        waitShown(page, "丰田");

        page.findViewById(R.id.go_container).performClick();
        Intent list = started();
        assertEquals(FilterBlockListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(5, list.getIntExtra("brand_id", 0));
    }
}
