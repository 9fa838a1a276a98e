/*
 * Carries JSON messages between Java and the page in both directions. Page to Java: the injected
 * script calls send on the JsBridgeNative interface. send hops to the main thread and hands the
 * message to a registered BridgeHandler or to a waiting Java callback. Java to page: callHandler
 * builds a message, and toPage evaluates a call to _handleMessageFromNative. Those scripts wait in
 * mPending until onPageFinished injects the bridge script and flushes them. Callback ids tie
 * replies to requests: JAVA_CB_ on the Java side and cb_ on the page side.
 */
package com.bratatia.base.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JS bridge on the X5 web view: a loaded page gets WebViewJavascriptBridge.callHandler(name, data,
 * answer) for registered handlers and .registerHandler(name, function(data, respond)) for callHandler.
 */
public class BridgeWebView extends WebView {

	public static final String JS_OBJECT = "JsBridgeNative";

	/**
	 * The WebViewJavascriptBridge check makes a repeat injection into the same document return
	 * early, so the ready event fires only on the first injection.
	 */
	private static final String PAGE_SCRIPT = "(function(){if(window.WebViewJavascriptBridge)return;"
			+ "var handlers={},callbacks={},seq=0;"
			+ "function send(m){window." + JS_OBJECT + ".send(JSON.stringify(m));}"
			+ "window.WebViewJavascriptBridge={"
			+ "registerHandler:function(n,h){handlers[n]=h;},"
			+ "callHandler:function(n,d,cb){var m={handlerName:n,data:d};"
			+ "if(cb){m.callbackId='cb_'+(++seq);callbacks[m.callbackId]=cb;}send(m);},"
			+ "_handleMessageFromNative:function(s){var m=JSON.parse(s);"
			+ "if(m.responseId){var c=callbacks[m.responseId];delete callbacks[m.responseId];if(c)c(m.responseData);return;}"
			+ "var h=handlers[m.handlerName];if(h)h(m.data,function(d){if(m.callbackId)send({responseId:m.callbackId,responseData:d});});}};"
			+ "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);})();";

	public interface OnShouldOverrideUrlLoading {
		void onPageStarted(WebView view, String url, Bitmap favicon);

		void onPageFinished(WebView view, String url);

		boolean onShouldOverrideUrlLoading(WebView view, String url);
	}

	private final Map<String, BridgeHandler> mHandlers = new HashMap<>();
	/**
	 * Keyed by the JAVA_CB_ id sent in callHandler. fromPage removes the entry when the matching
	 * responseId arrives, so each callback runs at most once.
	 */
	private final Map<String, CallBackFunction> mCallbacks = new HashMap<>();
	private final Handler mMain = new Handler(Looper.getMainLooper());
	/** Held until the bridge script is in the page. */
	private List<String> mPending = new ArrayList<>();
	/**
	 * Pre-incremented, so the first id is JAVA_CB_1, and ids keep rising for the life of the view.
	 */
	private long mNextId;
	private OnShouldOverrideUrlLoading mUrlListener;

	public BridgeWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		// The page reaches this object as window.JsBridgeNative; of its methods, only those marked
		// @JavascriptInterface, here send, are callable from the page.
		addJavascriptInterface(this, JS_OBJECT);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// With no listener this returns false, so the web view loads the url itself.
				return mUrlListener != null && mUrlListener.onShouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// A new page start reopens the queue, so messages sent before that page has the
				// bridge wait for onPageFinished instead of running too early.
				mPending = mPending == null ? new ArrayList<>() : mPending;
				if (mUrlListener != null) {
					mUrlListener.onPageStarted(view, url, favicon);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The bridge script is evaluated first, so the queued calls to
				// _handleMessageFromNative find it defined.
				evaluateJavascript(PAGE_SCRIPT, null);
				if (mPending != null) {
					for (String script : mPending) {
						evaluateJavascript(script, null);
					}
				}
				// From here until the next onPageStarted, toPage evaluates each script
				// immediately.
				mPending = null;
				if (mUrlListener != null) {
					mUrlListener.onPageFinished(view, url);
				}
			}
		});
	}

	public void setOnShouldOverrideUrlLoading(OnShouldOverrideUrlLoading listener) {
		mUrlListener = listener;
	}

	public void registerHandler(String name, BridgeHandler handler) {
		mHandlers.put(name, handler);
	}

	public void callHandler(String handlerName, String data, CallBackFunction callback) {
		Map<String, Object> message = new HashMap<>();
		message.put("handlerName", handlerName);
		// data is sent as a JSON string value, so the page handler receives text rather than a
		// parsed object.
		message.put("data", data);
		if (callback != null) {
			String id = "JAVA_CB_" + (++mNextId);
			mCallbacks.put(id, callback);
			message.put("callbackId", id);
		}
		toPage(message);
	}

	/** The page's entry point (called on the page's JS thread). */
	@JavascriptInterface
	public void send(String json) {
		// Calls through the interface arrive off the main thread. Posting to the main looper keeps
		// the handler lookup, the callback removal and the web view calls together on one thread.
		// Malformed JSON is dropped.
		mMain.post(() -> {
			try {
				fromPage(new JSONObject(json));
			} catch (JSONException ignored) {
			}
		});
	}

	private void fromPage(JSONObject message) {
		// A message with a responseId is the page's reply to an earlier callHandler; anything else
		// is a request for a Java handler.
		if (message.has("responseId")) {
			CallBackFunction callback = mCallbacks.remove(message.optString("responseId"));
			if (callback != null) {
				callback.onCallBack(text(message, "responseData"));
			}
			return;
		}
		BridgeHandler handler = mHandlers.get(message.optString("handlerName"));
		// Read before dispatch so the reply lambda captures it. A request without a callbackId
		// gets no reply, whatever the handler answers.
		String callbackId = text(message, "callbackId");
		// A request that names an unregistered handler is dropped, and its page callback is never
		// called.
		if (handler != null) {
			handler.handler(text(message, "data"), answer -> {
				if (callbackId != null) {
					Map<String, Object> response = new HashMap<>();
					response.put("responseId", callbackId);
					response.put("responseData", answer);
					toPage(response);
				}
			});
		}
	}

	private static String text(JSONObject message, String key) {
		// isNull is true both for a missing key and for JSON null, so both become Java null
		// instead of the strings optString would return.
		return message.isNull(key) ? null : message.optString(key);
	}

	private void toPage(Map<String, Object> message) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// A call from any other thread re-posts itself to the main thread, so a handler that
			// answers from a worker thread is still delivered.
			mMain.post(() -> toPage(message));
			return;
		}
		// JSONObject.quote turns the JSON text into a JS string literal, which
		// _handleMessageFromNative passes to JSON.parse, so the page rebuilds the same object.
		String script = "WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(new JSONObject(message).toString()) + ");";
		// Before the current page's onPageFinished the script is queued; after it, the script runs
		// at once.
		if (mPending != null) {
			mPending.add(script);
		} else {
			evaluateJavascript(script, null);
		}
	}
}
