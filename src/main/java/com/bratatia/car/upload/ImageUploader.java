/*
 * Keeps each upload's Call against the caller's key in mPending and turns the matching Upload or
 * Error reply from the bus into a done or failed report for the listener. It registers on the bus
 * when the first upload becomes pending and unregisters when the last reply is taken, so it hears
 * nothing while idle.
 */
package com.bratatia.car.upload;

import com.bratatia.base.util.EventBusUtil;
import com.bratatia.car.business.Requestor;
import com.bratatia.car.business.Result;
import com.bratatia.car.retype.RetTypes;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import retrofit2.Call;

/**
 * Uploads picked photos (Requestor.system.upload) and reports each one's state by key:
 * 0 uploading, 1 done (with its url), 2 failed. On the bus only while uploads are pending.
 */
public class ImageUploader {

    public static final int STATE_UPLOADING = 0;
    public static final int STATE_DONE = 1;
    public static final int STATE_FAILED = 2;

    public interface OnStateUpdateListener {
        void onStateUpdate(String key, int imageState, String imageUrl);
    }

    private OnStateUpdateListener mListener;
    /**
     * Keyed by Call, so the same key can be pending twice at once, and each reply removes only its
     * own call.
     */
    private final Map<Call, String> mPending = new HashMap<>();

    public void setOnStateUpdateListener(OnStateUpdateListener listener) {
        mListener = listener;
    }

    public void upload(String key, String filePath) {
        // Registers only on the step from none pending to one, matching the unregister in take
        // when the map empties again.
        if (mPending.isEmpty()) EventBusUtil.register(this);
        mPending.put(Requestor.system.upload(filePath), key);
        report(key, STATE_UPLOADING, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_protocol(RetTypes.Upload upload) {
        String key = take(upload);
        if (key != null) report(key, STATE_DONE, upload.url());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handle_error(RetTypes.Error error) {
        String key = take(error);
        if (key != null) report(key, STATE_FAILED, null);
    }

    private String take(Result result) {
        for (Iterator<Map.Entry<Call, String>> it = mPending.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Call, String> entry = it.next();
            // The first pending call this reply belongs to is removed and its key returned; a
            // reply for no pending call gives null and is dropped.
            if (result.needHandle(entry.getKey())) {
                it.remove();
                if (mPending.isEmpty()) EventBusUtil.unregister(this);
                return entry.getValue();
            }
        }
        return null;
    }

    private void report(String key, int state, String url) {
        if (mListener != null) mListener.onStateUpdate(key, state, url);
    }
}
