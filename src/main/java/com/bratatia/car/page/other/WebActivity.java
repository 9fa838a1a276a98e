/*
 * Shows a web page whose title, url and scroll flag come in as extras set by open. init injects
 * those fields and then builds a WebManager from title() and url(). Subclasses can override these
 * two, as well as needInjectRouter and initOtherData. Back presses go to the WebManager first and
 * close the screen only when it does not handle them.
 */
package com.bratatia.car.page.other;

import android.graphics.PixelFormat;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.car.R;

/**
 * <pre>
 * 显示web
 * <pre/>
 */
@Route(path = "/web/web")
public class WebActivity extends BaseActivity {

    public static void open(String url) {
        open("就有车", url, false);
    }

    public static void open(String title, String url) {
        open(title, url, false);
    }

    /**
     * All open overloads end here, and scroll defaults to false in the shorter ones.
     */
    public static void open(String title, String url, boolean scroll) {
        ARouter.getInstance().build("/web/web")
                .withString("title", title)
                .withString("url", url)
                .withBoolean("scroll", scroll)
                .navigation();
    }

    @Autowired
    public String title;

    @Autowired
    public String url;

    @Autowired
    public boolean scroll;

    private WebManager mWebManager;

    protected WebManager getWebManager() {
        return mWebManager;
    }

    protected boolean needInjectRouter() {
        return true;
    }

    protected String title() {
        return title;
    }

    protected String url() {
        // With scroll set, need_scroll=1 is appended with & if the url already has a query,
        // otherwise with ?: a.html?x=1 becomes a.html?x=1&need_scroll=1, and a.html becomes
        // a.html?need_scroll=1.
        return scroll ? url + (url.contains("?") ? "&" : "?") + "need_scroll=1" : url;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Injection has to run first because title() and url() read the injected fields.
        parseData();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        mWebManager = new WebManager(title(), url(), mHelper);
        initOtherData();
    }

    protected void initOtherData() {

    }

    protected void parseData() {
        if (needInjectRouter()) ARouter.getInstance().inject(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void onBackPressed() {
        // The web view gets the back press first, and the activity closes only when onBackPressed
        // returns false.
        if (!mWebManager.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers a destroy that happens before init has created the manager.
        if (null != mWebManager) {
            mWebManager.onDestroy();
        }
        super.onDestroy();
    }

}
