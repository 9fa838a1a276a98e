/*
 * Static helpers shared across screens: opening links, dialling, dialogs, status-bar tint,
 * clipboard, avatar loading, date formatting, input checks, and small values kept in AndroidKit's
 * shared preferences such as the push alias, last location, guide flag and cart count. The session
 * itself comes from AppState. loginFinish ties several of these together after a login: it stores
 * the phone number, points push at the member, posts LoginStatus and optionally opens the main
 * screen.
 */
package com.bratatia.car.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bratatia.base.exts.ToastEx;
import com.bratatia.base.help.AndroidKit;
import com.bratatia.base.help.ViewHelper;
import com.bratatia.base.util.EventBusUtil;
import com.bratatia.car.R;
import com.bratatia.car.app.AppApplication;
import com.bratatia.car.model.AppConfiger;
import com.bratatia.car.model.Tags;
import com.bratatia.car.page.main.MainActivity;
import com.bratatia.car.webService.model.LoginStatus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class FunctorHelper {

    private static final String KEY_PUSH_ALIAS = "push_alias";
    private static final String KEY_LAT = "location_lat";
    private static final String KEY_LNG = "location_lng";

    /**
     * Eleven digits starting with 1 and then 3-9; e.g. a number beginning 12 fails, and so does
     * one with ten digits.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * A local part of word characters, dots, plus or minus, then a domain with at least one dot; a
     * bare host such as a@b fails.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    // jyc://host/group/path?params, a route path, or a web page (shown in the web screen).
    public static void OpenByRouter(String url) {
        // A null or empty link does nothing.
        if (TextUtils.isEmpty(url)) return;
        // Anything starting with http, https included, opens in the web screen with the link as
        // the url extra; a leading slash is a route path; anything else is parsed as a Uri.
        if (url.startsWith("http")) {
            ARouter.getInstance().build("/web/web").withString("url", url).navigation();
        } else if (url.startsWith("/")) {
            ARouter.getInstance().build(url).navigation();
        } else {
            ARouter.getInstance().build(Uri.parse(url)).navigation();
        }
    }

    public static void copyToClipBoard(Context context, String text) {
        CopyBoardManager.copyDataToClipboard(text, context);
        ToastEx.show("已复制到剪贴板");
    }

    public static void callService(Context context) {
        callService(context, null);
    }

    // Dials phone, else the service number; callers hold CALL_PHONE.
    @SuppressLint("MissingPermission")
    public static void callService(Context context, String phone) {
        // An empty or null phone falls back to the configured service number, which may itself be
        // empty.
        String number = TextUtils.isEmpty(phone) ? getAppMobile(context) : phone;
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        // Starting an activity from a context that is not an Activity needs NEW_TASK.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String getAppMobile(Context context) {
        // Empty when service_mobile is not configured.
        return AppConfiger.INSTANCE.get("service_mobile", "");
    }

    public static void createDialog(Context context, String title, String content, String buttonName,
                                    DialogInterface.OnClickListener ok) {
        // Shown at once; only a positive button is added.
        new AlertDialog.Builder(context).setTitle(title).setMessage(content)
                .setPositiveButton(buttonName, ok).show();
    }

    public static void createDialog(Context context, String title, String content,
                                    DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        // Button labels are fixed to confirm and cancel.
        new AlertDialog.Builder(context).setTitle(title).setMessage(content)
                .setPositiveButton("确定", ok).setNegativeButton("取消", cancel).show();
    }

    // Dark status-bar icons on a light colour.
    public static void changeStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // An RGB average above 160 counts as light: e.g. 0xF0F0F0 averages 240 and gets dark
        // icons, pure red averages 85 and keeps light icons.
        boolean light = (Color.red(color) + Color.green(color) + Color.blue(color)) / 3 > 160;
        // Only the light-status-bar bit changes; the other system UI flags are kept.
        decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    // The member the push alias is bound to.
    public static void setMemberId(int memberId) {
        // The id is stored as text under the push alias key; getMemberId returns an empty string
        // until it is set.
        AndroidKit.getSharedPreferences().edit().putString(KEY_PUSH_ALIAS, String.valueOf(memberId)).apply();
    }

    public static String getMemberId() {
        return AndroidKit.getSharedPreferences().getString(KEY_PUSH_ALIAS, "");
    }

    // One network location fix, kept in the preferences.
    @SuppressLint("MissingPermission")
    public static void requestGps() {
        LocationManager lm = (LocationManager) AppApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        // No fix is requested when the network provider is off or unavailable, and nothing is
        // stored then.
        if (lm == null || !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) return;
        // Callbacks arrive on the main looper; only onLocationChanged writes, storing latitude and
        // longitude as strings.
        lm.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                AndroidKit.getSharedPreferences().edit()
                        .putString(KEY_LAT, String.valueOf(location.getLatitude()))
                        .putString(KEY_LNG, String.valueOf(location.getLongitude())).apply();
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
            }
        }, Looper.getMainLooper());
    }

    public static boolean getGuideEnable() {
        // True until setGuideShown has stored the flag.
        return !AndroidKit.getSharedPreferences().getBoolean(Tags.GUIDE_ACTIVITY, false);
    }

    public static void setGuideShown() {
        AndroidKit.getSharedPreferences().edit().putBoolean(Tags.GUIDE_ACTIVITY, true).apply();
    }

    public static void loginFinish(Activity activity, boolean need2Main) {
        // Reads AppState, so this must run after the login reply has been saved there.
        AndroidKit.getSharedPreferences().edit().putString(Tags.PHONE_NUM, AppState.Account.mobile()).apply();
        // The push receiver is switched to the signed-in member.
        AppApplication.getInstance().getPushManager().setReceiver(AppState.Account.memberId());
        EventBusUtil.post(new LoginStatus(true));
        if (need2Main) MainActivity.Companion.open();
        // A null activity is allowed; nothing is finished then.
        if (activity != null) activity.finish();
    }

    // Loads url unless it is already shown; returns what is shown now.
    public static String setAvatar(ViewHelper helper, int imageViewId, String url, String previousUrl) {
        // An empty url shows the default image and returns null, so the next non-empty url always
        // loads.
        if (TextUtils.isEmpty(url)) {
            helper.setImage(imageViewId, R.drawable.default_avatar);
            return null;
        }
        // An equal url is not loaded again; 0.5f is passed through to ViewHelper.
        if (!url.equals(previousUrl)) helper.setImage(imageViewId, url, 0.5f);
        return url;
    }

    public static String replaceMobile(String mobile) {
        // Null or shorter than 11 is returned unchanged; otherwise characters 3 to 6 are masked,
        // e.g. 13812345678 becomes 138****5678.
        if (mobile == null || mobile.length() < 11) return mobile;
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    public static void refreshCartNum() {
        // Copies the in-memory count from AppApplication into the cart_num preference.
        AndroidKit.getSharedPreferences().edit().putInt("cart_num", AppApplication.getInstance().getCartNum()).apply();
    }

    // Seconds; 0 when date does not parse.
    public static long getTimestamp(String date, String pattern) {
        if (TextUtils.isEmpty(date)) return 0;
        try {
            // Parsed with Locale.CHINA in the device's default time zone, then cut from
            // milliseconds to seconds.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime() / 1000L;
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String realTimeShort(long seconds) {
        return format(seconds, "yyyy-MM-dd");
    }

    public static String realTimeLongPrecise(long seconds) {
        return format(seconds, "yyyy-MM-dd HH:mm:ss");
    }

    private static String format(long seconds, String pattern) {
        // Seconds are scaled to milliseconds in long arithmetic and formatted in the default time
        // zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000L));
    }

    /**
     * Zero or a negative n gives an empty string.
     */
    public static String addBlank(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(' ');
        return sb.toString();
    }

    public static boolean regexPhone(String text) {
        // Null is false rather than an exception; the same holds for regexEmail.
        return text != null && PHONE.matcher(text).matches();
    }

    public static boolean regexEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }
}
