/*
 * Base for web view bridge handlers, holding the IWebFun callbacks given to subclasses.
 */
package com.bratatia.car.webService;

import com.bratatia.base.webview.BridgeHandler;
import com.bratatia.car.page.other.IWebFun;

public abstract class BaseNativeService implements BridgeHandler {

    private IWebFun mWebFun;

    public BaseNativeService(IWebFun fun) {
        mWebFun = fun;
    }

    protected IWebFun getWebFun() {
        return mWebFun;
    }
}
