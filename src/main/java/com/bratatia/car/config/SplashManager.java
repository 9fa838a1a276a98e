/*
 * Keeps the splash image as a file in the app's files directory and its url and schema in the
 * default shared preferences. save and clear only write the preferences and file entry; nothing
 * here downloads.
 */
package com.bratatia.car.config;

import com.bratatia.base.help.AndroidKit;
import com.bratatia.car.app.AppApplication;
import com.bratatia.car.model.Tags;

import java.io.File;

/**
 * The splash ad downloaded by ConfigService: its image file, image url (signature) and schema.
 */
public class SplashManager {

    private static final SplashManager INSTANCE = new SplashManager();

    public static SplashManager instance() {
        return INSTANCE;
    }

    public File getSplashFile() {
        // Needs AppApplication to be created; the path is returned whether or not the file exists.
        return new File(AppApplication.getInstance().getFilesDir(), "splash.img");
    }

    public boolean hasDownLoadSplash() {
        // An empty file counts as not downloaded.
        return getSplashFile().exists() && getSplashFile().length() > 0;
    }

    public String getSplashSchema() {
        return AndroidKit.getSharedPreferences().getString(Tags.SPLASH_SCHEMA, "");
    }

    public String getSplashSig() {
        return AndroidKit.getSharedPreferences().getString(Tags.SPLASH_SIG, "");
    }

    public void save(String imageUrl, String schema) {
        AndroidKit.getSharedPreferences().edit()
                .putString(Tags.SPLASH_SIG, imageUrl).putString(Tags.SPLASH_SCHEMA, schema).apply();
    }

    public void clear() {
        // The delete result is ignored; the url and schema are emptied even if the file remains.
        getSplashFile().delete();
        save("", "");
    }
}
