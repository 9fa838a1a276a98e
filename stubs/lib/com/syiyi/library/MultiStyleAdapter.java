// Stands in for the syiyi MultiStyle library (not served): rows get holders from com.syiyi.holder.H.
package com.syiyi.library;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.syiyi.holder.H;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class MultiStyleAdapter<T extends MultiViewModel> extends RecyclerView.Adapter<MultiStyleHolder> {

	private final List<T> mData = new ArrayList<>();
	private final Map<String, Object> mTags = new HashMap<>();
	private Activity mActivity;
	private Fragment mFragment;
	private MultiStyleHolder.OnActionListener<T> mListener;

	public MultiStyleAdapter() {
	}

	public MultiStyleAdapter(Activity activity) {
		mActivity = activity;
	}

	public MultiStyleAdapter(Fragment fragment) {
		mFragment = fragment;
	}

	public List<T> getDataSource() {
		return mData;
	}

	public void setOnClickListener(MultiStyleHolder.OnActionListener<T> listener) {
		mListener = listener;
	}

	public void setTag(String key, Object value) {
		mTags.put(key, value);
	}

	public Object getTag(String key) {
		return mTags.get(key);
	}

	@Override
	public int getItemViewType(int position) {
		T item = mData.get(position);
		String name = item.getViewTypeName();
		return TextUtils.isEmpty(name) ? item.getViewTypeId() : H.getIdByName(name);
	}

	@Override
	public MultiStyleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		MultiStyleHolder holder = H.createViewHolder(parent, viewType);
		holder.setActivityOrFragment(mActivity, mFragment);
		return holder;
	}

	@Override
	public void onBindViewHolder(MultiStyleHolder holder, int position) {
		onBindViewHolder(holder, position, Collections.emptyList());
	}

	@Override
	public void onBindViewHolder(MultiStyleHolder holder, int position, List<Object> payloads) {
		holder.clearView();
		holder.renderView(this, mData.get(position), payloads, mListener);
	}

	@Override
	public void onViewRecycled(MultiStyleHolder holder) {
		holder.onViewRecycled();
	}

	@Override
	public int getItemCount() {
		return mData.size();
	}
}
