/*
 * Runs the launch screen: it shows a downloaded splash image if there is one and asks for coarse
 * location through PermissionManagerActivity. Only when that answer arrives on the event bus does
 * it set up the ad tap, the GPS request, the cover-image copy and a three-second timer. Main, or
 * the guide, opens either from the timer or from a tap on the splash when an ad schema is set, and
 * the screen finishes two seconds later. mInterrupted is shared by the tap and the timer so the
 * timer stands down after a tap. A launch carrying the customer-service notification extra skips
 * all of this and opens that service instead.
 */
package com.bratatia.car.page.other;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.bumptech.glide.Glide;
import com.bratatia.base.base.BaseActivity;
import com.bratatia.base.util.BitmapNativeUtil;
import com.bratatia.base.util.IOUtil;
import com.bratatia.car.R;
import com.bratatia.car.app.AppApplication;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.config.SplashManager;
import com.bratatia.car.helper.FunctorHelper;
import com.bratatia.car.model.AppConfiger;
import com.bratatia.car.model.PermissionModel;
import com.bratatia.car.page.main.MainActivity;
import com.bratatia.car.page.unicorn.UnicornService;
import com.bratatia.car.page.util.ImagePickerUtil;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends BaseActivity {

    public static final String ADV_SCHEMA = "adv_schema";

    private boolean mInterrupted; //中断标志

    @Override
    protected void init(Bundle savedInstanceState) {
        if (getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {   //拉起七鱼
            UnicornService.OpenForNormal(this);
            // Replacing the intent before finishing means a later getIntent on this activity no
            // longer sees the notification extra.
            setIntent(new Intent());
            finish();
            return;
        }
        Glide.get(this).clearMemory();
        SplashManager manager = SplashManager.instance();
        if (manager.hasDownLoadSplash())
            mHelper.setImage(R.id.splash, manager.getSplashFile());
        // Registering on the bus before asking for the permission makes sure the PermissionModel
        // reply has a subscriber.
        register_bus();
        AppConfiger.INSTANCE.call();
        needPermission();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bssplash;
    }

    @Override
    protected boolean needFullScreen() {
        return true;
    }

    @Override
    protected void afterSetContentView(Bundle savedInstanceState) {
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { //拦截返回键
        // Back is consumed, so the user cannot leave during the splash.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * After 3000 ms the timer opens main, unless an ad tap has already set mInterrupted and done
     * so.
     */
    private void startTimer() {
        mHelper.postDelay(() -> {
            if (!mInterrupted) {
                openMain();
            }
        }, 3000);
    }

    private void needPermission() {
        // hashCode tags the request so handle_permission can pick out its own reply from replies
        // meant for other screens.
        PermissionManagerActivity.Open(Manifest.permission.ACCESS_COARSE_LOCATION, hashCode());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_permission(PermissionModel model) {
        // The launch goes on whether or not location was granted; only the GPS request depends on
        // the grant.
        if (model.needHandle(hashCode(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
            configAdv();
            if (model.granted()) {
                FunctorHelper.requestGps();
            }
            createArticleCover();
            startTimer();
        }
    }

    private void configAdv() {
        String schema = getAdvSchema();
        if (!TextUtils.isEmpty(schema) && schema.contains("jyc://")) {
            mHelper.setClick(R.id.splash, v -> {
                mInterrupted = true;
                openMain();
            });
        }
    }

    //获取广告schema
    private String getAdvSchema() {
        return SplashManager.instance().getSplashSchema();
    }

    private void openMain() {
        // Main opens once: an ad tap after the timer, or a second tap, does nothing.
        mHelper.clearClick(R.id.splash);
        // When the guide is enabled it opens instead of main, and both the ad schema and the
        // login-status call are skipped.
        if (FunctorHelper.getGuideEnable()) {
            GuideActivity.Open();
        } else {
            if (mInterrupted) {
                MainActivity.Companion.open(getAdvSchema());
            } else {
                MainActivity.Companion.open();
            }
            Requestor.Account.loginStatus();
        }
        closeDelay();
    }

    private void closeDelay() {
        // The splash finishes 2000 ms after the next screen is opened, not at once.
        mHelper.postDelay(this::finish, 2000);
    }

    /**
     * Through AppApplication.work, creates the image cache directory and then saves the asset
     * article_cover.png into it under the same name.
     */
    public static void createArticleCover() {
        AppApplication.getInstance().work(() -> {
            String dir = ImagePickerUtil.getCachePath();
            IOUtil.createDir(dir);
            Bitmap bitmap = BitmapNativeUtil.getFromAsset(AppApplication.getInstance(), "article_cover.png");
            BitmapNativeUtil.save(bitmap, true, new File(dir, "article_cover.png"));
        });
    }

}
