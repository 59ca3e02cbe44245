/*
 * React Native's main activity, which also passes lifecycle and activity results on to the
 * analytics and social SDKs.
 */
package com.zendevan.ebook;

import android.content.Intent;

import com.dorsario.social.base.TerminusSocialManager;
import com.dorsario.umeng.RNUMengManager;
import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume and pause goes to the analytics manager, after the superclass call.
        RNUMengManager.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        RNUMengManager.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the social manager after React's own handling, so login or share results
        // reach it.
        TerminusSocialManager.getInstance().handleActivityResult(requestCode, resultCode, data);
    }
}
