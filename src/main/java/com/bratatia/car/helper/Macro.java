package com.bratatia.car.helper;

/**
 * Build switches and addresses. The API and the web pages live on one server, set by
 * {@link #setServer(String)} or the system property "app.server"; loopback by default.
 */
public class Macro {

    public static boolean DEBUG = false;

    private static String sServer = System.getProperty("app.server", "http://127.0.0.1:8866/");

    public static void setServer(String server) { sServer = server.endsWith("/") ? server : server + "/"; }
    public static String API_BASE() { return sServer + "api/"; }
    public static String WEB_BASE() { return sServer + "h5/"; }

    public interface OnDebugListener {
        void debug();
    }

    public static void debugMode(OnDebugListener onDebug) { if (DEBUG && onDebug != null) onDebug.debug(); }

    /** Runs onDebug in debug builds, onRelease otherwise. */
    public static void debugMode(OnDebugListener onDebug, OnDebugListener onRelease) {
        OnDebugListener l = DEBUG ? onDebug : onRelease;
        if (l != null) l.debug();
    }

    public static String URL_APP_UPDATE() { return WEB_BASE() + "app/update"; }
    public static String URL_GOODS_DETAIL(int goodsId, int cityId) {
        return WEB_BASE() + "goods/detail?goods_id=" + goodsId + "&city_id=" + cityId;
    }
    public static String URL_SHARE_BONUS() { return WEB_BASE() + "bonus/lottery"; }
    public static String URL_SPECIAL(int specialId) { return WEB_BASE() + "article/detail?special_id=" + specialId; }
    public static String URL_MSG() { return WEB_BASE() + "member/messages"; }
    public static String URL_SUGGEST() { return WEB_BASE() + "member/suggest"; }
    public static String URL_HELP_US() { return WEB_BASE() + "help"; }
    public static String URL_INVITE_FRIEND() { return WEB_BASE() + "member/invite"; }
}
