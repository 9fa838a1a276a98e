/*
 * Sets each row's offsets from its view holder. getItemOffsets finds the holder of the child view
 * and, if it implements IMargin, uses its four values as the left, top, right and bottom offsets.
 */
package com.bratatia.car.page.refs.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives each row the margins its holder declares through IMargin; other rows get none.
 */
public class DynamicItemDecoration extends RecyclerView.ItemDecoration {

    public DynamicItemDecoration(Context context) {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        if (holder instanceof IMargin) {
            IMargin m = (IMargin) holder;
            outRect.set(m.getLeft(), m.getTop(), m.getRight(), m.getBottom());
        } else {
            // outRect is set explicitly for every other row, so those rows get zero offsets.
            outRect.set(0, 0, 0, 0);
        }
    }
}
