package com.zendevan.ebook;

import android.content.Intent;

import com.dorsario.social.base.TerminusSocialManager;
import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TerminusSocialManager.getInstance().handleActivityResult(requestCode, resultCode, data);
    }
}
