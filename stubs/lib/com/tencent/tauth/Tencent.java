// Stand-in for the QQ open SDK's com.tencent.tauth.Tencent (not served): only what ShareUtils
// calls. shareToQQ hands the share to the QQ app by an intent.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mobileqq").putExtras(params));
        } catch (ActivityNotFoundException e) {
            if (listener != null) listener.onError(e.getMessage());
        }
    }
}
