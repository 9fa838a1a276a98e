package com.bratatia.car.page.friend;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.bratatia.car.R;
import com.bratatia.car.stub.BackendServer;
import com.bratatia.car.stub.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.bratatia.car.page.block.Screen.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FriendTest {

    @Test
    public void tabsCountAndUnfollowUpdatesTheRow() {
        BackendServer.start();
        BackendServer.reset();
        Host.login();
        FriendActivity activity = Robolectric.buildActivity(FriendActivity.class).setup().get();
        View root = activity.findViewById(android.R.id.content);
        waitShown(root, "关注(3)");
        waitShown(root, "粉丝(3)");
        View page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView();
        View follow = row(page, "老王").findViewById(R.id.iv_subscribed);
        assertTrue(follow.isSelected());

        follow.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> !row(page, "老王").findViewById(R.id.iv_subscribed).isSelected());
        assertFalse(BackendServer.state().member(1001).follows.contains(1004));
    }
}
