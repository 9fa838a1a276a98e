package com.bratatia.base.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratatia.base.help.ViewHelper;
import com.bratatia.base.util.EventBusUtil;

import retrofit2.Call;

/**
 * Inflates getLayoutId(), builds mHelper and calls initView; init follows once per created view,
 * as soon as the fragment is visible to the user (userVisibleHint, true unless a pager says not).
 */
public abstract class BaseFragment extends Fragment {

    protected ViewHelper mHelper;
    /** The request this page waits for; replies are matched to it. */
    protected Call mCall;
    protected boolean mIsVisible = true;
    protected boolean mIsDataLoaded;

    private boolean mViewReady;
    private boolean mInitDone;
    private Bundle mSavedState;

    protected abstract int getLayoutId();

    protected void initView(Bundle savedInstanceState) {
    }

    protected abstract void init(Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHelper = new ViewHelper(view);
        mSavedState = savedInstanceState;
        initView(savedInstanceState);
        mViewReady = true;
        initWhenVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisible = isVisibleToUser;
        initWhenVisible();
    }

    private void initWhenVisible() {
        if (mViewReady && mIsVisible && !mInitDone) {
            mInitDone = true;
            init(mSavedState);
        }
    }

    /** Registers this fragment's @Subscribe methods until onDestroy. */
    protected void register_bus() {
        EventBusUtil.register(this);
    }

    protected void post_event(Object event) {
        EventBusUtil.post(event);
    }

    /** True when the fragment consumed the back press; the host asks it first. */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroyView() {
        mViewReady = false;
        mInitDone = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBusUtil.unregister(this);
        super.onDestroy();
    }
}
