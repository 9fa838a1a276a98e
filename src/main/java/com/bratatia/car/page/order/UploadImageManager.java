/*
 * Manages three image groups (contract, invoice, licence), each shown in its own ImageUploadView
 * and identified by a tag from 1 to 3. Helper methods map between tags, view ids and the backing
 * lists. A click stores its tag in mCurrEditTag and opens the photo picker or preview, and the
 * activity passes the result to onActivityResult, which uses that tag to find the view. One
 * ImageUploader is shared by all three views and reports progress by key. updateState finds the
 * list holding that key, updates the view and the stored URL, then notifies the listener.
 * canCommit requires every group to be non-empty with no image uploading or failed.
 */
package com.bratatia.car.page.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.help.ViewHelper;
import com.bratatia.car.R;
import com.bratatia.car.helper.Macro;
import com.bratatia.car.model.AppConfiger;
import com.bratatia.car.upload.ImageUploader;
import com.bratatia.car.upload.widget.ImageUploadView;
import com.bratatia.car.upload.widget.ImageUploadView.ImageModel;
import com.syiyi.library.MultiStyleAdapter;
import com.syiyi.library.MultiStyleHolder;
import com.yalantis.ucrop.UCropCenterUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 作用 : 合同上传的Manager
 */

public class UploadImageManager {

    /**
     * Fired after each upload state update has been applied to the view and the model.
     */
    public interface OnImageStateChangeListener {

        void onStateChange();
    }

    private final int IMG_CONTRACT_TAG = 1;     //合同图片
    private final int IMG_INVOICE_TAG = 2;      //发票图片
    private final int IMG_LICENSE_TAG = 3;      //营业执照
    /**
     * Set while an example image is previewed; it maps to no view id, so the preview's result is
     * ignored.
     */
    private final int IMG_EXAMPLE = 4;          //示例
    /**
     * Group that last opened the picker or preview; it starts at 0, so results arriving before any
     * click are ignored.
     */
    private int mCurrEditTag;

    private Context mContext;
    private ViewHelper mHelper;
    private OnImageStateChangeListener mChangeListener;
    /**
     * Each list is handed to its view in initView; canCommit, getUrls and updateUrl read them.
     */
    private List<ImageModel> mContractImgs = new ArrayList<>();
    private List<ImageModel> mInvoiceImgs = new ArrayList<>();
    private List<ImageModel> mLicenseImgs = new ArrayList<>();

    /**
     * Returns null for an empty group, otherwise one URL per image in list order.
     */
    public List<String> getContractImgs() {
        return getUrls(mContractImgs);
    }

    public List<String> getInvoiceImgs() {
        return getUrls(mInvoiceImgs);
    }

    public List<String> getLicenseImgs() {
        return getUrls(mLicenseImgs);
    }

    UploadImageManager(Context context, ViewHelper helper, OnImageStateChangeListener listener) {
        mContext = context;
        mHelper = helper;
        mChangeListener = listener;
        init();
    }

    /**
     * The single uploader's callback routes each update back to the right group through
     * updateState.
     */
    private void init() {
        ImageUploader uploader = new ImageUploader();
        uploader.setOnStateUpdateListener((key, imageState, imageUrl) -> updateState(key, imageState, imageUrl));
        // The key is the config key of that group's example image.
        initView(R.id.contract_hint, IMG_CONTRACT_TAG, "contract_img", uploader);
        initView(R.id.invoice_hint, IMG_INVOICE_TAG, "invoice_img", uploader);
        initView(R.id.license_hint, IMG_LICENSE_TAG, "license_img", uploader);
    }

    //初始化View
    private void initView(int textViewId, final int curEditTag, String key, ImageUploader uploader) {
        //设置示例
        mHelper.setClick(textViewId, view -> {
            // The default value does not start with "http", so a missing config entry shows the
            // no-example toast.
            showExample(AppConfiger.INSTANCE.get(key, "暂无图片"));
        });
        //初始化View
        ImageUploadView iv_image = mHelper.getView(getViewIdByTag(curEditTag));
        iv_image.setClickListener(new MultiStyleHolder.OnActionListener<ImageModel>() {
            @Override
            public void onClick(View view, ImageModel imageModel, MultiStyleAdapter adapter, Object... objects) {
                // Record the group before launching, because onActivityResult gets no other hint
                // of which view started it.
                mCurrEditTag = curEditTag;
                onItemClick(objects);
            }

            @Override
            public void onLongClick(View view, ImageModel imageModel, MultiStyleAdapter adapter, Object... objects) {

            }
        });
        iv_image.setPrimaryKey(curEditTag);
        iv_image.setMaxImg(getMaxImg(curEditTag));
        iv_image.setUploader(uploader);
        iv_image.setDatas(getDataByTag(curEditTag));
    }

    private void onItemClick(Object... objects) {
        // objects[0] selects the action: for 1, objects[2] is the maximum image count; for 2,
        // objects[2] is the URL list and objects[3] is the tapped position.
        switch ((int) objects[0]) {
            case 1: //选择图片
                int maxImg = (int) objects[2];
                // The cast requires this manager to have been built with
                // UploadCertificationActivity as its context.
                UCropCenterUtil.photoPicker((UploadCertificationActivity) mContext, maxImg);
                break;

            case 2: //图片预览
                List<String> datas = (List<String>) objects[2];
                int position = (int) objects[3];
                UCropCenterUtil.photoPreView(mContext, datas, true, position);
                break;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A tag of 0 or IMG_EXAMPLE gives view id 0, so such results are dropped.
        int viewId = curEditViewId();
        if (viewId == 0) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 11://选择图片
                pickPhotos(data);
                break;
            case 13://图片预览
                previewPhotos(data);
                break;
        }
    }

    private void previewPhotos(Intent data) {
        List<String> list = getPhotos(data);
        ImageUploadView imageUploadView = mHelper.getView(curEditViewId());
        if (imageUploadView == null) {
            return;
        }
        imageUploadView.setDatasAfterPreView(list);
    }

    private void pickPhotos(Intent data) {
        List<String> list = getPhotos(data);
        ImageUploadView view = mHelper.getView(curEditViewId());
        // A cancelled or empty pick adds nothing.
        if (list == null || list.isEmpty() || view == null) {
            return;
        }
        for (String s : list) {
            view.addImage(s);
        }
    }

    private void updateState(String s, int imageState, String imageUrl) {
        // An upload that ends after onDestroy has no views left to update.
        if (mHelper == null) return;
        // The uploader's key must contain a '|' and only the part after the first one is used; for
        // example, "x|k1" gives "k1".
        String key = s.split("\\|")[1];
        int viewId = getViewIdByPrimaryKey(key);
        int editTag = getTagByViewId(viewId);
        // Zero means the key is in no list or in more than one, so there is no view to update.
        if (viewId == 0 || editTag == 0) {
            Macro.debugMode(() -> ToastEx.show("未找到对应的ViewId"));
            return;
        }
        ((ImageUploadView) mHelper.getView(viewId)).updateState(key, imageState);
        //更新url
        updateUrl(key, imageUrl, editTag);
        // The listener runs after the URL is stored, so a commit recheck sees the new state.
        if (mChangeListener != null) {
            mChangeListener.onStateChange();
        }
    }

    private void updateUrl(String key, String imageUrl, int tag) {
        List<ImageModel> datas = getDataByTag(tag);
        if (datas == null) return;
        for (ImageModel model : datas) {
            // Every model with the matching key gets the URL.
            if (model.getPrimaryKey().equals(key)) {
                model.setImageUrl(imageUrl);
            }
        }
    }

    boolean canCommit(boolean needToast) {
        // Each group needs at least one image. For example, two contract images and one invoice
        // image with no licence image fails with "请上传图片!".
        if (mContractImgs.isEmpty() || mInvoiceImgs.isEmpty() || mLicenseImgs.isEmpty()) {
            if (needToast) {
                ToastEx.show("请上传图片!");
            }
            return false;
        }
        return checkState(mContractImgs, needToast) && checkState(mInvoiceImgs, needToast) && checkState(mLicenseImgs, needToast);
    }

    private void showExample(String url) {
        // Only a non-empty URL starting with "http" is previewed.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            ToastEx.show("暂无示例图片!");
        } else {
            List<String> datas = new ArrayList<>();
            datas.add(url);
            mCurrEditTag = IMG_EXAMPLE;
            UCropCenterUtil.photoPreView(mContext, datas, false, 0);
        }
    }

    private boolean checkState(List<ImageModel> models, boolean needToast) {
        for (ImageModel model : models) {
            // Only uploading and failed states block a commit, and the first blocking image
            // decides which toast is shown.
            switch (model.getImageState()) {
                case ImageUploader.STATE_UPLOADING: //上传中
                    if (needToast) {
                        ToastEx.show("正在上传,请稍等!");
                    }
                    return false;
                case ImageUploader.STATE_FAILED: //上传失败
                    if (needToast) {
                        ToastEx.show("存在上传错误,请点击重试!");
                    }
                    return false;
            }
        }
        return true;
    }

    private int curEditViewId() {
        return getViewIdByTag(mCurrEditTag);
    }

    private int getViewIdByPrimaryKey(String primaryKey) {
        boolean isInContract = containKey(primaryKey, mContractImgs);
        boolean isInInvoice = containKey(primaryKey, mInvoiceImgs);
        boolean isInLicense = containKey(primaryKey, mLicenseImgs);
        // A key found in two lists is ambiguous and falls through to return 0.
        if ((isInContract && isInInvoice) || (isInContract && isInLicense) || (isInInvoice && isInLicense)) {
            Macro.debugMode(() -> ToastEx.show("更新状态出错!"));
        } else {
            if (isInContract) {
                return R.id.contract_img;
            } else if (isInInvoice) {
                return R.id.invoice_img;
            } else if (isInLicense) {
                return R.id.license_img;
            } else {
                Macro.debugMode(() -> ToastEx.show("没找到对应的View!"));
                return 0;
            }
        }
        return 0;
    }

    private List<ImageModel> getDataByTag(int tag) {
        switch (tag) {
            case IMG_CONTRACT_TAG:
                return mContractImgs;

            case IMG_INVOICE_TAG:
                return mInvoiceImgs;

            case IMG_LICENSE_TAG:
                return mLicenseImgs;
        }
        return null;
    }


    private boolean containKey(String primaryKey, List<ImageModel> imageModels) {
        // An empty key never matches.
        if (TextUtils.isEmpty(primaryKey)) return false;
        if (imageModels == null || imageModels.isEmpty()) return false;
        for (ImageModel model : imageModels) {
            if (TextUtils.equals(model.getPrimaryKey(), primaryKey)) {
                return true;
            }
        }
        return false;
    }

    private List<String> getUrls(List<ImageModel> imageModels) {
        // An empty group gives null rather than an empty list.
        if (imageModels == null || imageModels.isEmpty()) return null;
        List<String> result = new ArrayList<>();
        for (ImageModel model : imageModels) {
            result.add(model.getImageUrl());
        }
        return result;
    }

    private List<String> getPhotos(Intent data) {
        if (data == null) {
            return null;
        }
        // Returns null when the result carries no "selected_photos" list.
        return data.getStringArrayListExtra("selected_photos");
    }

    /**
     * Drops the references to the activity and view helper so this manager no longer holds the
     * destroyed activity; upload states that arrive later are dropped.
     */
    public void onDestroy() {
        mContext = null;
        mHelper = null;
    }

    private int getTagByViewId(int resId) {
        // Reverse of getViewIdByTag; unknown ids give 0, which updateState treats as not found.
        if (resId == R.id.contract_img) {
            return IMG_CONTRACT_TAG;
        }
        if (resId == R.id.invoice_img) {
            return IMG_INVOICE_TAG;
        }
        if (resId == R.id.license_img) {
            return IMG_LICENSE_TAG;
        }
        return 0;
    }

    /**
     * Contract images are limited to 6 and invoice and licence images to 2; unknown tags give 0.
     */
    private int getMaxImg(int tag) {
        switch (tag) {
            case IMG_CONTRACT_TAG:
                return 6;

            case IMG_INVOICE_TAG:
            case IMG_LICENSE_TAG:
                return 2;
        }
        return 0;
    }

    /**
     * Tags 0 and IMG_EXAMPLE give 0, which onActivityResult and curEditViewId callers treat as "no
     * view".
     */
    private int getViewIdByTag(int tag) {
        switch (tag) {
            case IMG_CONTRACT_TAG:
                return R.id.contract_img;

            case IMG_INVOICE_TAG:
                return R.id.invoice_img;

            case IMG_LICENSE_TAG:
                return R.id.license_img;
        }
        return 0;
    }
}
