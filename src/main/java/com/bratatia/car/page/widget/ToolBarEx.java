/*
 * A FrameLayout bar with a back button and a menu text, each a 48dp square pinned to start and
 * end, and the title centred between them; XML attributes set the texts and which parts show, and
 * the setters change them later.
 */
package com.bratatia.car.page.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bratatia.base.util.DeviceUtil;
import com.bratatia.car.R;

/** Back arrow (finishes the activity by default), title, right menu. XML: app:title, app:menuText, app:showBack. */
public class ToolBarEx extends FrameLayout {

	private final AppCompatImageView mBack;
	private final TextView mTitle;
	private final TextView mMenu;

	public ToolBarEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		int bar = DeviceUtil.dp2px(context, 48);
		mBack = new AppCompatImageView(context);
		mBack.setImageResource(R.drawable.abc_ic_ab_back_material);
		mBack.setOnClickListener(v -> {
			// Does nothing when the view's context is not an Activity itself, such as a wrapped
			// context; setBackListener replaces this default.
			if (getContext() instanceof Activity) {
				((Activity) getContext()).finish();
			}
		});
		addView(mBack, new LayoutParams(bar, bar, Gravity.START));
		mTitle = new TextView(context);
		addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		mMenu = new TextView(context);
		mMenu.setGravity(Gravity.CENTER);
		addView(mMenu, new LayoutParams(bar, bar, Gravity.END));

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ToolBarEx);
		mTitle.setText(a.getText(R.styleable.ToolBarEx_title));
		mMenu.setText(a.getText(R.styleable.ToolBarEx_menuText));
		// The menu shows only when the menuText attribute is set; an icon-only menu needs
		// setMenuDrawable and setMenuDrawableVisible(true).
		setMenuDrawableVisible(a.hasValue(R.styleable.ToolBarEx_menuText));
		mBack.setVisibility(a.getBoolean(R.styleable.ToolBarEx_showBack, true) ? VISIBLE : GONE);
		a.recycle();
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setBackListener(View.OnClickListener listener) {
		mBack.setOnClickListener(listener);
	}

	public void setMenuDrawable(int drawableRes) {
		// Sets the background, so the drawable is stretched to the 48dp square behind any text.
		mMenu.setBackgroundResource(drawableRes);
	}

	public void setMenuDrawableVisible(boolean visible) {
		mMenu.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setMenuClickListener(View.OnClickListener listener) {
		mMenu.setOnClickListener(listener);
	}
}
