/*
 * Stand-in for the QQ SDK (com.tencent.tauth), a sign-in service that no registry serves: it only
 * lets the app's QQ channel run. See Tencent.
 */
package com.tencent.tauth;

/** Receives the outcome of a login or share that QQ answered. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();

    void onWarning(int warningCode);
}
