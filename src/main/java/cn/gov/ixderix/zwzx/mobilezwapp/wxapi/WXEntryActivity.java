/*
 * Declares an activity that inherits all its behavior from WXCallbackActivity and adds nothing.
 */
package cn.gov.ixderix.zwzx.mobilezwapp.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
