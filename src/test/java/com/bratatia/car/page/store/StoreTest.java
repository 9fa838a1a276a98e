/*
 * Robolectric tests of StoreFragment, shown with member 1001 logged in against a freshly reset
 * stub backend; the h3000dp qualifier gives a very tall screen. setUp waits until the 本田雅阁 row is
 * shown. Tests tap views inside rows found by car name, then check both the rows and the member's
 * store_own and hidden lists held by the backend. close tears the shown screens down after each
 * test.
 */
package com.bratatia.car.page.store;

import android.view.View;
import android.widget.CheckBox;

import com.bratatia.car.R;
import com.bratatia.car.stub.BackendServer;
import com.bratatia.car.stub.BackendState;
import com.bratatia.car.stub.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.bratatia.car.page.block.Screen.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class StoreTest {

    private View page;
    private BackendState.Member me;

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        Host.login();
        // This is the backend's own member object, so tests read what the server applied and can
        // also change it behind the screen, as the select test does.
        me = BackendServer.state().member(1001);
        page = show(new StoreFragment()).getView();
        waitShown(page, "本田雅阁");
    }

    @After
    public void close() {
        closeAll();
    }

    @Test
    public void browseThenEditDeletesAndHides() {
        assertNotNull(text(page, "浏览店铺3次"));
        // A mask alpha of 0.5 marks a hidden car; 本田奥德赛 starts hidden and delete buttons start out
        // of view.
        assertEquals(0.5f, row(page, "本田奥德赛").findViewById(R.id.mask).getAlpha(), 0f);
        assertFalse(row(page, "本田雅阁").findViewById(R.id.delete).isShown());

        text(page, "编辑").performClick();
        row(page, "本田雅阁").findViewById(R.id.delete).performClick();
        confirm();
        until(() -> text(page, "本田雅阁") == null);
        // Deleting 本田雅阁 leaves one car in store_own.
        assertEquals(1, me.store_own.size());

        row(page, "宝马3系").findViewById(R.id.hide_container).performClick();
        // Tapping hide on 宝马3系 must put id 5 into hidden and dim its mask to 0.5.
        until(() -> me.hidden.contains(5) && row(page, "宝马3系").findViewById(R.id.mask).getAlpha() == 0.5f);
    }

    @Test
    public void selectModeSelectsUpToTheMax() {
        text(page, "选车").performClick();
        waitShown(page, "*店铺最多展示5款车型");
        // Ids 11 and 12 are added on the server behind the screen. The wait below expects 10 saved
        // and the refreshed list to show 宝马X1 checked.
        me.store_own.add(11);
        me.store_own.add(12);
        row(page, "吉利帝豪").findViewById(R.id.check).performClick();
        until(() -> me.store_own.contains(10) && ((CheckBox) row(page, "宝马X1").findViewById(R.id.check)).isChecked());
        row(page, "丰田卡罗拉").findViewById(R.id.check).performClick();
        until(() -> "店铺最多展示5款车型".equals(ShadowToast.getTextOfLatestToast()));
        // Once the limit is reached, checking 丰田卡罗拉 shows the toast and id 8 is not saved.
        assertFalse(me.store_own.contains(8));

        text(page, "完成").performClick();
        waitShown(page, "吉利帝豪");
    }
}
