/*
 * Drives the wanted-car report and the car-list search under Robolectric against the stub backend,
 * playing each picker the way a user would. A caller screen starts a picker for a result, the test
 * builds that picker from the caller's own intent, taps rows by their text, and hands the picker's
 * result code and intent back to the caller. The report test then checks the form's validation and
 * the one record the backend stored.
 */
package com.bratatia.car.web;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bratatia.car.R;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.page.block.FilterBlockListActivity;
import com.bratatia.car.page.block.Screen;
import com.bratatia.car.page.brand.ui.CarBrandSelectActivity;
import com.bratatia.car.page.city.ui.CitySelectActivity;
import com.bratatia.car.page.filter.view.CarFilterBar;
import com.bratatia.car.page.other.CarReportActivity;
import com.bratatia.car.page.other.WebActivity;
import com.bratatia.car.page.search.SearchActivity;
import com.bratatia.car.stub.BackendServer;
import com.bratatia.car.stub.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TreeMap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J4, J19: the wanted-car report with its pickers, and search, each answering its caller. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    /** Runs the picker the caller started for requestCode, taps the rows; its answer goes back. */
    private static void pick(Activity caller, Class<? extends Activity> type, int requestCode, String... rows) {
        // Takes the newest start-for-result off the caller's queue, so the click that opens the
        // picker must come just before this call.
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        // The support library packs a fragment's index into the upper 16 bits of a request code,
        // so only the low 16 bits are the caller's own code.
        assertEquals(requestCode, asked.requestCode & 0xffff);
        Activity picker = Robolectric.buildActivity(type, asked.intent).setup().get();
        View root = picker.getWindow().getDecorView();
        for (String row : rows) {
            // Rows can fill in after a backend reply, so wait until the text appears before
            // looking it up.
            Host.waitFor(() -> Screen.text(root, row) != null);
            View v = Screen.text(root, row);
            while (!v.hasOnClickListeners()) v = (View) v.getParent();
            v.performClick();
            Page.settle();
        }
        // Gives the caller whatever the picker set last; a picker that set no result gives the
        // default code and a null intent.
        shadowOf(caller).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static TextView view(Activity a, int id) {
        return a.findViewById(id);
    }

    @Test
    public void reportFromAPageLink_badMobileRefused_fullOneStored() {
        BackendServer.start();
        BackendServer.reset();
        WebActivity.open("帮助", Macro.URL_HELP_US());
        // Page.start takes the WebActivity intent off the queue, so the next start it reads is the
        // report screen the link opens.
        assertTrue(new Page(Page.start(WebActivity.class).get()).follow("jyc://app/report/car"));
        CarReportActivity report = Page.start(CarReportActivity.class).get();
        view(report, R.id.tv_city).performClick();
        // City is picked in two taps, the province row and then the city row.
        pick(report, CitySelectActivity.class, 17, "浙江", "杭州");
        view(report, R.id.tv_brand).performClick();
        pick(report, CarBrandSelectActivity.class, 16, "宝马");
        assertEquals("杭州宝马", view(report, R.id.tv_city).getText() + "" + view(report, R.id.tv_brand).getText());

        view(report, R.id.tv_name).setText("张三");
        // Seven digits are refused with a toast, and nothing reaches the backend, since the count
        // below is 1.
        view(report, R.id.tv_mobile).setText("1390000");
        view(report, R.id.bt_submit).performClick();
        assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());
        view(report, R.id.tv_mobile).setText("13900000009");
        view(report, R.id.bt_submit).performClick();
        Host.waitFor(() -> Screen.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "提交成功") != null);
        assertEquals(1, BackendServer.state().reports.size());
        // The map is copied into a TreeMap so its keys print in sorted order; no one is logged in
        // here, and the report carries member_id 0.
        assertEquals("{brand_id=2, city_id=201, member_id=0, mobile=13900000009, user_name=张三}",
                new TreeMap<>(BackendServer.state().reports.get(0)).toString());
        Screen.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // Confirming the success dialog closes the report screen.
        assertTrue(report.isFinishing());
    }

    @Test
    public void searchReturnsTheWordToTheCarList() {
        BackendServer.start();
        // Also runs the backend's reset, so data left by an earlier test can still be there.
        FilterBlockListActivity.open("", false, 0, 0, null, null, null, 0, 0, null);
        FilterBlockListActivity list = Page.start(FilterBlockListActivity.class).get();
        list.findViewById(R.id.btn_search).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(19, asked.requestCode & 0xffff);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, asked.intent).setup().get();
        // The spaces around the word check that the list receives it trimmed.
        view(search, R.id.et_search).setText(" 宝马 ");
        search.findViewById(R.id.btn_search).performClick();
        // The search screen's result is handed back to the list by hand, as pick does for the
        // pickers.
        shadowOf(list).receiveResult(asked.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals("宝马", ((CarFilterBar) list.findViewById(R.id.filterBar)).getKeyword());
    }
}
