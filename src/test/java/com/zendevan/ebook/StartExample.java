/*
 * Runs one Robolectric test from a plain main and prints what the React context registered. main
 * runs the nested Start class through JUnitCore, prints each failure's stack trace to stderr, and
 * exits with status 0 on success or 1 otherwise. Start sets up MainActivity and takes the current
 * context from the application's instance manager. It then prints the activity's class name, each
 * native module's JS name and each view manager's name.
 */
package com.zendevan.ebook;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: launches MainActivity under Robolectric and, playing JavaScript's
 * part, prints the JS names of the registered native modules and view managers.
 */
public class StartExample {

    public static void main(String[] args) {
        // Start carries the Robolectric runner, so JUnitCore runs it inside Robolectric's Android
        // environment rather than main calling it directly.
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Start {
        @Test
        public void start() {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ReactInstanceManager manager = ((ReactApplication) RuntimeEnvironment.getApplication())
                    .getReactNativeHost().getReactInstanceManager();
            // The cast is needed because getOrCreateViewManagers takes a ReactApplicationContext,
            // not the plain ReactContext the getter returns.
            ReactApplicationContext context = (ReactApplicationContext) manager.getCurrentReactContext();
            System.out.println("Started " + activity.getClass().getName());
            for (NativeModule module : context.getNativeModules()) {
                System.out.println("native module: " + module.getName());
            }
            for (ViewManager viewManager : manager.getOrCreateViewManagers(context)) {
                System.out.println("view manager:  " + viewManager.getName());
            }
        }
    }
}
