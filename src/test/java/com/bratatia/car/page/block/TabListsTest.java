/*
 * Exercises block lists shown inside tab pagers, the friends page and the red packet page, against
 * the stub BackendServer with a logged-in member. Tabs are reached through Screen.tab and rows
 * through Screen.row. The unfollow test checks both the row's selected state and the backend's
 * follow list, and one test subscribes this class to EventBus to see empty replies go by.
 */
package com.bratatia.car.page.block;

import android.os.Looper;
import android.view.View;

import com.bratatia.car.R;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.page.fcode.BonusListActivity;
import com.bratatia.car.page.friend.FriendActivity;
import com.bratatia.car.retype.RetTypes;
import com.bratatia.car.stub.BackendServer;
import com.bratatia.car.stub.Host;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.bratatia.car.page.block.Screen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Block lists in tab pagers: friends and red packets. */
@RunWith(RobolectricTestRunner.class)
public class TabListsTest {

    @Before
    public void setUp() {
        BackendServer.start();
        BackendServer.reset();
    }

    @After
    public void close() {
        closeAll();
    }

    @Test
    public void friendTabsCountAndUnfollowUpdatesTheRow() {
        Host.login();
        FriendActivity activity = launch(FriendActivity.class, null);
        // Both tab titles carry counts from the backend, 3 each.
        waitShown(activity.findViewById(android.R.id.content), "关注(3)");
        waitShown(activity.findViewById(android.R.id.content), "粉丝(3)");
        View page = tab(activity, 0);
        waitShown(page, "老王");
        // A selected subscribe icon means the member is followed.
        assertTrue(row(page, "老王").findViewById(R.id.iv_subscribed).isSelected());

        row(page, "老王").findViewById(R.id.iv_subscribed).performClick();
        // Unfollowing asks for confirmation first, and the row only changes after the positive
        // button.
        confirm();
        until(() -> !row(page, "老王").findViewById(R.id.iv_subscribed).isSelected());
        // The backend must also have dropped 1004 from member 1001's follows.
        assertFalse(BackendServer.state().member(1001).follows.contains(1004));
    }

    /**
     * This is filled by onEmptyReply only while the test is registered on EventBus.
     */
    private final List<RetTypes.RetEmpty> emptyReplies = new ArrayList<>();

    @Subscribe
    public void onEmptyReply(RetTypes.RetEmpty reply) {
        emptyReplies.add(reply);
    }

    /** While the unfollow is being asked, another request's empty reply leaves the row as it is. */
    @Test
    public void anotherRequestsEmptyReplyLeavesTheFriendRowAlone() {
        Host.login();
        View page = tab(launch(FriendActivity.class, null), 0);
        waitShown(page, "老王");
        // The confirmation dialog is left open here, so the unfollow is still being asked.
        row(page, "老王").findViewById(R.id.iv_subscribed).performClick();
        // Registration wraps just the support(2) call, so the list sees the empty reply that call
        // produces.
        EventBus.getDefault().register(this);
        Requestor.Article.support(2);
        until(() -> !emptyReplies.isEmpty());
        EventBus.getDefault().unregister(this);
        // One more second of looper time lets any handler reacting to that reply run before the
        // row is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(row(page, "老王").findViewById(R.id.iv_subscribed).isSelected());
    }

    @Test
    public void bonusesReceivedAndSent() {
        Host.login();
        BonusListActivity activity = launch(BonusListActivity.class, null);
        waitShown(tab(activity, 0), "小红的红包");
        assertNotNull(text(tab(activity, 0), "¥50.00"));
        assertNull(text(tab(activity, 0), "小明的红包"));
        ((View) text(activity.findViewById(android.R.id.content), "发出的").getParent()).performClick();
        waitShown(tab(activity, 1), "¥16.80");
        assertNotNull(text(tab(activity, 1), "小明的红包"));
    }

    @Test
    public void noBonusesShowTheEmptyState() {
        Host.login("13800000004");
        // This member has no bonuses, so the received tab shows the empty state.
        waitShown(tab(launch(BonusListActivity.class, null), 0), "暂无数据");
    }
}
