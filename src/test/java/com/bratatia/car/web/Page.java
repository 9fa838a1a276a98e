package com.bratatia.car.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratatia.base.webview.BridgeWebView;
import com.bratatia.car.R;
import com.bratatia.car.stub.Host;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

/** The web page's side of a screen: its bridge messages and what it receives. */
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

    /** The engine finished loading: the bridge script is in place. */
    Page loaded() {
        shadow().getWebViewClient().onPageFinished(engine, shadow().getLastLoadedUrl());
        return this;
    }

    /** A link the page follows. */
    boolean follow(String url) {
        return shadow().getWebViewClient().shouldOverrideUrlLoading(engine, url);
    }

    /** WebViewJavascriptBridge.callHandler(handler, data[, callback]) as the page's script sends it. */
    void call(String handler, String data, String callbackId) throws JSONException {
        JSONObject m = new JSONObject().put("handlerName", handler).put("data", data);
        if (callbackId != null) m.put("callbackId", callbackId);
        bridge.send(m.toString());
        shadowOf(Looper.getMainLooper()).idle();
    }

    void answer(String responseId, String data) throws JSONException {
        bridge.send(new JSONObject().put("responseId", responseId).put("responseData", data).toString());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last message native code sent to the page. */
    JSONObject received() throws JSONException {
        String js = shadow().getLastEvaluatedJavascript();
        String arg = js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'));
        return new JSONObject(new JSONArray("[" + arg + "]").getString(0));
    }

    /** The activity the app started next, created as the system would. */
    static <T extends Activity> T start(Class<T> type) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Host.waitFor(() -> app.peekNextStartedActivity() != null);
        Intent next = app.getNextStartedActivity();
        if (!type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("started " + next.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** A shown TextView whose text contains part, or null. */
    static TextView text(View root, String part) {
        if (root == null || !root.isShown()) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(part)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), part);
                if (found != null) return found;
            }
        }
        return null;
    }
}
