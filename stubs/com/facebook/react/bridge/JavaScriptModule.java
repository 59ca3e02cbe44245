/*
 * Stand-in for React Native: the real bridge needs native libraries that cannot load on the JVM.
 */
package com.facebook.react.bridge;

/** An interface whose methods are carried out on the JavaScript side. */
public interface JavaScriptModule {
}
