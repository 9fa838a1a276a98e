/*
 * Shows HomeFragment in a bare activity against the stub BackendServer and checks the home blocks:
 * sales, group buys, audio, goods rows and the price-compare filter. home waits for the 限时抢购
 * section, so each test starts from a loaded page, and any change to BackendServer.state must come
 * before it. One test checks, without a server, that each show type maps to its holder class.
 */
package com.bratatia.car.page.home;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.bratatia.car.R;
import com.bratatia.car.model.ContentItem;
import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.model.SpecialBlock;
import com.bratatia.car.page.block.FilterBlockListActivity;
import com.bratatia.car.page.goods.GoodsDetailActivity;
import com.bratatia.car.stub.BackendServer;
import com.syiyi.holder.H;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.bratatia.car.page.block.Screen.*;
import static org.junit.Assert.*;

/**
 * The tall screen lets rows far down the home list lay out and be found by text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class HomeTest {

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
    }

    private View home(int index) {
        // The index picks the home list: 0 is the live list and 1 is the preview, as the tests
        // below use them.
        View page = show(HomeFragment.newInstance(index)).getView();
        waitShown(page, "限时抢购");
        return page;
    }

    @After
    public void close() {
        closeAll();
    }

    @Test
    public void salesAndGoodsRenderAndOpen() {
        // This is set before loading, so the page reads car 2 with storage 0 and its sale button
        // answers with the sold-out toast.
        BackendServer.state().car(2).storage = 0;
        View page = home(0);
        assertNotNull(text(page, "团购特惠"));
        // "昨日秒杀" does not appear on the live list.
        assertNull(text(page, "昨日秒杀"));
        assertNotNull(text(page, BackendServer.state().mp3.title));

        row(page, "丰田RAV4").findViewById(R.id.tv_act_start).performClick();
        assertEquals("您来晚了,已经抢光了~", ShadowToast.getTextOfLatestToast());
        text(row(page, "大众朗逸"), "马上抢").performClick();
        // The "马上抢" text's own click starts a screen with goodsId 1, while a row click opens the
        // goods detail.
        assertEquals(1, started().getIntExtra("goodsId", 0));
        row(page, "本田奥德赛").performClick();
        Intent detail = started();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(9, detail.getIntExtra("goodsId", 0));
    }

    @Test
    public void eachShowTypeResolvesToItsHolderThroughH() {
        // Each entry is "showType HolderSimpleName", split on the single space.
        String[] table = {"goods GoodsHolderEX", "home_group LimitTitleHolder", "limit_goods LimitTimeHolder",
                "car_filter PriceCompileHolder", "mp3 Mp3Holder", "store_goods GoodsHideableHolder",
                "store_goods_own GoodsDelableHolder", "goods_selable GoodsSelableHolder", "goods_sel_tip GoodsSelTipHolder",
                "visitor ScannerHolder", "friend FriendHolder", "article ArticleHolder", "bonus_sent BonusHolder"};
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        for (String row : table) {
            String[] st = row.split(" ");
            // Show types starting with "home" become special blocks; all others become content
            // items.
            DisplayItem item = st[0].startsWith("home") ? new DisplayItem(new SpecialBlock(st[0], "1", null, 0, null), null)
                    : new DisplayItem(null, new ContentItem(st[0], "1", null, null, null, null, 0, 0, null));
            assertEquals(st[1], H.createViewHolder(parent, item.getViewTypeId()).getClass().getSimpleName());
            // The article show type must keep view type id 10033.
            if (st[0].equals("article")) assertEquals(10033, item.getViewTypeId());
        }
    }

    @Test
    public void previewShowsTheLimitedNumber() {
        View page = home(1);
        assertNotNull(text(row(page, "大众朗逸"), "限量8件"));
        // The preview shows the limited quantity but no buy button.
        assertNull(text(row(page, "大众朗逸"), "马上抢"));
    }

    @Test
    public void anEndedCountdownLoadsAgain() {
        // end is in epoch seconds, 6 s after now; until keeps the looper running until the
        // countdown runs out.
        BackendServer.state().sales.get(0).end = System.currentTimeMillis() / 1000 + 6;
        View page = home(0);
        // When the countdown ends the page loads again: the sale section is gone while the group
        // buys stay.
        until(() -> text(page, "限时抢购") == null);
        assertNotNull(text(page, "团购特惠"));
    }

    @Test
    public void priceCompareOpensTheFilteredList() {
        View page = home(0);
        page.findViewById(R.id.brand_data).performClick();
        pickBrand(page);
        waitShown(page, "丰田");
        page.findViewById(R.id.go_container).performClick();
        Intent list = started();
        assertEquals(FilterBlockListActivity.class.getName(), list.getComponent().getClassName());
        // The picked brand id "5" arrives at the list as the int extra brand_id 5.
        assertEquals(5, list.getIntExtra("brand_id", 0));
    }
}
