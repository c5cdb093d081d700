/*
 * Activity that takes all of its behaviour from the Umeng SDK's WXCallbackActivity.
 */
package com.meltano.c2.mobile.umeng.share.activity;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
