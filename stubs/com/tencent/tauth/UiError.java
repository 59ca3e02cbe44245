/*
 * Stand-in for the QQ SDK (com.tencent.tauth), a sign-in service that no registry serves: it only
 * lets the app's QQ channel run. See Tencent.
 */
package com.tencent.tauth;

/** An error that QQ answered with. */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
