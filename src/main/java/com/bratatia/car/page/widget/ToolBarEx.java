package com.bratatia.car.page.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bratatia.car.R;

/**
 * Title bar: back arrow (finishes the activity unless a back listener is set), centred title and a
 * right menu (text and/or icon). XML: app:title, app:menuText, app:menuIcon, app:showBack.
 */
public class ToolBarEx extends FrameLayout {

    private final AppCompatImageView mBack;
    private final TextView mTitle;
    private final TextView mMenu;

    public ToolBarEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        int bar = dp(48);
        setMinimumHeight(bar);

        mBack = new AppCompatImageView(context);
        mBack.setImageResource(R.drawable.abc_ic_ab_back_material);
        mBack.setScaleType(AppCompatImageView.ScaleType.CENTER);
        mBack.setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
        addView(mBack, new LayoutParams(bar, bar, Gravity.START | Gravity.CENTER_VERTICAL));

        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitle.setTextColor(getResources().getColor(R.color.primary_black));
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mMenu = new TextView(context);
        mMenu.setGravity(Gravity.CENTER);
        mMenu.setPadding(dp(12), 0, dp(12), 0);
        mMenu.setVisibility(GONE);
        addView(mMenu, new LayoutParams(LayoutParams.WRAP_CONTENT, bar, Gravity.END | Gravity.CENTER_VERTICAL));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ToolBarEx);
        mTitle.setText(a.getText(R.styleable.ToolBarEx_title));
        mBack.setVisibility(a.getBoolean(R.styleable.ToolBarEx_showBack, true) ? VISIBLE : GONE);
        CharSequence menuText = a.getText(R.styleable.ToolBarEx_menuText);
        if (menuText != null) {
            mMenu.setText(menuText);
            mMenu.setVisibility(VISIBLE);
        }
        int menuIcon = a.getResourceId(R.styleable.ToolBarEx_menuIcon, 0);
        if (menuIcon != 0) {
            setMenuDrawable(menuIcon);
            mMenu.setVisibility(VISIBLE);
        }
        a.recycle();
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setBackListener(View.OnClickListener listener) {
        mBack.setOnClickListener(listener);
    }

    public void setMenuDrawable(int drawableRes) {
        mMenu.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    public void setMenuDrawableVisible(boolean visible) {
        mMenu.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setMenuClickListener(View.OnClickListener listener) {
        mMenu.setOnClickListener(listener);
    }
}
