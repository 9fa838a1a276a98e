/*
 * Arranges children in a fixed number of equal-width columns read from the column attribute, with
 * gaps taken from rowSpace and columnSpace. onMeasure gives each child an exact width and keeps
 * the child's own measured height. onLayout then places children left to right and starts a new
 * row after every column-count children.
 */
package com.bratatia.car.page.filter.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bratatia.car.R;

public class GridLayout extends ViewGroup {

    private int rowSpace,columnSpace;
    private int mColumn;

    public GridLayout(Context context) {
        this(context,null);
    }

    public GridLayout(Context context,AttributeSet attrs) {
        this(context,attrs,0);
    }

    public GridLayout(Context context,AttributeSet attrs,int defStyle) {
        super(context,attrs,defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.GridLayout,defStyle,0);
        // The column count must be positive because measuring and layout divide by it.
        mColumn = typedArray.getInt(R.styleable.GridLayout_column,-1);
        rowSpace = typedArray.getDimensionPixelSize(R.styleable.GridLayout_rowSpace,0);
        columnSpace = typedArray.getDimensionPixelSize(R.styleable.GridLayout_columnSpace,0);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        int count = getChildCount();

        // (viewGroup测量值 - 左内边距 - 右内边距 - (列数 - 1) * 列间距) / 列数 = child的测量值;
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // The padded width minus the gaps is split evenly, and the remainder goes one pixel each
        // to the first children. For example, a 1001 px inner width with 20 px gaps and 3 columns
        // leaves 961 px, so the first child gets 321 and the next two get 320.
        int specWidth = (width - (mColumn - 1) * columnSpace) / mColumn;
        int specExtra = (width - (mColumn - 1) * columnSpace) % mColumn;
        int specHeight = 0;
        for (int i = 0;i < count;++i) {
            final View child = getChildAt(i);
            measureChild(child,widthMeasureSpec,heightMeasureSpec);
            // Only the last child's height survives the loop, and the total height assumes every
            // row has that height.
            specHeight = child.getMeasuredHeight();
            int spec = MeasureSpec.makeMeasureSpec(specHeight,MeasureSpec.EXACTLY);
            final int dst_width = specExtra > 0 ? (specWidth + 1) : specWidth;
            specExtra--;
            child.measure(MeasureSpec.makeMeasureSpec(dst_width,MeasureSpec.EXACTLY),spec);
        }
        int pareMeasureHeight = getRows() * specHeight + (getRows() - 1) * rowSpace;
        setMeasuredDimension(widthMeasureSpec,MeasureSpec.makeMeasureSpec(
                getPaddingTop() + getPaddingBottom() + pareMeasureHeight,MeasureSpec.UNSPECIFIED));
    }

    private int getRows() {
        int count = getChildCount();
        int rows = 0;
        // Zero children still count as one row, and a partial last row adds a row: 7 children in 3
        // columns give 3 rows.
        if (count < mColumn) {
            rows = 1;
        }
        else if (count % mColumn == 0) {
            rows = count / mColumn;
        }
        else {
            rows = count / mColumn + 1;
        }
        return rows;
    }

    @Override
    protected void onLayout(boolean changed,int l,int t,int r,int b) {
        int childCount = getChildCount();
        int top = getPaddingTop();
        int left = 0;
        for (int i = 0;i < childCount;++i) {
            View child = getChildAt(i);
            if (i == 0) {
                left = getPaddingLeft();
            }
            else if (i % mColumn == 0) {
                left = getPaddingLeft();
                top += child.getMeasuredHeight() + rowSpace;
            }
            else {
                left += getChildAt(i - 1).getMeasuredWidth() + columnSpace;
            }
            child.layout(left,top,left + child.getMeasuredWidth(),top + child.getMeasuredHeight());
        }
    }
}
