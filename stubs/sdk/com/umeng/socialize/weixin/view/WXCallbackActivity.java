/*
 * Stand-in for the Umeng share SDK's WeChat callback screen (not served): the WeChat app calls it back with a
 * share's or sign-in's outcome. No WeChat app answers here, so it has nothing to hand on and closes at once.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
