/*
 * Opens a filtered block list or special topic through ARouter and hosts it. open puts each filter
 * value into the route's extras. init hands those extras unchanged to FilterBarBlockListFragment
 * and adds it to the window's content view.
 */
package com.bratatia.car.page.block;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.base.BaseActivity;

/**
 * Filtered car list or special topic, shown by FilterBarBlockListFragment with the extras as its arguments.
 */
@Route(path = "/block/special")
public class FilterBlockListActivity extends BaseActivity {

    public static void open(String title, boolean isSpecial, int specialId, int brandId, String brandName,
                            String priceStart, String priceEnd, int payDown, int payMon, String keyword) {
        // The path must equal the @Route path on this class for ARouter to reach it.
        ARouter.getInstance().build("/block/special")
                .withString("title", title)
                .withBoolean("isSpecial", isSpecial)
                .withInt("special_id", specialId)
                .withInt("brand_id", brandId)
                .withString("brand_name", brandName)
                .withString("price_start", priceStart)
                .withString("price_end", priceEnd)
                .withInt("pay_down", payDown)
                .withInt("pay_mon", payMon)
                .withString("keyword", keyword)
                .navigation();
    }

    @Override
    protected int getLayoutId() {
        // The fragment is placed in android.R.id.content, not in a layout of this activity.
        return 0;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // After a recreation the fragment manager restores the fragment, so adding it again would
        // stack a second copy.
        if (savedInstanceState != null) return;
        Bundle args = getIntent().getExtras();
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FilterBarBlockListFragment.Companion.newInstance(args == null ? new Bundle() : args))
                .commit();
    }
}
