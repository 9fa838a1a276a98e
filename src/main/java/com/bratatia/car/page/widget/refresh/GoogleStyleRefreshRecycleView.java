/*
 * A SwipeRefreshLayout holding its own RecyclerView, ListLayout, which shows added header views
 * ahead of the rows of whatever adapter is set. setAdapter keeps that adapter as mInner, installs
 * an internal wrapper in its place and forwards the inner adapter's change notices shifted by the
 * header count, so callers keep using inner positions.
 */
package com.bratatia.car.page.widget.refresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** Pull-to-refresh around a list with header views. */
public class GoogleStyleRefreshRecycleView extends SwipeRefreshLayout {

	private final ListLayout mList;

	public GoogleStyleRefreshRecycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mList = new ListLayout(context);
		addView(mList);
	}

	public ListLayout getListLayout() {
		return mList;
	}

	/** Headers come before the adapter's rows; list positions count them. */
	@SuppressWarnings("unchecked")
	public static class ListLayout extends RecyclerView {

		/**
		 * Header types are MIN_VALUE plus the header index and stay apart from the inner adapter's
		 * types while those are above MIN_VALUE plus the header count.
		 */
		private static final int HEADER = Integer.MIN_VALUE;
		private final List<View> mHeaders = new ArrayList<>();
		private Adapter mInner;

		private final Adapter<ViewHolder> mWrapper = new Adapter<ViewHolder>() {
			@Override
			public int getItemViewType(int position) {
				int headers = mHeaders.size();
				// With two headers, position 1 has type MIN_VALUE + 1 and position 2 is inner row
				// 0.
				return position < headers ? HEADER + position : mInner.getItemViewType(position - headers);
			}

			@Override
			public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				return isHeader(viewType) ? new ViewHolder(mHeaders.get(viewType - HEADER)) {
				} : mInner.onCreateViewHolder(parent, viewType);
			}

			@Override
			public void onBindViewHolder(ViewHolder holder, int position) {
			}

			@Override
			public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
				if (position >= mHeaders.size()) {
					mInner.onBindViewHolder(holder, position - mHeaders.size(), payloads);
				}
			}

			@Override
			public void onViewRecycled(ViewHolder holder) {
				if (!isHeader(holder.getItemViewType())) {
					mInner.onViewRecycled(holder);
				}
			}

			@Override
			public int getItemCount() {
				return mHeaders.size() + (mInner == null ? 0 : mInner.getItemCount());
			}
		};

		public ListLayout(Context context) {
			super(context);
		}

		private boolean isHeader(int viewType) {
			return viewType >= HEADER && viewType < HEADER + mHeaders.size();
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
					// With two headers, an insert of 3 rows at inner 0 becomes wrapper positions 2
					// to 4.
					mWrapper.notifyItemRangeInserted(start + mHeaders.size(), count);
				}

				@Override
				public void onItemRangeRemoved(int start, int count) {
					mWrapper.notifyItemRangeRemoved(start + mHeaders.size(), count);
				}
			});
			super.setAdapter(mWrapper);
		}

		public void addHeaderView(View header) {
			mHeaders.add(header);
			// Headers go after the existing headers and before the rows, which shift down by one.
			mWrapper.notifyItemInserted(mHeaders.size() - 1);
		}
	}
}
