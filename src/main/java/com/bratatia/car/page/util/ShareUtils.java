/*
 * Sends a link or a bitmap to QQ or WeChat, choosing the target from the share type string. share
 * and shareImg handle QQ themselves through a new Tencent instance and the listener; every other
 * type goes to shareToWx, which checks that WeChat is installed and sends through PayUtil.api().
 * The listener is used only for QQ.
 */
package com.bratatia.car.page.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.bratatia.base.exts.ToastEx;
import com.bratatia.car.model.ShareModel;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares to WeChat moments ("share_time_line"), a WeChat friend ("share_friend") or QQ ("share_qq");
 * WeChat answers through wxapi.WXEntryActivity, QQ through listener.
 */
public class ShareUtils {

    public static final String QQ_APP_ID = "qq_app_id";

    public static void share(Activity activity, ShareModel model, IUiListener listener) {
        // Any type but share_qq, an unknown one included, is shared to WeChat.
        if ("share_qq".equals(model.share_type())) {
            Bundle params = new Bundle();
            // The default type is a link card built from title, summary, target url and image url.
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
            params.putString(QQShare.SHARE_TO_QQ_TITLE, model.title());
            params.putString(QQShare.SHARE_TO_QQ_SUMMARY, model.sub_title());
            params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, model.url());
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, model.img_url());
            Tencent.createInstance(QQ_APP_ID, activity).shareToQQ(activity, params, listener);
            return;
        }
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = model.url();
        WXMediaMessage msg = new WXMediaMessage(page);
        msg.title = model.title();
        msg.description = model.sub_title();
        shareToWx(msg, model.share_type());
    }

    public static void shareImg(Activity activity, String shareType, Bitmap bitmap, int thumbWidth, int thumbHeight,
                                IUiListener listener) {
        if ("share_qq".equals(shareType)) {
            // QQ takes the image as a local file.
            File file = new File(activity.getCacheDir(), "share_img.jpg");
            // The file has a fixed name in the app cache, so each QQ image share overwrites the
            // previous file; on a write error nothing is shared.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                ToastEx.show("图片保存失败");
                return;
            }
            Bundle params = new Bundle();
            params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
            params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, file.getAbsolutePath());
            Tencent.createInstance(QQ_APP_ID, activity).shareToQQ(activity, params, listener);
            return;
        }
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        // The thumbnail is a separate scaled copy at the caller's size, while the full bitmap
        // travels in the image object.
        msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, thumbWidth, thumbHeight, true));
        shareToWx(msg, shareType);
    }

    private static void shareToWx(WXMediaMessage msg, String shareType) {
        if (!PayUtil.installWx()) {
            ToastEx.show("请先安装微信!");
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // WeChat returns the transaction in its reply; share_friend followed by the current millis
        // keeps replies of different shares apart.
        req.transaction = shareType + System.currentTimeMillis();
        req.message = msg;
        // Only share_time_line posts to moments; share_friend and any other type go to a chat.
        req.scene = "share_time_line".equals(shareType)
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        PayUtil.api().sendReq(req);
    }
}
