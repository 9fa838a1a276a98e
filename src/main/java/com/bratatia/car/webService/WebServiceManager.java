/*
 * Builds the native services a bridged web view can call and registers each under its handler
 * name, all during construction. on_native_click maps to NativeClickService and on_native_callback
 * to NativeCallBackService, and both share the same IWebFun callbacks.
 */
package com.bratatia.car.webService;

import com.annimon.stream.Stream;
import com.bratatia.base.webview.BridgeWebView;
import com.bratatia.car.page.other.IWebFun;
import com.bratatia.car.webService.services.NativeCallBackService;
import com.bratatia.car.webService.services.NativeClickService;

import java.util.HashMap;
import java.util.Map;

public class WebServiceManager {

    public WebServiceManager(BridgeWebView webView, IWebFun callBacks) {
        Map<String, BaseNativeService> services = new HashMap<>();

        configServices(callBacks, services);

        injectService(webView, services);
    }

    private void configServices(IWebFun callBacks, Map<String, BaseNativeService> services) {
        services.put("on_native_click", new NativeClickService(callBacks));
        services.put("on_native_callback", new NativeCallBackService(callBacks));
    }

    private void injectService(BridgeWebView webView, Map<String, BaseNativeService> services) {
        // HashMap iteration order is unspecified, so the order in which names are registered is
        // not fixed.
        Stream.of(services).forEach(serviceEntry -> webView.registerHandler(serviceEntry.getKey(), serviceEntry.getValue()));
    }
}
