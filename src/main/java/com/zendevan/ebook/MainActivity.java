package com.zendevan.ebook;

import com.dorsario.umeng.RNUMengManager;
import com.facebook.react.ReactActivity;

public class MainActivity extends ReactActivity {

    @Override
    protected void onResume() {
        super.onResume();
        RNUMengManager.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        RNUMengManager.onPause(this);
    }
}
