/*
 * Hosts the order list pages under a tab strip. Open() routes here with a start page and the
 * vOrder flag. init builds one OrderListFragment per entry of STATES and adds a V-card list page
 * when vOrder is set. Each page's title comes from TITLES by position, and the TabLayout mirrors
 * the pager.
 */
package com.bratatia.car.page.order;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.car.R;
import com.bratatia.car.page.widget.ToolBarEx;

/**
 * My orders: one OrderListFragment per order state, and with vOrder one more for the V-card orders.
 */
@Route(path = "/order/tabs", extras = 10000)
public class OrderTabsActivity extends BaseActivity {

    private static final String[] TITLES = {"全部", "待付款", "待收货", "待上传凭证", "已完成", "已取消", "V卡订单"};
    /**
     * Index i of STATES lines up with TITLES[i]. The seventh title, "V卡订单", is reached only
     * through the extra page that getCount adds.
     */
    private static final int[] STATES = {0, 1, 2, 3, 4, 5};

    public static void Open(int index, boolean vOrder) {
        // This path must match the @Route path above, and the "index" and "vOrder" keys must match
        // what init reads.
        ARouter.getInstance().build("/order/tabs")
                .withInt("index", index)
                .withBoolean("vOrder", vOrder)
                .navigation();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        boolean vOrder = getIntent().getBooleanExtra("vOrder", false);
        ToolBarEx toolBar = mHelper.getView(R.id.toolbar_ex);
        toolBar.setTitle("我的订单");
        toolBar.setBackListener(v -> finish());
        ViewPager pager = mHelper.getView(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment = new OrderListFragment();
                // The page just past the states (position 6) is the V-card list, which gets state
                // 0 and vList true. Position 2, for example, gets state 2 with vList false.
                boolean vList = position == STATES.length;
                fragment.setArguments(OrderListFragment.putArgs(vList ? 0 : STATES[position], vList));
                return fragment;
            }

            @Override
            public int getCount() {
                return vOrder ? STATES.length + 1 : STATES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) mHelper.getView(R.id.tabs)).setupWithViewPager(pager);
        // An index beyond the page count is clamped by ViewPager; with no extra, the list opens on
        // "全部".
        pager.setCurrentItem(getIntent().getIntExtra("index", 0));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_tabs;
    }
}
