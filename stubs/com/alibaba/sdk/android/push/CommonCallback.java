/*
 * Stand-in for the Aliyun push SDK: its push channel and servers cannot be had here, and push is a
 * device service the project does not rebuild. It lets the project's push code run.
 */
package com.alibaba.sdk.android.push;

/** The answer to one push-service call. */
public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
