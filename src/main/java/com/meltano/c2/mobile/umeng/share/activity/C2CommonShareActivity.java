/*
 * Empty activity that only runs the standard Activity creation, with nothing added.
 */
package com.meltano.c2.mobile.umeng.share.activity;

import android.app.Activity;
import android.os.Bundle;

public class C2CommonShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
