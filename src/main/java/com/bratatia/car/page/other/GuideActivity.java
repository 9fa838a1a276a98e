/*
 * Shows the guide texts as pages of a ViewPager, each page a centered TextView built in code. A
 * page listener shows the enter button only on the last page. Tapping enter records that the guide
 * was shown, opens the main screen and closes the guide.
 */
package com.bratatia.car.page.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratatia.base.base.BaseActivity;
import com.bratatia.car.R;
import com.bratatia.car.app.AppApplication;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.page.main.MainActivity;

/**
 * First-start guide: a few pages, the last one leads to the main screen.
 */
public class GuideActivity extends BaseActivity {

    private static final String[] PAGES = {"海量好车 随心挑选", "专属顾问 全程服务", "红包福利 分享有礼"};

    public static void Open() {
        Context context = AppApplication.getInstance();
        context.startActivity(new Intent(context, GuideActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ViewPager pager = mHelper.getView(R.id.guide_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGES.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                // Each page's view is also its key, so instantiateItem returns the view it added
                // and destroyItem removes that same object.
                return view == o;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setGravity(Gravity.CENTER);
                page.setTextSize(24);
                page.setText(PAGES[position]);
                // The adapter itself must add the page to the container; ViewPager only keeps the
                // returned key.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object o) {
                container.removeView((View) o);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three texts, only position 2 shows the button. onPageSelected doesn't fire
                // for the first page shown, so the layout decides the button's initial state.
                mHelper.setVisible(position == PAGES.length - 1, R.id.guide_enter);
            }
        });
        mHelper.setClick(R.id.guide_enter, v -> {
            // The guide is marked as shown before leaving, and finish() keeps Back from returning
            // to it.
            FunctorHelper.setGuideShown();
            MainActivity.Companion.open();
            finish();
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }
}
