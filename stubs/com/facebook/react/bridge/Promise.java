/*
 * Stand-in for React Native: the real bridge needs native libraries that cannot load on the JVM.
 */
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message, Throwable throwable);
}
