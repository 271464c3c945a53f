package com.dorrivan.integrate.wxapi;

import android.app.Activity;

/**
 * 微信支付回调的实体类，名称不能改变
 */
public class WXPayEntryActivity extends Activity {
}
