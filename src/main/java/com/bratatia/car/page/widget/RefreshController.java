/*
 * Drives paging for a GoogleStyleRefreshRecycleView: a pull or autoRefresh asks the listener for
 * page 1, and scrolling down onto the last row asks for the page after the last loaded one. The
 * caller ends each load with onRefreshComplete or pagePlusPlus, which update the counters that
 * gate the next request. With a null layout nothing is watched, but autoRefresh and the counters
 * still work.
 */
package com.bratatia.car.page.widget;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.bratatia.car.model.MobilePage;
import com.bratatia.car.page.widget.refresh.GoogleStyleRefreshRecycleView;

/** Paging: a pull (or autoRefresh) asks for page 1, scrolling to the last row for the next page. */
public class RefreshController {

	public interface OnAdapterRefreshListener {
		void onRefreshBegin();

		void onLoadMoreBegin(int page, int pageSize);
	}

	private final GoogleStyleRefreshRecycleView mLayout;
	private OnAdapterRefreshListener mListener;
	private int mPageSize = 20;
	private int mLoadedPage;
	private int mRequestedPage;
	private boolean mHasMore = true;
	private boolean mLoading;
	private boolean mPullRefresh = true;

	public RefreshController(GoogleStyleRefreshRecycleView layout) {
		mLayout = layout;
		if (layout == null) {
			return;
		}
		layout.setOnRefreshListener(this::startRefresh);
		layout.getListLayout().addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView list, int dx, int dy) {
				// Loads more only when scrolling down, idle, with more pages, after a first page
				// has loaded and with the adapter's last item on screen; after page 2 it asks for
				// page 3 with mPageSize.
				if (dy > 0 && !mLoading && mHasMore && mLoadedPage > 0
						&& list.getChildAdapterPosition(list.getChildAt(list.getChildCount() - 1)) == list.getAdapter().getItemCount() - 1) {
					mPullRefresh = false;
					mLoading = true;
					mRequestedPage = mLoadedPage + 1;
					mListener.onLoadMoreBegin(mRequestedPage, mPageSize);
				}
			}
		});
	}

	public void setRefreshListener(OnAdapterRefreshListener listener) {
		mListener = listener;
	}

	public void autoRefresh(int delayMs) {
		// Posted on the main looper, so it may be called from any thread; the spinner is shown by
		// hand since no pull started it.
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			if (mLayout != null) {
				mLayout.setRefreshing(true);
			}
			startRefresh();
		}, delayMs);
	}

	private void startRefresh() {
		mPullRefresh = true;
		mLoading = true;
		// mLoadedPage keeps its value until the load completes.
		mRequestedPage = 1;
		mListener.onRefreshBegin();
	}

	/** The running (or last) load is a pull refresh, not a further page. */
	public boolean isPullRefresh() {
		return mPullRefresh;
	}

	/** page may be null. */
	public void onRefreshComplete(MobilePage page) {
		mLoading = false;
		if (mLayout != null) {
			mLayout.setRefreshing(false);
		}
		// A null page ends the loading state but keeps the counters; a page_size of 0 or less
		// keeps the previous size.
		if (page != null) {
			mLoadedPage = page.curr_page();
			mPageSize = page.page_size() > 0 ? page.page_size() : mPageSize;
			mHasMore = page.has_more();
		}
	}

	public void pagePlusPlus() {
		// For loads that return no MobilePage: marks the requested page as loaded.
		mLoadedPage = mRequestedPage;
	}

	public void setNoMore() {
		mHasMore = false;
	}

	public void initPage() {
		mLoadedPage = 0;
		mHasMore = true;
	}

	public void reset() {
		initPage();
	}
}
