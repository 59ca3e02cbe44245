/*
 * Empty subclass of BaseWXPayEntryActivity for this package; all behaviour is inherited.
 */
package com.zendevan.testebook.wxapi;

import com.mobilepay.pay.weixinpay.activity.BaseWXPayEntryActivity;

public class WXPayEntryActivity extends BaseWXPayEntryActivity {
}
