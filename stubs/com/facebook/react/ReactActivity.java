/*
 * Stand-in for React Native: the real bridge needs native libraries that cannot load on the JVM.
 */
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

/** An activity that shows the React app: it makes the React context and becomes its current activity. */
public abstract class ReactActivity extends Activity {

    protected ReactInstanceManager getReactInstanceManager() {
        return ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getReactInstanceManager().createReactContextInBackground();
        getReactInstanceManager().onHostResume(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getReactInstanceManager().onHostResume(this);
    }
}
