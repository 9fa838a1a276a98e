// Stands in for the syiyi MultiStyle library (not served): a holder of one model type.
package com.syiyi.library;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

public abstract class MultiStyleHolder<T> extends RecyclerView.ViewHolder {

	protected Context mContext;
	protected Activity mActivity;
	protected Fragment mFragment;

	public MultiStyleHolder(View itemView) {
		super(itemView);
		mContext = itemView.getContext();
	}

	public View getContentView() {
		return itemView;
	}

	public void setActivityOrFragment(Activity activity, Fragment fragment) {
		mFragment = fragment;
		mActivity = activity != null || fragment == null ? activity : fragment.getActivity();
	}

	public abstract int getLayoutId();

	/** Called before every renderView. */
	public abstract void clearView();

	public abstract void renderView(MultiStyleAdapter adapter, T item, List<Object> payloads, OnActionListener<T> listener);

	public void onViewRecycled() {
	}

	public interface OnActionListener<T> {
		void onClick(View view, T data, MultiStyleAdapter adapter, Object... extras);

		void onLongClick(View view, T data, MultiStyleAdapter adapter, Object... extras);
	}
}
