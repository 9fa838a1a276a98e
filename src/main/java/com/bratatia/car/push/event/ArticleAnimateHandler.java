/*
 * Shows and hides a banner announcing a count of new messages, on a screen reached through
 * ViewHelper. showNotify fades the banner in and schedules a hide three seconds later. Tapping the
 * banner hides it and then calls autoRefresh(0) on the RefreshController; the timed hide does not
 * refresh. onDestroy drops the helper, controller and view, after which hideNotify returns at its
 * null check.
 */
package com.bratatia.car.push.event;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bratatia.base.help.ViewHelper;
import com.bratatia.car.R;
import com.bratatia.car.page.widget.RefreshController;

public class ArticleAnimateHandler {
    private ViewHelper mHelper;
    protected RefreshController mRefreshController;
    private View mNotifyView;

    public ArticleAnimateHandler(ViewHelper helper, RefreshController controller) {
        mHelper = helper;
        mRefreshController = controller;
        init();
    }

    private void init() {
        mNotifyView = mHelper.getView(R.id.new_notify);
        mHelper.setClick(R.id.new_notify, view -> hideNotify(true));
    }

    public void showNotify(int count) {
        mHelper.setText(R.id.notify_msg, "您有" + count + "条新消息");
        Animation animation = AnimationUtils.loadAnimation(mHelper.getContext(), R.anim.alpha_in);
        // Clearing any running animation lets a new show take over from a hide in progress.
        mNotifyView.clearAnimation();
        mNotifyView.setVisibility(View.VISIBLE);
        mNotifyView.startAnimation(animation);
        // Each call schedules its own hide. A second show within 3000 ms is therefore hidden when
        // the first call's timer fires.
        mHelper.postDelay(() -> hideNotify(false), 3000);
    }

    private void hideNotify(boolean refresh) {
        // Once the banner is already hidden, or its screen destroyed, a later delayed hide or a
        // repeat tap does nothing.
        if (mNotifyView == null || mNotifyView.getVisibility() == View.GONE) return;
        Animation animation = AnimationUtils.loadAnimation(mHelper.getContext(), R.anim.slide_out_to_top);
        mNotifyView.clearAnimation();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The banner stays visible while it slides out. It becomes GONE only when the
                // animation ends, which is the state the early return above checks.
                mNotifyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mNotifyView.setVisibility(View.GONE);
                // Only the tap path passes true.
                if (refresh) {
                    mRefreshController.autoRefresh(0);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mNotifyView.startAnimation(animation);
    }

    public void onDestroy() {
        mHelper = null;
        mRefreshController = null;
        mNotifyView = null;
    }
}
