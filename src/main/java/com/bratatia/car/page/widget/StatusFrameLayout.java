/*
 * A FrameLayout that shows either its content or one of two full-size centred messages it adds
 * itself. switchStatus sets visibility by role: the empty view for EMPTY, the error view for
 * ERROR, every other child for NORMAL.
 */
package com.bratatia.car.page.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bratatia.car.R;

/** Content, empty view (R.id.tv_empty) or error view (tap retries). */
public class StatusFrameLayout extends FrameLayout {

	public enum Status {
		NORMAL, EMPTY, ERROR
	}

	public interface OnReTryListener {
		void onReTry();
	}

	private final TextView mEmpty;
	private final TextView mError;
	private OnReTryListener mReTry;

	public StatusFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Added in the constructor, before any XML children are inflated into the layout.
		mEmpty = stateView("暂无数据");
		mEmpty.setId(R.id.tv_empty);
		mError = stateView("加载失败，点击重试");
		// setReTry must be called before the error view is tapped, as mReTry is read on each tap.
		mError.setOnClickListener(v -> mReTry.onReTry());
	}

	private TextView stateView(String text) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setGravity(Gravity.CENTER);
		view.setVisibility(GONE);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return view;
	}

	public void setReTry(OnReTryListener listener) {
		mReTry = listener;
	}

	public void switchStatus(Status status) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			Status shows = child == mEmpty ? Status.EMPTY : child == mError ? Status.ERROR : Status.NORMAL;
			child.setVisibility(shows == status ? VISIBLE : GONE);
		}
	}
}
