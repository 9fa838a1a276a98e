/*
 * Draws one red-packet row. It looks the packet up by sn in the page data of the adapter's
 * repository, fills title, amount, state and time, and supplies the row's margins in dp.
 */
package com.bratatia.car.page.bonus;

import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.base.util.DeviceUtil;
import com.bratatia.car.R;
import com.bratatia.car.helper.DateUtil;
import com.bratatia.car.model.BonusModel;
import com.bratatia.car.model.DisplayItem;
import com.bratatia.car.page.block.BlockAdapter;
import com.bratatia.car.page.refs.decoration.IMargin;
import com.syiyi.annotation.Holder;
import com.syiyi.library.MultiStyleAdapter;
import com.syiyi.library.MultiStyleHolder;

import java.util.List;
import java.util.Locale;

/**
 * Row of a red-packet list (received or sent); show data is the packet's sn.
 */
@Holder
public class BonusHolder extends ViewHolderWithHelper<DisplayItem> implements IMargin {

    public BonusHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_bonus;
    }

    @Override
    public void renderView(MultiStyleAdapter adapter, DisplayItem item, List<Object> payloads,
                           MultiStyleHolder.OnActionListener<DisplayItem> listener) {
        // The adapter must be a BlockAdapter, because of the cast. The row holds only the sn; the
        // details come from that repository's BlockListMeta.
        BonusModel bonus = ((BlockAdapter) adapter).getRepository().getBlockMeta().bonus(item.getContentItem().showData());
        // When the sn is missing from the page data, nothing is written, and since clearView
        // resets nothing the views keep what they last showed.
        if (bonus == null) return;
        mHelper.setText(R.id.title, bonus.title());
        // Uses two decimals with a dot, so an amount of 5 shows as ¥5.00.
        mHelper.setText(R.id.amount, String.format(Locale.CHINA, "¥%.2f", bonus.amount()));
        mHelper.setText(R.id.state, bonus.state());
        mHelper.setText(R.id.time, DateUtil.getTimeStamp(bonus.time()));
    }

    @Override
    public void clearView() {
    }

    @Override
    public int getLeft() {
        // Converts dp margins to pixels: 12 on the left and right, 8 on top, none at the bottom.
        return DeviceUtil.dp2px(itemView.getContext(), 12);
    }

    @Override
    public int getTop() {
        return DeviceUtil.dp2px(itemView.getContext(), 8);
    }

    @Override
    public int getRight() {
        return DeviceUtil.dp2px(itemView.getContext(), 12);
    }

    @Override
    public int getBottom() {
        return 0;
    }
}
