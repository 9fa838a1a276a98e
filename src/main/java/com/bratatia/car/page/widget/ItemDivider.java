/*
 * A settings-style row built in code: a logo hidden until setLogo, a title taking the remaining
 * width through weight 1, and a right-hand text, with a one-pixel divider drawn along the bottom
 * edge. Only the title can come from XML.
 */
package com.bratatia.car.page.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratatia.base.util.DeviceUtil;
import com.bratatia.car.R;

/** A row: logo, title (app:title), right text, divider line. */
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
		int padding = DeviceUtil.dp2px(context, 16);
		setGravity(Gravity.CENTER_VERTICAL);
		setMinimumHeight(DeviceUtil.dp2px(context, 48));
		setPadding(padding, 0, padding, 0);
		mLogo = new ImageView(context);
		mLogo.setVisibility(GONE);
		addView(mLogo);
		mTitle = new TextView(context);
		addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mTitleRight = new TextView(context);
		addView(mTitleRight);
		// LinearLayout skips onDraw when it has no background; without this the divider line would
		// not be drawn.
		setWillNotDraw(false);
		mLine.setColor(getResources().getColor(R.color.divider));

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemDivider);
		mTitle.setText(a.getText(R.styleable.ItemDivider_title));
		a.recycle();
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setLogo(int drawableRes) {
		mLogo.setImageResource(drawableRes);
		mLogo.setVisibility(VISIBLE);
	}

	public void setTitleRight(String text) {
		mTitleRight.setText(text);
	}

	/**
	 * Takes a color resource id, not a color value.
	 */
	public void setRightColor(int colorRes) {
		mTitleRight.setTextColor(getResources().getColor(colorRes));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Spans the full width, padding included, over the last pixel row.
		canvas.drawRect(0, getHeight() - 1, getWidth(), getHeight(), mLine);
	}
}
