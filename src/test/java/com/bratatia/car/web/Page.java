package com.bratatia.car.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bratatia.base.webview.BridgeWebView;
import com.bratatia.car.R;
import com.bratatia.car.stub.Host;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The web page's side of a screen: what its script sends through the bridge and receives. */
class Page {
    final BridgeWebView bridge;
    final android.webkit.WebView engine;

    Page(Activity activity) {
        bridge = activity.findViewById(R.id.webView);
        engine = (android.webkit.WebView) bridge.getView();
    }

    ShadowWebView shadow() {
        return shadowOf(engine);
    }

    /** The engine finished loading: the bridge script is in the page. */
    Page loaded() {
        shadow().getWebViewClient().onPageFinished(engine, shadow().getLastLoadedUrl());
        return this;
    }

    boolean follow(String link) {
        return shadow().getWebViewClient().shouldOverrideUrlLoading(engine, link);
    }

    /** WebViewJavascriptBridge.callHandler(handler, {action, params}[, callback]). */
    void call(String handler, String action, String params, String callbackId) throws JSONException {
        send(new JSONObject().put("handlerName", handler).put("callbackId", callbackId)
                .put("data", "{\"action\":\"" + action + "\",\"params\":" + params + "}"));
    }

    void click(String action, String params) throws JSONException {
        call("on_native_click", action, params, null);
    }

    void answer(String responseId) throws JSONException {
        send(new JSONObject().put("responseId", responseId).put("responseData", ""));
    }

    private void send(JSONObject message) {
        bridge.send(message.toString());
        settle();
    }

    /** The last message native code sent to the page, or null. */
    JSONObject received() throws JSONException {
        String js = shadow().getLastEvaluatedJavascript();
        if (js == null || !js.startsWith("WebViewJavascriptBridge._handleMessageFromNative(")) return null;
        return new JSONObject(new JSONArray("[" + js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')) + "]").getString(0));
    }

    /** The activity the app started next, created as the system would. */
    static <T extends Activity> ActivityController<T> start(Class<T> type) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Host.waitFor(() -> app.peekNextStartedActivity() != null);
        Intent next = app.getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    /** A frame's time: a pending layout pass holds posted work back till then. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
