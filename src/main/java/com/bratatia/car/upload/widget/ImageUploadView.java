/*
 * A four-column grid that rebuilds every cell from mDatas on each change: one cell per photo with
 * its upload state, then an add cell while below mMaxImg. New photos get a key from a static
 * counter and go through the shared ImageUploader as "primaryKey|key". Since updateState compares
 * only the part after the bar, the owner must strip the prefix before passing results back. Clicks
 * go to the listener, except that a tap on a failed photo retries it.
 */
package com.bratatia.car.upload.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratatia.car.R;
import com.bratatia.car.upload.ImageUploader;
import com.bumptech.glide.Glide;
import com.syiyi.library.MultiStyleHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A group of photos being uploaded, plus an add cell while fewer than the max. Clicks report
 * (1, primary key, free count) to pick and (2, primary key, paths, index) to preview; a tap on
 * a failed photo uploads it again.
 */
public class ImageUploadView extends GridLayout {

    public static class ImageModel {

        private final String primaryKey;
        private final String path;
        private String imageUrl;
        /**
         * It starts at 0, which equals STATE_UPLOADING, so models given through setDatas show as
         * uploading until a state is set.
         */
        private int imageState;

        ImageModel(String primaryKey, String path) {
            this.primaryKey = primaryKey;
            this.path = path;
        }

        public String getPrimaryKey() {
            return primaryKey;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public int getImageState() {
            return imageState;
        }
    }

    /**
     * Static, so keys stay unique across all views: two views adding one photo each get img1 and
     * img2.
     */
    private static int sSeq;

    private MultiStyleHolder.OnActionListener<ImageModel> mListener;
    private int mPrimaryKey;
    /**
     * It is 0 until setMaxImg runs, so before that addImage adds nothing and no add cell shows.
     */
    private int mMaxImg;
    /**
     * Must be set before addImage or a retry tap, since upload calls it without a check.
     */
    private ImageUploader mUploader;
    private List<ImageModel> mDatas = new ArrayList<>();

    public ImageUploadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(4);
    }

    public void setClickListener(MultiStyleHolder.OnActionListener<ImageModel> listener) {
        mListener = listener;
    }

    public void setPrimaryKey(int primaryKey) {
        mPrimaryKey = primaryKey;
    }

    public void setMaxImg(int maxImg) {
        mMaxImg = maxImg;
        refresh();
    }

    public void setUploader(ImageUploader uploader) {
        mUploader = uploader;
    }

    /** Keeps the given list and edits it in place. */
    public void setDatas(List<ImageModel> datas) {
        mDatas = datas;
        refresh();
    }

    public void addImage(String path) {
        // Photos past the limit are silently ignored; e.g. with max 4 and 4 shown, the fifth is
        // dropped.
        if (mDatas.size() >= mMaxImg) return;
        ImageModel model = new ImageModel("img" + (++sSeq), path);
        mDatas.add(model);
        upload(model);
    }

    public void updateState(String key, int state) {
        for (ImageModel model : mDatas) {
            // Sets every model with that key; an unknown key changes nothing but still redraws.
            if (model.primaryKey.equals(key)) model.imageState = state;
        }
        refresh();
    }

    /** Drops the photos removed in the preview. */
    public void setDatasAfterPreView(List<String> paths) {
        if (paths == null) return;
        for (Iterator<ImageModel> it = mDatas.iterator(); it.hasNext(); ) {
            // Matches by path, so every model whose path was kept stays.
            if (!paths.contains(it.next().path)) it.remove();
        }
        refresh();
    }

    private void upload(ImageModel model) {
        model.imageState = ImageUploader.STATE_UPLOADING;
        refresh();
        // The view's own key as prefix lets one uploader serve several views; e.g. view 3
        // uploading img2 sends "3|img2".
        mUploader.upload(mPrimaryKey + "|" + model.primaryKey, model.path);
    }

    private void refresh() {
        // Every redraw rebuilds each cell and reloads each photo through Glide.
        removeAllViews();
        // A snapshot of all paths at this redraw, shared by every cell's preview click.
        List<String> paths = new ArrayList<>();
        for (ImageModel model : mDatas) {
            paths.add(model.path);
        }
        for (int i = 0; i < mDatas.size(); i++) {
            ImageModel model = mDatas.get(i);
            int index = i;
            // Done photos get an empty label, which addCell hides.
            View cell = addCell(model.imageState == ImageUploader.STATE_UPLOADING ? "上传中" : model.imageState == ImageUploader.STATE_FAILED ? "失败,点击重试" : "");
            Glide.with(getContext()).load(new File(model.path)).into((ImageView) cell.findViewById(R.id.iv_image));
            cell.setOnClickListener(v -> {
                if (model.imageState == ImageUploader.STATE_FAILED) {
                    upload(model);
                } else if (mListener != null) {
                    // Action 2 carries the view key, every path and this cell's index for the
                    // preview.
                    mListener.onClick(v, model, null, 2, mPrimaryKey, paths, index);
                }
            });
        }
        if (mDatas.size() < mMaxImg) {
            addCell("+ 添加").setOnClickListener(v -> {
                // The free count is taken at click time: max 9 with 3 photos reports 6.
                if (mListener != null) mListener.onClick(v, null, null, 1, mPrimaryKey, mMaxImg - mDatas.size());
            });
        }
    }

    private View addCell(String state) {
        // Inflated unattached so that addView places it as the grid's next cell.
        View cell = LayoutInflater.from(getContext()).inflate(R.layout.widget_upload_image, this, false);
        TextView tvState = cell.findViewById(R.id.tv_state);
        tvState.setText(state);
        tvState.setVisibility(state.isEmpty() ? GONE : VISIBLE);
        addView(cell);
        return cell;
    }
}
