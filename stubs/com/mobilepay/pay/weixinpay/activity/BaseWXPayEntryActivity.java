/*
 * Stand-in for the payment library's WeChat Pay answer screen (billing, not rebuilt): no payment
 * is ever made, so it has nothing to report and closes at once.
 */
package com.mobilepay.pay.weixinpay.activity;

import android.app.Activity;
import android.os.Bundle;

public class BaseWXPayEntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
