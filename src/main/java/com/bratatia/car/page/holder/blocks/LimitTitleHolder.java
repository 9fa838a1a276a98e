/*
 * Binds the header of a timed activity block and keeps its countdown running. renderView parses
 * the block title as an activity id and looks up a group-buy or limited-time activity according to
 * the block type. It stores either the activity's end time (TYPE tag 0) or its start time in
 * mCancelTime, then registers with TimerCounter. Each timer tick goes through onTimerUpdate, which
 * redraws the remaining time. Once that time has passed, every tick posts an event code on the
 * event bus, 24 when counting to the end and 25 otherwise, and the text shows zeros.
 */
package com.bratatia.car.page.holder.blocks;

import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.util.EventBusUtil;
import com.bratatia.car.R;
import com.bratatia.car.business.UIEvent;
import com.bratatia.car.helper.DateUtil;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.helper.TimerCounter;
import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.model.Goods;
import com.bratatia.car.model.SpecialBlock;
import com.bratatia.car.page.block.BlockAdapter;
import com.bratatia.car.page.block.BlockListRepository;
import com.syiyi.annotation.Holder;
import com.syiyi.library.MultiStyleAdapter;
import com.syiyi.library.MultiStyleHolder;

import java.util.List;

@Holder
public class LimitTitleHolder extends ViewHolderWithHelper<DisplayItem> implements TimerCounter.OnTimerUpdateListener {

    /**
     * Target timestamp for the countdown; -1 means no known activity time, and onTimerUpdate does
     * nothing while it holds -1.
     */
    private long mCancelTime = -1;
    /**
     * True when counting down to the activity's end, false when counting down to its start. Set
     * from the TYPE tag on every bind.
     */
    private boolean mCountToEnd;

    public LimitTitleHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void clearView() {
    }

    @Override
    public void renderView(MultiStyleAdapter adapter, DisplayItem item, List<Object> payloads, MultiStyleHolder.OnActionListener<DisplayItem> listener) {
        BlockListRepository repository = ((BlockAdapter) adapter).getRepository();
        SpecialBlock block = item.getBlock();
        Object tag = adapter.getTag("TYPE");
        // The instanceof check also rejects a null tag. A missing block or a non-Integer tag ends
        // the bind before any text or timer is set.
        if (block == null || tag == null || !(tag instanceof Integer)) {
            Macro.debugMode(() -> ToastEx.show("LimitTitleHolder存在空指针/类型异常!"));
            return;
        }

        String name = "";
        // Reset so a time from the previously bound block is not reused; timer ticks skip it until
        // a known block's time is found.
        mCancelTime = -1;

        int actId;
        String title = block.title();
        // A title that is not an integer falls back to activity id 0, and the lookup goes ahead
        // with that id.
        try {
            actId = Integer.parseInt(title);
        } catch (Exception e) {
            actId = 0;
            Macro.debugMode(() -> ToastEx.show("LimitTitleHolder中的block的title写入的actId不是int" + title));
        }
        // tag is reused to hold a Boolean: true exactly when TYPE is 0, which means count to the
        // end.
        tag = ((Integer) tag) == 0;
        mCountToEnd = (boolean) tag;

        switch (block.blockType()) {
            case "home_group":
                Goods.Groupbuy groupbuy = repository.getBlockMeta().groupbuy(actId);
                // A missing group-buy returns before the timer is registered, so mCancelTime stays
                // -1 and any tick from an earlier registration is skipped.
                if (groupbuy == null) {
                    int finalActId = actId;
                    Macro.debugMode(() -> {
                        mHelper.setText(R.id.tv_act_time_left_title, "找不到groupbuy:" + finalActId);
                        ToastEx.show("LimitTimeOuterHolder中的 groupbuy 没找到!");
                    });
                    return;
                }
                // For example, with TYPE 0 the countdown targets end_time; with any other TYPE it
                // targets start_time.
                mCancelTime = (boolean) tag ? groupbuy.end_time() : groupbuy.start_time();
                name = groupbuy.name() + (Macro.DEBUG ? "*group*" : "");
                break;
            case "home_limit":
                Goods.Limitime limitime = repository.getBlockMeta().limitime(actId);
                if (limitime == null) {
                    int finalActId1 = actId;
                    Macro.debugMode(() -> {
                        mHelper.setText(R.id.tv_act_time_left_title, "找不到limitime:" + finalActId1);
                        ToastEx.show("LimitTimeOuterHolder中的 limitime 没找到!");
                    });
                    return;
                }
                mCancelTime = (boolean) tag ? limitime.end_time() : limitime.start_time();
                name = limitime.name() + (Macro.DEBUG ? "*limit*" : "");
                break;
            // An unknown block type still renders an empty name and registers the timer, whose
            // ticks skip it.
            default:
                Macro.debugMode(() -> ToastEx.show("LimitTimeOuterHolder中查找block类型有问题"));
                break;
        }
        mHelper.setText(R.id.tv_act_time_left_title, name);

        // Draws the countdown immediately so the header is correct before the first timer tick
        // arrives.
        setTimeStamp(mCancelTime, (boolean) tag);

        // Registers this holder for ticks through its helper. The ticks call onTimerUpdate with
        // the fields stored above.
        TimerCounter.setHolderTimer(mHelper, this);
    }

    private void setTimeStamp(long cancelTime, boolean countToEnd) {
        // While the target is in the future, the remaining time is shown. After that, the event
        // code tells listeners which boundary passed, and the text is pinned at zeros.
        if (!DateUtil.isExpire(cancelTime)) {
            mHelper.setText(R.id.tv_act_time_left_time, DateUtil.getRemainTime(cancelTime));
        } else {
            if (countToEnd) {
                EventBusUtil.post(new UIEvent.InnerMessage(24));
            } else {
                EventBusUtil.post(new UIEvent.InnerMessage(25));
            }
            mHelper.setText(R.id.tv_act_time_left_time, "00:00:00");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_limit_title;
    }

    @Override
    public void onTimerUpdate() {
        // Skips ticks while no activity time is known, for example after a failed lookup.
        if (mCancelTime == -1) return;
        setTimeStamp(mCancelTime, mCountToEnd);
    }
}
