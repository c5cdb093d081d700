/*
 * Exposes two callback methods to JavaScript under the module name C2Version: one returns device
 * system info and one returns a metadata value looked up by name through C2Utils. Each call builds
 * an events map whose "code" key holds a success or error code from C2EventCode. That map is the
 * first callback argument, and the data, when there is any, is the second.
 */
package com.meltano.c2.mobile.modules.version;

import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.meltano.c2.mobile.base.util.C2Utils;
import com.meltano.c2.mobile.base.eventCode.C2EventCode;

public class C2VersionModule extends ReactContextBaseJavaModule {

	public static final String REACT_CLASS = "C2Version";
	private Context mContext;
	public C2VersionModule(ReactApplicationContext reactContext) {
		super(reactContext);
		// Kept for the C2SystemInfo and C2Utils lookups made by both methods.
		mContext = reactContext;
	}

	@Override
	public String getName() {
		return REACT_CLASS;
	}

	@ReactMethod
	public void getSystemInfo(Callback callback) {
		WritableMap events = Arguments.createMap();
		try {
			events.putString("code", C2EventCode.C2MobileEventCodeVersionSuccess);
			WritableMap sysInfo = C2SystemInfo.getSystemInfo(mContext);
			callback.invoke(events, sysInfo);
		} catch (IllegalViewOperationException e) {
			events.putString("code", C2EventCode.C2MobileEventCodeVersionError);
			callback.invoke(events);
		}
	}

	@ReactMethod
	public void getMetaKey(String metaName, Callback callback) {
		WritableMap events = Arguments.createMap();
		events.putString("code", C2EventCode.C2MobileEventCodeVersionSuccess);
		// The success code is set unconditionally, and the lookup result is passed on as returned.
		callback.invoke(events, C2Utils.getMetaData(mContext, metaName));
	}
	
}
