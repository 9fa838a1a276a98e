/*
 * Runs the filtered car list end to end against the stub BackendServer. Each test starts
 * FilterBlockListActivity through its static open, launches the intent that call queued, and waits
 * on the toast that reports how many cars match. The filters are price bounds, down and monthly
 * payment positions, and a brand answered through the brand picker.
 */
package com.bratatia.car.page.block;

import android.view.View;
import android.widget.TextView;

import com.bratatia.car.R;
import com.bratatia.car.stub.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.bratatia.car.page.block.Screen.*;
import static org.junit.Assert.*;

/**
 * The 3000dp-tall screen lets the list lay out rows further down, so they can be found by their
 * text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class CarListTest {

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
    }

    /** The list as FilterBlockListActivity.open starts it (its content view). */
    private View open(boolean special, int specialId, String priceStart, String priceEnd, int payDown, int payMon) {
        // open only starts the activity. started() then takes the intent it queued and launch
        // builds it, so these two steps must stay in this order.
        FilterBlockListActivity.open("", special, specialId, 0, null, priceStart, priceEnd, payDown, payMon, null);
        return launch(FilterBlockListActivity.class, started()).findViewById(android.R.id.content);
    }

    private void toast(View page, int cars) {
        TextView tv = page.findViewById(R.id.tv_toast);
        // Waits for the exact count text; for example, cars 5 must read "5辆车可以参与比价哦".
        until(() -> tv.isShown() && tv.getText().toString().equals(cars + "辆车可以参与比价哦"));
    }

    @After
    public void close() {
        closeAll();
    }

    @Test
    public void filtersShowAsChipsAndReload() {
        View page = open(false, 0, "10", "20", 0, 0);
        toast(page, 5);
        waitShown(page, "大众朗逸");
        assertNull(text(page, "宝马3系"));

        // Tapping the price chip drops the price filter and reloads: 5 matches become 12, and no
        // "10-20万" text remains.
        text(page, "10-20万 ×").performClick();
        toast(page, 12);
        waitShown(page, "宝马3系");
        assertNull(text(page, "10-20万"));

        // The search is limited to filterBar so that "品牌" cannot match text elsewhere on the page.
        text(page.findViewById(R.id.filterBar), "品牌").performClick();
        pickBrand(page);
        toast(page, 2);
        waitShown(page, "丰田 ×");
        until(() -> text(page, "大众朗逸") == null);
    }

    @Test
    public void priceDownPaymentAndMonthlyFromPositions() {
        toast(open(false, 0, "10", "20", 2, 2), 2);
        toast(open(false, 0, "30", "51", 0, 0), 4);
        toast(open(false, 0, "0", "10", 0, 0), 1);
        toast(open(false, 0, null, null, 1, 0), 2);
        toast(open(false, 0, null, null, 6, 5), 5);
    }

    @Test
    public void anUnknownSpecialShowsTheError() {
        // Special 999 is unknown to the backend, so the page shows its load error and the
        // backend's message as a toast.
        waitShown(open(true, 999, null, null, 0, 0), "加载失败");
        assertEquals("专题不存在", ShadowToast.getTextOfLatestToast());
    }
}
