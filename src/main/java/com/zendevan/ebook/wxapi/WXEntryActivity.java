package com.zendevan.ebook.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.dorsario.social.base.TerminusSocialManager;
import com.dorsario.social.wechat.TerminusSocialWechatChannel;

/**
 * WeChat answers login and share here; the intent is handed on to the WeChat channel.
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TerminusSocialManager.getInstance().handleActivityResult(TerminusSocialWechatChannel.REQUEST_CODE,
                TerminusSocialWechatChannel.RESULT_CODE, getIntent());
        finish();
    }
}
