/*
 * Shows the installed version name and the service phone number from FunctorHelper, with a back
 * control that finishes the screen. open() starts it from the application context.
 */
package com.bratatia.car.page.other;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bratatia.base.base.BaseActivity;
import com.bratatia.car.R;
import com.bratatia.car.app.AppApplication;
import com.bratatia.car.helper.FunctorHelper;

/**
 * App version and the service number.
 */
public class AboutActivity extends BaseActivity {

    public static void open() {
        Context context = AppApplication.getInstance();
        // Starting an activity from the application context rather than an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(new Intent(context, AboutActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        String version = "";
        // If the app's own package info can't be read, version stays empty and the label reads
        // just "版本 ".
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        mHelper.setText(R.id.about_version, "版本 " + version);
        mHelper.setText(R.id.about_phone, "客服电话 " + FunctorHelper.getAppMobile(this));
        mHelper.setClick(R.id.about_back, v -> finish());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }
}
