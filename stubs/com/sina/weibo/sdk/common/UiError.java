/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), a sign-in service whose served version has
 * another API: it only lets the app's Sina channel run. See openapi.WBAPIFactory.
 */
package com.sina.weibo.sdk.common;

/** An error that Weibo answered with. */
public class UiError {
    public int errorCode;
    public String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
