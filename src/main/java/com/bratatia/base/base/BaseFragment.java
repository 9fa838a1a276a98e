/*
 * Holds back a fragment's init until two things are true: its view exists and it is visible to the
 * user. setUserVisibleHint may arrive before or after the view is created. Both onViewCreated and
 * setUserVisibleHint call initWhenVisible, and whichever finds both conditions true first runs
 * init exactly once for that view. onDestroyView clears the flags, so a rebuilt view runs init
 * again.
 */
package com.bratatia.base.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratatia.base.help.ViewHelper;
import com.bratatia.base.util.EventBusUtil;

import retrofit2.Call;

/** initView on each created view; init once per view, when first visible to the user (userVisibleHint). */
public abstract class BaseFragment extends Fragment {

	protected ViewHelper mHelper;
	protected Call mCall;
	/**
	 * Starts true, so a fragment whose visibility hint is never set runs init as soon as its view
	 * is ready.
	 */
	protected boolean mIsVisible = true;
	protected boolean mIsDataLoaded;
	private boolean mViewReady;
	private boolean mInitDone;
	private Bundle mSavedState;

	protected abstract int getLayoutId();

	protected void initView(Bundle savedInstanceState) {
	}

	protected abstract void init(Bundle savedInstanceState);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(getLayoutId(), container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mHelper = new ViewHelper(view);
		// Kept so that init, which may run later from setUserVisibleHint, still receives the saved
		// state of the view it belongs to.
		mSavedState = savedInstanceState;
		initView(savedInstanceState);
		// Set only after initView, so init can never run before initView for the same view.
		mViewReady = true;
		initWhenVisible();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		mIsVisible = isVisibleToUser;
		initWhenVisible();
	}

	/**
	 * Example: the view is created while the hint is false, so nothing runs. Later the hint
	 * becomes true; now mViewReady and mIsVisible are true and mInitDone is false, so init runs,
	 * and further hints do nothing.
	 */
	private void initWhenVisible() {
		if (mViewReady && mIsVisible && !mInitDone) {
			mInitDone = true;
			init(mSavedState);
		}
	}

	protected void register_bus() {
		EventBusUtil.register(this);
	}

	protected void post_event(Object event) {
		EventBusUtil.post(event);
	}

	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onDestroyView() {
		mViewReady = false;
		// Both flags are reset so the next view created for this fragment runs init again;
		// mSavedState is replaced at that point in onViewCreated.
		mInitDone = false;
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		EventBusUtil.unregister(this);
		super.onDestroy();
	}
}
