package com.meltano.c2.mobile.umeng.share.activity;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 分享功能所需的额外回调
 */
public class WBShareActivity extends WBShareCallBackActivity{}
