package com.bratatia.car.page.widget;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bratatia.car.model.MobilePage;
import com.bratatia.car.page.widget.refresh.GoogleStyleRefreshRecycleView;

/**
 * Paging of a pull-to-refresh list: a pull (or autoRefresh) asks for the first page, scrolling to
 * the last row asks for the page after the last one loaded while more are allowed.
 */
public class RefreshController {

    public interface OnAdapterRefreshListener {
        void onRefreshBegin();

        void onLoadMoreBegin(int page, int pageSize);
    }

    private final GoogleStyleRefreshRecycleView mLayout;
    private final Handler mMain = new Handler(Looper.getMainLooper());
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
                if (dy > 0 && atLastRow(list)) {
                    loadMore();
                }
            }
        });
    }

    private static boolean atLastRow(RecyclerView list) {
        if (list.getChildCount() == 0 || list.getAdapter() == null) {
            return false;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        return list.getChildAdapterPosition(last) >= list.getAdapter().getItemCount() - 1;
    }

    public void setRefreshListener(OnAdapterRefreshListener listener) {
        mListener = listener;
    }

    /** Starts a pull refresh after delayMs, with the spinner showing. */
    public void autoRefresh(int delayMs) {
        mMain.postDelayed(() -> {
            if (mLayout != null) {
                mLayout.setRefreshing(true);
            }
            startRefresh();
        }, delayMs);
    }

    private void startRefresh() {
        mPullRefresh = true;
        mLoading = true;
        mRequestedPage = 1;
        if (mListener != null) {
            mListener.onRefreshBegin();
        }
    }

    private void loadMore() {
        if (mLoading || !mHasMore || mLoadedPage == 0) {
            return;
        }
        mPullRefresh = false;
        mLoading = true;
        mRequestedPage = mLoadedPage + 1;
        if (mListener != null) {
            mListener.onLoadMoreBegin(mRequestedPage, mPageSize);
        }
    }

    /** True when the running (or last) load is a pull refresh rather than a further page. */
    public boolean isPullRefresh() {
        return mPullRefresh;
    }

    /** Ends the running load; a page (may be null) tells which page came and whether more follow. */
    public void onRefreshComplete(MobilePage page) {
        mLoading = false;
        if (mLayout != null) {
            mLayout.setRefreshing(false);
        }
        if (page != null) {
            mLoadedPage = page.curr_page();
            if (page.page_size() > 0) {
                mPageSize = page.page_size();
            }
            mHasMore = page.has_more();
        }
    }

    /** The page asked for has arrived. */
    public void pagePlugPlug() {
        mLoadedPage = mRequestedPage;
    }

    public void setNoMore() {
        mHasMore = false;
    }

    /** Back to no page loaded, more allowed. */
    public void initPage() {
        mLoadedPage = 0;
        mHasMore = true;
    }

    public void reset() {
        initPage();
    }
}
