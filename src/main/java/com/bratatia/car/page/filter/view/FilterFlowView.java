/*
 * Shows the active filters of a CarFilterBar as wrapping chips. setFilterBar takes over the bar's
 * single change listener, so each change rebuilds the chips with refresh and then tells this
 * view's own listener. A chip tap calls clearFilter, which comes back through the same path.
 * Measuring and layout both walk the chips with place, so size and positions agree.
 */
package com.bratatia.car.page.filter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratatia.base.util.DeviceUtil;
import com.bratatia.car.R;

import java.util.Map;

/**
 * The filters of a CarFilterBar as chips in a flow; tapping a chip drops that filter.
 */
public class FilterFlowView extends ViewGroup {

    public interface OnFilterChangedListener {
        void onFilterChanged();
    }

    private int childSpacing;
    private int minChildSpacing;
    private int rowSpacing;
    private CarFilterBar mBar;
    private OnFilterChangedListener mListener;

    public FilterFlowView(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setChildSpacing(int spacing) { childSpacing = spacing; }
    public void setMinChildSpacing(int spacing) { minChildSpacing = spacing; }
    public void setRowSpacing(int spacing) { rowSpacing = spacing; }

    /**
     * Every row, the last one too, is spaced like the others (-65537, "align").
     */
    public void setChildSpacingForLastRow(int spacing) {
    }

    /**
     * Follows the bar: each change of its filters redraws the chips and tells the listener.
     */
    public void setFilterBar(CarFilterBar bar) {
        mBar = bar;
        bar.setOnChangeListener(() -> {
            refresh();
            if (mListener != null) mListener.onFilterChanged();
        });
    }

    public void setListener(OnFilterChangedListener listener) { mListener = listener; }

    public void refresh() {
        // Requires setFilterBar first, since mBar is read without a check.
        removeAllViews();
        for (Map.Entry<String, String> filter : mBar.activeFilters().entrySet()) {
            TextView chip = new TextView(getContext());
            chip.setText(filter.getValue() + " ×");
            chip.setBackgroundResource(R.color.grey_background);
            int pad = DeviceUtil.dp2px(getContext(), 6);
            chip.setPadding(pad * 2, pad, pad * 2, pad);
            // The entry key is the kind name clearFilter expects, so the chip drops exactly its
            // own filter.
            chip.setOnClickListener(v -> mBar.clearFilter(filter.getKey()));
            addView(chip);
        }
        setVisibility(getChildCount() == 0 ? GONE : VISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Chips may be as wide as the view and any height; the parent's height limit is applied
        // only by resolveSize.
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
        int height = place(width, false);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) { place(r - l, true); }

    /**
     * Walks the chips row by row; returns the height used.
     */
    private int place(int width, boolean layout) {
        int gap = Math.max(childSpacing, minChildSpacing);
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Wraps only after the first chip of a row, so a chip wider than the row still gets a
            // row to itself. E.g. width 300, no padding, gap 10, chips of 120: the third would end
            // at 380, so it wraps.
            if (x > getPaddingLeft() && x + w > width - getPaddingRight()) {
                x = getPaddingLeft();
                y += rowHeight + rowSpacing;
                rowHeight = 0;
            }
            if (layout) child.layout(x, y, x + w, y + h);
            x += w + gap;
            rowHeight = Math.max(rowHeight, h);
        }
        // The gap after a row's last chip is not counted; with no chips the height is just the
        // vertical padding.
        return y + rowHeight + getPaddingBottom();
    }
}
