/*
 * Stores the session and the last profile JSON in the private app_state preferences file.
 * ResponseHandler writes them when login or profile replies arrive, Requestor reads the token, and
 * LoginInterceptor checks hasLogined.
 */
package com.bratatia.car.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratatia.car.app.AppApplication;
import com.bratatia.car.retype.RetTypes;

/** What the app keeps between runs: the session and the last profile received. */
public class AppState {

    /**
     * Looked up through the application instance on every call, so use before
     * AppApplication.onCreate fails.
     */
    public static SharedPreferences prefs() {
        return AppApplication.getInstance().getSharedPreferences("app_state", Context.MODE_PRIVATE);
    }
    /**
     * Null until a profile reply has been saved, and again after Account.clear.
     */
    public static String userInfoJson() { return prefs().getString("user_info", null); }
    public static void saveUserInfo(String json) { prefs().edit().putString("user_info", json).apply(); }

    public static class Account {

        /** A signed-in member: a login with has_author was saved. */
        public static boolean hasLogined() { return prefs().getBoolean("has_author", false) && memberId() != 0; }

        /**
         * Overwrites all four session keys at once; has_author false keeps hasLogined false even
         * with a member id.
         */
        public static void save(RetTypes.RAccount.LoginModel model) {
            prefs().edit()
                    .putString("token", model.token())
                    .putBoolean("has_author", model.has_author())
                    .putInt("member_id", model.member_id())
                    .putString("mobile", model.mobile())
                    .apply();
        }

        /**
         * Also drops user_info, so clearing the session clears the saved profile too.
         */
        public static void clear() {
            prefs().edit().remove("token").remove("has_author").remove("member_id")
                    .remove("mobile").remove("user_info").apply();
        }

        /**
         * 0 is the default when none is saved, which hasLogined treats as no member.
         */
        public static int memberId() { return prefs().getInt("member_id", 0); }
        public static String mobile() { return prefs().getString("mobile", ""); }
        public static String token() { return prefs().getString("token", ""); }
    }
}
