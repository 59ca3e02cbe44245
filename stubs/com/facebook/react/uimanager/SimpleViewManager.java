/*
 * Stand-in for React Native: the real bridge needs native libraries that cannot load on the JVM.
 */
package com.facebook.react.uimanager;

import android.view.View;

/** A view manager whose views have no React children. */
public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
