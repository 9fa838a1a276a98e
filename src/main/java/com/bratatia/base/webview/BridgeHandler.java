package com.bratatia.base.webview;

/** A native handler the page calls by name; function answers the page's callback. */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
