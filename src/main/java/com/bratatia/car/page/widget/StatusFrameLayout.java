package com.bratatia.car.page.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bratatia.car.R;

/**
 * Holds a page's content and shows it, an empty view (TextView R.id.tv_empty) or an error view
 * whose tap calls the retry listener.
 */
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
        mEmpty = stateView(context, "暂无数据");
        mEmpty.setId(R.id.tv_empty);
        mError = stateView(context, "加载失败，点击重试");
        mError.setOnClickListener(v -> {
            if (mReTry != null) {
                mReTry.onReTry();
            }
        });
    }

    private TextView stateView(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(getResources().getColor(R.color.text_grey));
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
            boolean show = child == mEmpty ? status == Status.EMPTY
                    : child == mError ? status == Status.ERROR : status == Status.NORMAL;
            child.setVisibility(show ? VISIBLE : GONE);
        }
    }
}
