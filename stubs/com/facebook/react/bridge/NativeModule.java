/*
 * Stand-in for React Native: the real bridge needs native libraries that cannot load on the JVM.
 */
package com.facebook.react.bridge;

/** A module JavaScript reaches by its name. */
public interface NativeModule {
    String getName();
}
