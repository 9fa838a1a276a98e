/*
 * Callback a page message reaches by handler name; function carries the reply back to the page.
 */
package com.bratatia.base.webview;

public interface BridgeHandler {
	void handler(String data, CallBackFunction function);
}
