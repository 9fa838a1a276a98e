package com.bratatia.car.page.widget.refresh;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** Pull-to-refresh (the material spinner) around a list that can carry header views. */
public class GoogleStyleRefreshRecycleView extends SwipeRefreshLayout {

    private final ListLayout mList;

    public GoogleStyleRefreshRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mList = new ListLayout(context);
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ListLayout getListLayout() {
        return mList;
    }

    /**
     * A RecyclerView whose header views come before the adapter's rows: its positions count the
     * headers, the adapter's own notify calls are shifted to match.
     */
    public static class ListLayout extends RecyclerView {

        private static final int HEADER_TYPE = Integer.MIN_VALUE;
        private final List<View> mHeaders = new ArrayList<>();
        private final Wrapper mWrapper = new Wrapper();
        private Adapter mInner;

        public ListLayout(Context context) {
            super(context);
        }

        @Override
        public void setAdapter(Adapter adapter) {
            mInner = adapter;
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    mWrapper.notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count, Object payload) {
                    mWrapper.notifyItemRangeChanged(start + mHeaders.size(), count, payload);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    mWrapper.notifyItemRangeInserted(start + mHeaders.size(), count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    mWrapper.notifyItemRangeRemoved(start + mHeaders.size(), count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    mWrapper.notifyDataSetChanged();
                }
            });
            super.setAdapter(mWrapper);
        }

        public void addHeaderView(View header) {
            mHeaders.add(header);
            mWrapper.notifyItemInserted(mHeaders.size() - 1);
        }

        private boolean isHeader(int viewType) {
            return viewType >= HEADER_TYPE && viewType < HEADER_TYPE + mHeaders.size();
        }

        @SuppressWarnings("unchecked")
        private class Wrapper extends Adapter<ViewHolder> {
            @Override
            public int getItemViewType(int position) {
                int headers = mHeaders.size();
                return position < headers ? HEADER_TYPE + position : mInner.getItemViewType(position - headers);
            }

            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return isHeader(viewType) ? new ViewHolder(mHeaders.get(viewType - HEADER_TYPE)) {
                } : mInner.onCreateViewHolder(parent, viewType);
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
                if (position >= mHeaders.size()) {
                    mInner.onBindViewHolder(holder, position - mHeaders.size(), payloads);
                }
            }

            @Override
            public void onViewRecycled(@NonNull ViewHolder holder) {
                if (!isHeader(holder.getItemViewType())) {
                    mInner.onViewRecycled(holder);
                }
            }

            @Override
            public int getItemCount() {
                return mHeaders.size() + (mInner == null ? 0 : mInner.getItemCount());
            }
        }
    }
}
