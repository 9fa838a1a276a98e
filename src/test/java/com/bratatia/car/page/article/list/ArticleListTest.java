/*
 * Drives ArticleListFragment against BackendServer through the Screen helpers. Each test opens the
 * list, waits for a title, acts on rows or the banner, then checks both the screen and the
 * server's state. setUp resets the server and logs in, so member 1001 is the acting user, and
 * gives the list 1 as its argument. The 3000dp screen height lets many rows be laid out at once.
 */
package com.bratatia.car.page.article.list;

import android.os.Looper;
import android.view.View;

import com.bratatia.base.util.EventBusUtil;
import com.bratatia.car.R;
import com.bratatia.car.business.UIEvent;
import com.bratatia.car.page.widget.refresh.GoogleStyleRefreshRecycleView;
import com.bratatia.car.stub.BackendServer;
import com.bratatia.car.stub.BackendState;
import com.bratatia.car.stub.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.bratatia.car.page.block.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class ArticleListTest {

    private final ArticleListFragment list = new ArticleListFragment();

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
        Host.login();
        list.setArguments(ArticlePubListFragment.Companion.putArgs(1));
    }

    private View open(String first) {
        View page = show(list).getView();
        waitShown(page, first);
        return page;
    }

    private static void add(int id, String title) {
        // Adds straight to the server's list; the screen sees the article only on its next load.
        BackendState.Article a = new BackendState.Article();
        a.special_id = id;
        a.author_id = 1002;
        a.title = title;
        BackendServer.state().articles.add(a);
    }

    @After
    public void close() {
        // Closing every screen after each test keeps one test's screens out of the next.
        closeAll();
    }

    @Test
    public void likeAndDelete() {
        View page = open("朗逸油耗实测");
        text(row(page, "朗逸油耗实测"), "赞 0").performClick();
        // The like shows as "已赞 1" and is recorded on the server under member 1001.
        waitShown(row(page, "朗逸油耗实测"), "已赞 1");
        assertTrue(BackendServer.state().article(2).support.contains(1001));

        row(page, "朗逸油耗实测").performLongClick();
        // The long click's confirm dialog is answered with its "确定" button. The row then leaves
        // the list and the article leaves the server.
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        until(() -> text(page, "朗逸油耗实测") == null);
        assertNull(BackendServer.state().article(2));
    }

    /** Page 2 asks for the articles below the last one shown (refresh id), so one added meanwhile doesn't shift it. */
    @Test
    public void theNextPageStartsBelowTheLastArticleShown() {
        // Ids 7 to 26 give 20 new articles, so "文章26" is the first on the list.
        for (int id = 7; id <= 26; id++) add(id, "文章" + id);
        View page = open("文章26");
        // This one is added after the first page is shown, so it must not appear in page 2.
        add(27, "新文章");
        ((GoogleStyleRefreshRecycleView) page.findViewById(R.id.list)).getListLayout().scrollBy(0, 1000000);
        until(() -> data(list).size() > 20);
        // There are 26 rows after the second page, and none of them is the article added in the
        // meantime.
        assertEquals(26, data(list).size());
        assertEquals("1", data(list).get(25).getContentItem().showData());
    }

    @Test
    public void aPushedArticleShowsTheBannerWhichRefreshes() {
        View page = open("第一次提车");
        add(30, "推送来的文章");
        EventBusUtil.post(new UIEvent.ArticleNewEvent("2", 5));
        // The banner shows 3, the count from the event carrying "1", not 5 and not the sum 8.
        EventBusUtil.post(new UIEvent.ArticleNewEvent("1", 3));
        waitShown(page, "您有3条新消息");
        // Tapping the banner reloads the list, which brings in the pushed article.
        page.findViewById(R.id.new_notify).performClick();
        until(() -> text(page, "推送来的文章") != null);
    }

    /** The banner's timed hide, due after its screen is closed, does nothing. */
    @Test
    public void aBannerLeftShowingWhenTheScreenClosesHidesNothingLater() {
        View page = open("第一次提车");
        EventBusUtil.post(new UIEvent.ArticleNewEvent("1", 3));
        waitShown(page, "您有3条新消息");
        closeAll();
        // Three seconds of looper time let the banner's timed hide run after the screen is gone.
        // The test passes if that run does nothing that throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
