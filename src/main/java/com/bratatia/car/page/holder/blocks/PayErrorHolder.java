/*
 * Shows a payment-pending tip. renderView binds nothing, so the text changes only when a caller
 * invokes initView with a cancel timestamp.
 */
package com.bratatia.car.page.holder.blocks;

import android.view.View;

import com.bratatia.base.base.ViewHolderWithHelper;
import com.bratatia.car.R;
import com.bratatia.car.helper.DateUtil;
import com.bratatia.car.model.DisplayItem;
import com.syiyi.annotation.Holder;
import com.syiyi.library.MultiStyleAdapter;
import com.syiyi.library.MultiStyleHolder;

import java.util.List;

@Holder
public class PayErrorHolder extends ViewHolderWithHelper<DisplayItem> {

    public PayErrorHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void renderView(MultiStyleAdapter adapter, DisplayItem item, List<Object> payloads, MultiStyleHolder.OnActionListener<DisplayItem> listener) {

    }

    /**
     * Before the cancel time, the tip is the remaining time plus an auto-close suffix. From that
     * time on, it becomes a fixed prompt to finish paying.
     */
    public void initView(long cancelTime) {
        String cancelTip;
        if (!DateUtil.isExpire(cancelTime)) {
            cancelTip = DateUtil.getRemainTime(cancelTime) + "后自动关闭";
        } else {
            cancelTip = "请尽快完成支付...";
        }
        mHelper.setText(R.id.pay_tip_second, cancelTip);
    }

    @Override
    public void clearView() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.holder_pay_error;
    }
}
