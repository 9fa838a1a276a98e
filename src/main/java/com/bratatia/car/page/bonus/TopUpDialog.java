/*
 * Shows the red packets waiting for the member in a centred dialog with one action button.
 * setBonusContent must be called before the dialog is shown, because initView reads the content
 * and the button click calls the listener.
 */
package com.bratatia.car.page.bonus;

import android.view.Gravity;
import android.view.WindowManager;

import com.bratatia.base.base.BaseDialog;
import com.bratatia.car.R;
import com.bratatia.car.retype.RetTypes;

import java.util.Locale;

/**
 * The red packets waiting for the member: who sent them, the amount, and one action button.
 */
public class TopUpDialog extends BaseDialog {

    public interface OnClickListener {
        void onClick(boolean send);
    }

    private RetTypes.RBonus.Topupex mContent;
    private OnClickListener mListener;

    public void setBonusContent(RetTypes.RBonus.Topupex ret, OnClickListener l) {
        mContent = ret;
        mListener = l;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_top_up;
    }

    @Override
    protected void initView() {
        mHelper.setImage(R.id.topup_avatar, mContent.avatar(), 0.5f);
        mHelper.setText(R.id.topup_title, mContent.title());
        mHelper.setText(R.id.topup_sub_title, mContent.sub_title());
        // Uses two decimals, so 12.5 shows as ¥12.50.
        mHelper.setText(R.id.topup_amount, String.format(Locale.CHINA, "¥%.2f", mContent.amount()));
        mHelper.setText(R.id.topup_count, "共" + mContent.count() + "个红包");
        mHelper.setText(R.id.topup_action, mContent.button_text());
        // "send" hands the packet on (MainActivity shares it), "detail" opens its detail page.
        mHelper.setClick(R.id.topup_action, v -> {
            // The dialog closes first. The listener gets true only when action_type is exactly
            // "send"; any other value, or null, gives false.
            dismiss();
            mListener.onClick("send".equals(mContent.action_type()));
        });
        // Closing the dialog does not call the listener.
        mHelper.setClick(R.id.topup_close, v -> dismiss());
    }

    @Override
    protected int windowHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int gravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int animateStyle() {
        return 0;
    }

    @Override
    protected String getDialogTag() {
        return "TopUpDialog";
    }
}
