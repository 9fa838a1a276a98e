/*
 * A started service that triggers the remote config refresh and one splash request, then stops
 * itself once the splash reply or its error arrives. It is on the event bus from onCreate to
 * onDestroy, and replies are matched to mCallSplash through needHandle, so replies to other
 * requests are ignored. A new splash image is downloaded on the app's worker into a temp file,
 * renamed over the splash file, and saved as the current splash only when that worked.
 */
package com.bratatia.car.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.bratatia.base.util.EventBusUtil;
import com.bratatia.car.app.AppApplication;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.config.SplashManager;
import com.bratatia.car.model.AppConfiger;
import com.bratatia.car.retype.RetTypes;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import retrofit2.Call;

/**
 * Refreshes the remote config and the splash ad (image downloaded for the next start), then stops.
 */
public class ConfigService extends Service {

    private Call<String> mCallSplash;

    public static void startConfigService(Context context) {
        context.startService(new Intent(context, ConfigService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBusUtil.register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppConfiger.INSTANCE.call();
        // Starts that come while a splash request is pending send no second one, though the config
        // is refreshed on every start.
        if (mCallSplash == null) mCallSplash = Requestor.system.splash();
        return START_NOT_STICKY;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleProtocol(RetTypes.Splash ret) {
        if (!ret.needHandle(mCallSplash)) return;
        mCallSplash = null;
        SplashManager manager = SplashManager.instance();
        String image = ret.image();
        if (TextUtils.isEmpty(image)) {
            manager.clear();
            stopSelf();
        } else if (image.equals(manager.getSplashSig()) && manager.hasDownLoadSplash()) {
            manager.save(image, ret.schema());
            stopSelf();
        } else {
            AppApplication.getInstance().work(() -> {
                if (download(image, manager.getSplashFile())) manager.save(image, ret.schema());
                stopSelf();
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleError(RetTypes.Error error) {
        if (error.needHandle(mCallSplash)) {
            mCallSplash = null;
            stopSelf();
        }
    }

    private static boolean download(String url, File dest) {
        // Writing to a .tmp file and renaming means a broken download never replaces a good splash
        // file; a failed rename returns false, so nothing is saved.
        File tmp = new File(dest.getPath() + ".tmp");
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(tmp)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        } catch (Exception e) {
            tmp.delete();
            return false;
        }
        return tmp.renameTo(dest);
    }

    @Override
    public void onDestroy() {
        EventBusUtil.unregister(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
