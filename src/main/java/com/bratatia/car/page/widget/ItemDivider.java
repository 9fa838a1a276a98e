package com.bratatia.car.page.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatia.car.R;

/**
 * A list row: optional logo, title, right text; a divider line under it. XML: app:title, app:logo.
 */
public class ItemDivider extends LinearLayout {

    private final ImageView mLogo;
    private final TextView mTitle;
    private final TextView mTitleRight;
    private final Paint mLine = new Paint();

    public ItemDivider(Context context) {
        this(context, null);
    }

    public ItemDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(48));
        setPadding(dp(16), 0, dp(16), 0);
        setBackgroundResource(R.color.primary_white);
        setWillNotDraw(false);
        mLine.setColor(getResources().getColor(R.color.divider));

        mLogo = new ImageView(context);
        mLogo.setVisibility(GONE);
        LayoutParams logo = new LayoutParams(dp(20), dp(20));
        logo.rightMargin = dp(10);
        addView(mLogo, logo);

        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTitle.setTextColor(getResources().getColor(R.color.primary_black));
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mTitleRight = new TextView(context);
        mTitleRight.setTextColor(getResources().getColor(R.color.text_grey));
        addView(mTitleRight, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemDivider);
        mTitle.setText(a.getText(R.styleable.ItemDivider_title));
        int logoRes = a.getResourceId(R.styleable.ItemDivider_logo, 0);
        if (logoRes != 0) {
            setLogo(logoRes);
        }
        a.recycle();
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setLogo(int drawableRes) {
        mLogo.setImageResource(drawableRes);
        mLogo.setVisibility(View.VISIBLE);
    }

    public void setTitleRight(String text) {
        mTitleRight.setText(text);
    }

    public void setRightColor(int colorRes) {
        mTitleRight.setTextColor(getResources().getColor(colorRes));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(getPaddingLeft(), getHeight() - 1, getWidth(), getHeight(), mLine);
    }
}
