/*
 * Turns one picked photo into an uploaded image url for an activity. The activity calls pickPhoto
 * and forwards its result to handleIntentResult, which reports the local path, optionally crops a
 * centred square into the cache and starts the upload, keeping its Call in mCall. The answer
 * arrives as an EventBus Upload or Error event; only events passing needHandle(mCall) end the
 * upload and reach the listener. The object registers on EventBus when built, so onDestroy must be
 * called to unregister it and cancel a running upload.
 */
package com.bratatia.car.page.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bratatia.base.util.BitmapNativeUtil;
import com.bratatia.base.util.EventBusUtil;
import com.bratatia.base.util.IOUtil;
import com.bratatia.car.app.AppApplication;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.retype.RetTypes;
import com.yalantis.ucrop.UCropCenterUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.List;

import retrofit2.Call;

/**
 * Picks a photo, optionally crops it square, uploads it and reports the uploaded url.
 */
public class ImagePickerUtil {

    public interface OnImagePickedListener {
        void onPhotoPicked(String path);

        void onError(String errorMessage);

        void onUploadSuccess(String imgUrl);
    }

    /**
     * Activity results with any other request code are left alone by handleIntentResult.
     */
    private static final int REQUEST_PICK = 11;

    private final Activity mActivity;
    private final OnImagePickedListener mListener;
    private boolean mDelTempFile;
    private boolean mCropSquare;
    /**
     * Only cropSquare sets this, so uploadEnded can delete a crop file but never the user's own
     * photo.
     */
    private File mTempFile;
    private Call<String> mCall;

    public ImagePickerUtil(Activity activity, OnImagePickedListener listener) {
        mActivity = activity;
        mListener = listener;
        EventBusUtil.register(this);
    }

    public static String getCachePath() {
        return AppApplication.getInstance().getCacheDir().getPath() + "/images";
    }

    public void setDelTempFile(boolean delTempFile) {
        mDelTempFile = delTempFile;
    }

    public void setCropSquare(boolean cropSquare) {
        mCropSquare = cropSquare;
    }

    public void pickPhoto(int count) {
        UCropCenterUtil.photoPicker(mActivity, count);
    }

    public void handleIntentResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null) return;
        List<String> photos = data.getStringArrayListExtra("selected_photos");
        if (photos == null || photos.isEmpty()) return;
        // Only the first selected photo is used, whatever count was passed to pickPhoto.
        String path = photos.get(0);
        mListener.onPhotoPicked(path);
        if (mCropSquare) {
            path = cropSquare(path);
            if (path == null) {
                mListener.onError("图片读取失败");
                return;
            }
        }
        // A new upload replaces mCall, so later events are checked against this call only.
        mCall = Requestor.system.upload(path);
    }

    // Centre square of the photo, saved in the cache.
    private String cropSquare(String path) {
        Bitmap src = BitmapFactory.decodeFile(path);
        if (src == null) return null;
        // For a 4000 x 3000 photo, side is 3000 and the square starts at x 500, y 0.
        int side = Math.min(src.getWidth(), src.getHeight());
        Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
        IOUtil.createDir(getCachePath());
        mTempFile = new File(getCachePath(), "crop_" + System.currentTimeMillis() + ".jpg");
        BitmapNativeUtil.save(square, true, mTempFile);
        // Bitmap.createBitmap may return the source itself when the crop covers it whole, as for
        // an already square photo; the check keeps that shared bitmap from being recycled.
        if (square != src) src.recycle();
        return mTempFile.getPath();
    }

    private void uploadEnded() {
        // Runs before the listener is told, so the listener may start the next pick at once.
        mCall = null;
        if (mDelTempFile && mTempFile != null) mTempFile.delete();
        mTempFile = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleProtocol(RetTypes.Upload ret) {
        if (!ret.needHandle(mCall)) return;
        uploadEnded();
        mListener.onUploadSuccess(ret.url());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleError(RetTypes.Error error) {
        if (!error.needHandle(mCall)) return;
        uploadEnded();
        mListener.onError(error.getErrorMsg());
    }

    public void onDestroy() {
        EventBusUtil.unregister(this);
        if (mCall != null) mCall.cancel();
    }
}
