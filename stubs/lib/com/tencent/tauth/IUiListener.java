// Stand-in for the QQ open SDK's com.tencent.tauth.IUiListener (not served): the error callback
// the Tencent stand-in calls.
package com.tencent.tauth;

public interface IUiListener {
    void onError(Object error);
}
