/*
 * A single-method callback that receives one string of data.
 */
package com.bratatia.base.webview;

public interface CallBackFunction {
	void onCallBack(String data);
}
