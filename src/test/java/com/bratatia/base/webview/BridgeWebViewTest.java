/*
 * Tests the JS bridge in both directions under Robolectric, using the shadow of the bridge's
 * underlying WebView. Calls from the page are simulated with send followed by a main-looper run.
 * Calls from native come out as _handleMessageFromNative scripts, which lastMessageToPage unwraps.
 * pageLoaded must run before anything reaches the page, because onPageFinished injects the bridge
 * script.
 */
package com.bratatia.base.webview;

import android.app.Activity;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page side is played by calling the bridge's JS object and reading the script it evaluates. */
@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewTest {

    private BridgeWebView mBridge;
    private ShadowWebView mPage;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mBridge = new BridgeWebView(activity, null);
        // X5 runs on the system WebView here.
        mPage = shadowOf((android.webkit.WebView) mBridge.getView());
        // The bridge registers itself as the page's JS object, so calling send on it is what the
        // page would do.
        assertSame(mBridge, mPage.getJavascriptInterface(BridgeWebView.JS_OBJECT));
    }

    /** Lets the clock pass a frame, so the queued message runs after the next layout pass. */
    private static void runMainLooper() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void pageLoaded() {
        // Calls the bridge's onPageFinished directly, as a finished load would. This injects the
        // bridge script and delivers calls held until then.
        mBridge.getWebViewClient().onPageFinished(mBridge, "http://127.0.0.1/page");
    }

    /** The message of the last _handleMessageFromNative script the page got. */
    private JSONObject lastMessageToPage() throws Exception {
        String script = mPage.getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromNative(";
        assertTrue(script, script.startsWith(prefix));
        // Cuts off the prefix and the call's two closing characters, leaving the quoted string
        // argument. Wrapping it as {"m": ...} lets the JSON parser unescape it, so
        // "{\"responseId\":\"cb_7\"}" becomes an object whose responseId is cb_7.
        String quoted = script.substring(prefix.length(), script.length() - 2);
        return new JSONObject(new JSONObject("{\"m\":" + quoted + "}").getString("m"));
    }

    @Test
    public void pageCallsNativeHandlerAndGetsItsAnswer() throws Exception {
        List<String> received = new ArrayList<>();
        mBridge.registerHandler("on_native_click", (data, function) -> {
            received.add(data);
            function.onCallBack("{\"login\":true}");
        });
        pageLoaded();
        assertTrue(mPage.getLastEvaluatedJavascript().contains("window.WebViewJavascriptBridge="));

        // The page's call carries the handler name, the data as an escaped JSON string, and the
        // callbackId that the answer must bring back.
        mBridge.send("{\"handlerName\":\"on_native_click\",\"data\":\"{\\\"action\\\":\\\"login\\\"}\",\"callbackId\":\"cb_7\"}");
        runMainLooper();

        assertEquals(1, received.size());
        assertEquals("{\"action\":\"login\"}", received.get(0));
        JSONObject answer = lastMessageToPage();
        // The answer is tied to the call by a responseId equal to the page's callbackId.
        assertEquals("cb_7", answer.getString("responseId"));
        assertEquals("{\"login\":true}", answer.getString("responseData"));
    }

    @Test
    public void nativeCallsPageHandlerAndGetsItsAnswer() throws Exception {
        List<String> answers = new ArrayList<>();
        // Called before the page has loaded: held until the bridge script is in the page.
        mBridge.callHandler("onRecvResponse", "{\"bonus\":1}", answers::add);
        // Null shows that no script at all was evaluated before the load.
        assertNull(mPage.getLastEvaluatedJavascript());
        pageLoaded();

        JSONObject call = lastMessageToPage();
        assertEquals("onRecvResponse", call.getString("handlerName"));
        assertEquals("{\"bonus\":1}", call.getString("data"));

        // The page answers by echoing the generated callbackId as responseId, and the native
        // callback then receives responseData exactly once.
        mBridge.send("{\"responseId\":\"" + call.getString("callbackId") + "\",\"responseData\":\"again\"}");
        runMainLooper();
        assertEquals(1, answers.size());
        assertEquals("again", answers.get(0));
    }
}
