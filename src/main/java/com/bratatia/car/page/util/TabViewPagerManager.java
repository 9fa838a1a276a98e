/*
 * Connects a ViewPager and a TabLayout found through a ViewHelper, filling the pager with
 * fragments described by TabViewPagerModel entries. setData installs the adapter and the optional
 * page listener; initFriendCustomView must follow it, since setupWithViewPager takes the tab
 * titles from that adapter. The set*Num methods then rewrite tab titles with counts, matching the
 * friend_type argument in each model's bundle.
 */
package com.bratatia.car.page.util;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.bratatia.base.help.ViewHelper;
import com.bratatia.car.R;
import com.bratatia.car.model.OnPageSelectedListener;
import com.bratatia.car.model.TabViewPagerModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs (R.id.tabs) over a pager (R.id.pager) of fragments made from TabViewPagerModels.
 */
public class TabViewPagerManager {

    private final FragmentManager mFm;
    private final OnPageSelectedListener mListener;
    private final ViewPager mPager;
    private final TabLayout mTabs;
    private List<TabViewPagerModel> mData = new ArrayList<>();

    /**
     * The helper's context must be a FragmentActivity, or the cast throws.
     */
    public TabViewPagerManager(ViewHelper helper, OnPageSelectedListener listener) { this(helper, ((FragmentActivity) helper.getContext()).getSupportFragmentManager(), listener); }

    public TabViewPagerManager(ViewHelper helper, FragmentManager fm, OnPageSelectedListener listener) {
        mFm = fm;
        mListener = listener;
        mPager = helper.getView(R.id.pager);
        mTabs = helper.getView(R.id.tabs);
    }

    public void setData(List<TabViewPagerModel> data) {
        mData = data;
        mPager.setAdapter(new FragmentPagerAdapter(mFm) {
            @Override
            public Fragment getItem(int position) {
                TabViewPagerModel model = mData.get(position);
                // Fragment.instantiate creates the class by name and sets the model's bundle as
                // its arguments; FragmentPagerAdapter calls getItem only for pages the fragment
                // manager does not already hold.
                return Fragment.instantiate(mPager.getContext(), model.fragment_class().getName(), model.bundle());
            }

            @Override
            public int getCount() {
                return mData.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mData.get(position).title();
            }
        });
        if (mListener != null) {
            mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    mListener.onPageSelected(position);
                }
            });
        }
    }

    /**
     * Builds the tab strip from the page titles.
     */
    public void initFriendCustomView() { mTabs.setupWithViewPager(mPager); }
    public void setCurrentTab(int index) { mPager.setCurrentItem(index); }
    public void setFriendKinsNum(int num) { setNum(3, num); }
    public void setFriendSubscriberNum(int num) { setNum(1, num); }
    public void setFriendFollowerNum(int num) { setNum(2, num); }

    /**
     * Shows the count in the title of the tab of that friend type ("friend_type" argument).
     */
    private void setNum(int friendType, int num) {
        // Titles are rebuilt from the model each time, so repeated calls replace the count instead
        // of appending: friend_type 2 titled A with setFriendFollowerNum(5) becomes A(5). A bundle
        // without friend_type reads 0 and never matches.
        for (int i = 0; i < mData.size(); i++) {
            TabLayout.Tab tab = mTabs.getTabAt(i);
            if (tab != null && mData.get(i).bundle().getInt("friend_type") == friendType) {
                tab.setText(mData.get(i).title() + "(" + num + ")");
            }
        }
    }

    /**
     * Removes every page change listener on the pager, the one setData added included.
     */
    public void onDestroy() { mPager.clearOnPageChangeListeners(); }
}
