/*
 * A full-screen activity that loads the url handed to Open into the layout's WebView and finishes
 * when the close view is tapped.
 */
package com.bratatia.car.push.top_layer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bratatia.base.base.BaseActivity;
import com.bratatia.car.R;
import com.tencent.smtt.sdk.WebView;

/**
 * A web page shown as an alert above the current screen (update notice, dialog pushes).
 */
public class WebAlertActivity extends BaseActivity {

    private static final String URL = "url";

    public static void Open(Context context, String url) {
        Intent intent = new Intent(context, WebAlertActivity.class).putExtra(URL, url);
        // Starting an activity from a non-Activity context such as a service needs
        // FLAG_ACTIVITY_NEW_TASK, which lets push handlers call Open.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        WebView webView = mHelper.getView(R.id.alert_web);
        webView.loadUrl(getIntent().getStringExtra(URL));
        mHelper.setClick(R.id.alert_close, v -> finish());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_alert;
    }
}
