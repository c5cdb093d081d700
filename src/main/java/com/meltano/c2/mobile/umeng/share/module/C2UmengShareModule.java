/*
 * Bridges third-party login and sharing to React Native JavaScript. Each method reads a parameter
 * map, hands the work to the C2UmengManager singleton or to its login or share manager, and
 * answers through the JavaScript callback with a map holding a "code" string, sometimes followed
 * by a result map or array. The constructor gives the React context to that singleton, so it has
 * to run before any method that delegates to it. share and shareWithBoard build the same channel
 * array and install a fresh listener on the shared share manager before they start a share.
 * getConstants hands JavaScript the platform names and the numeric share types that those two
 * methods switch on.
 */
package com.meltano.c2.mobile.umeng.share.module;

import com.meltano.c2.mobile.base.eventCode.C2EventCode;
import com.meltano.c2.mobile.umeng.share.callback.C2UmengShareCallback;
import com.meltano.c2.mobile.umeng.share.manager.C2UmengManager;
import com.meltano.c2.mobile.umeng.share.manager.C2UmengShareManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 管理
 */
public class C2UmengShareModule extends ReactContextBaseJavaModule {

	/**
	 * JavaScript finds the module under this name, because getName returns it.
	 */
	public static final String REACT_CLASS = "C2UmengShareModule";

	C2UmengShareModule(ReactApplicationContext context) {
		super(context);
		// The singleton keeps this context for the later manager calls made by the methods below.
		C2UmengManager.getInstance().setContext(context);
	}

	@Override
	public String getName() {
		return REACT_CLASS;
	}
	
	@Override
	public Map<String, Object> getConstants() {
		// Platform values are the SHARE_MEDIA toString names, the same strings that share parses
		// back with convertToEmun. URL 0 and TEXT 1 match the switch cases in share and
		// shareWithBoard. PICS 2 falls to their default case, so no share starts and the callback
		// is never invoked.
		Map<String, Object> constants = new HashMap<String, Object>();
		constants.put("QQ", SHARE_MEDIA.QQ.toString());
		constants.put("QZONE", SHARE_MEDIA.QZONE.toString());
		constants.put("TENCENT", SHARE_MEDIA.TENCENT.toString());
		constants.put("WEIXIN", SHARE_MEDIA.WEIXIN.toString());
		constants.put("WEIXIN_CIRCLE", SHARE_MEDIA.WEIXIN_CIRCLE.toString());
		constants.put("WEIXIN_FAVORITE", SHARE_MEDIA.WEIXIN_FAVORITE.toString());
		constants.put("SINA", SHARE_MEDIA.SINA.toString());
		constants.put("MORE", SHARE_MEDIA.MORE.toString());
		
		constants.put("URL", 0);
		constants.put("TEXT", 1);
		constants.put("PICS", 2);
		
		return constants;
	}

	@ReactMethod
	public void checkPermission(Callback callback) {
	}
	
	/**
	 * 初始化服务
	 */
	@ReactMethod
	public void initService(ReadableMap paramsMap, final Callback callback) {
		// The reply is always the success code, whatever the parameters were. It comes as a map
		// under "code", unlike checkSupportPlatform, which passes the bare code string.
		C2UmengManager.getInstance().initService(paramsMap);
		
		WritableMap eventMap = Arguments.createMap();
		eventMap.putString("code", C2EventCode.C2MobileEventCodeUmengCheckSupportPlatformSuccess);
		
		WritableMap resultMap = Arguments.createMap();
		// A null platform map still answers, with an empty result map. Otherwise each platform
		// name maps to its boolean.
		if (C2UmengManager.getInstance().getSupportPlatform() != null) {
			Iterator<Map.Entry<String, Boolean>> iter = C2UmengManager.getInstance().getSupportPlatform().entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Boolean> entry = iter.next();
				resultMap.putBoolean(entry.getKey(), entry.getValue());
			}
		}
		callback.invoke(eventMap,resultMap);
	}
	
	/**
	 * 检测所支持的平台以及授权的平台
	 */
	@ReactMethod
	public void checkSupportPlatform(ReadableMap params , Callback callback) {
		// The first callback argument here is the code string itself, not a map with a "code" key.
		WritableMap resultMap = C2UmengManager.getInstance().checkSupportPlatform();
		callback.invoke(C2EventCode.C2MobileEventCodeUmengCheckSupportPlatformSuccess,resultMap);
	}
	
	/**
	 * 检测所支持的分享渠道
	 */
	@ReactMethod
	public void checkSupportChannel(ReadableMap params , Callback callback) {
		SHARE_MEDIA[] supportChannel = C2UmengManager.getInstance().getSupportChannel();
		WritableArray resultArray = Arguments.createArray();
		for(int n = 0 ; n < supportChannel.length ; n++) {
			// Each supported channel is sent to JavaScript as its SHARE_MEDIA name string.
			resultArray.pushString(supportChannel[n].toString());
		}
		// SINA is appended whatever getSupportChannel returned, so the array has one more entry
		// than supportChannel. For example, two supported channels give three strings.
		resultArray.pushString(SHARE_MEDIA.SINA.toString());
		callback.invoke(C2EventCode.C2MobileEventCodeUmengCheckSupportPlatformSuccess, resultArray);
	}

	@ReactMethod
	public void login(ReadableMap paramsMap, final Callback callback) {
		// The listener answers exactly one of completion, error or cancel. onStart invokes
		// nothing, because a React Native callback can be invoked only once.
		C2UmengManager.getInstance().getLoginManager().login(paramsMap, new UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA share_media) {
			}

			@Override
			public void onComplete(SHARE_MEDIA share_media, int i,
					Map<String, String> map) {
				WritableMap eventMap = Arguments.createMap();
				eventMap.putString("code",
						C2EventCode.C2MobileEventCodeUmengSdkLoginSuccess);
				WritableMap resultMap = Arguments.createMap();
				// Only these four profile entries reach JavaScript, and the SDK's other map
				// entries are dropped. A missing key yields null from map.get.
				resultMap.putString("uid", map.get("uid"));
				resultMap.putString("name", map.get("name"));
				resultMap.putString("gender", map.get("gender"));
				resultMap.putString("iconurl", map.get("iconurl"));
				callback.invoke(eventMap, resultMap);
			}

			@Override
			public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

				WritableMap eventMap = Arguments.createMap();
				eventMap.putString("code", C2EventCode.C2MobileEventCodeUmengSdkLoginError);
				// Error and cancel pass only the event map, so JavaScript receives a single
				// argument.
				callback.invoke(eventMap);
			}

			@Override
			public void onCancel(SHARE_MEDIA share_media, int i) {
				WritableMap eventMap = Arguments.createMap();
				eventMap.putString("code", C2EventCode.C2MobileEventCodeUmengSdkLoginCancel);
				callback.invoke(eventMap);
			}
		});
	}
	
	/**
	 * 分享
	 */
	@ReactMethod
	public void shareWithBoard(ReadableMap paramsMap, final Callback callback) {
		C2UmengShareManager manager = C2UmengManager.getInstance().getShareManager();
		
		//渠道
		SnsPlatform[] channels = null;
		// "channel" is optional. Without it, channels stays null and is passed as null to shareUrl
		// or shareText.
		if(paramsMap.hasKey("channel")) {
			ReadableArray channelReadableArray = paramsMap.getArray("channel");
			
			// The array has one slot per input entry and is filled by index, so the order
			// JavaScript sends is kept.
			channels = new SnsPlatform[channelReadableArray.size()];
			for (int n = 0 ; n < channelReadableArray.size() ; n++) {
				if(channelReadableArray.getType(n).equals(ReadableType.Map)) {
					//组装
					ReadableMap customButton = channelReadableArray.getMap(n);
					// A map entry becomes a custom board button. Its "key" string is passed as
					// both of the first two arguments, followed by the "icon" and "grayIcon"
					// strings.
					channels[n] = SHARE_MEDIA.createSnsPlatform(customButton.getString("key"), customButton.getString("key"), 
							customButton.getString("icon"), customButton.getString("grayIcon"), 0);
				}else {
					
					// A string entry must be a SHARE_MEDIA name, such as a value from
					// getConstants.
					SHARE_MEDIA channel = SHARE_MEDIA.convertToEmun(channelReadableArray.getString(n));
					// A name that is no platform cannot be shared to: the share's error answers it.
					if (channel == null) {
						WritableMap eventsMap = Arguments.createMap();
						eventsMap.putString("code", C2EventCode.C2MobileEventCodeUmengSdkShareError);
						callback.invoke(eventsMap);
						// Returning here skips setListener and the share itself, so the callback
						// is used exactly once.
						return;
					}
					SnsPlatform channelSns = channel.toSnsPlatform();
					// The platform's keyword is replaced with the exact string JavaScript sent.
					channelSns.mKeyword = channelReadableArray.getString(n);
					channels[n] = channelSns;
				}
			}
		}
		
		manager.setListener(new C2UmengShareCallback() {
			
			@Override
			public void onStart(String share_media) {
				
			}
			
			@Override
			public void onResult(String share_media) {
				WritableMap eventsMap = Arguments.createMap();
				eventsMap.putString("code", C2EventCode.C2MobileEventCodeUmengSdkShareSuccess);
				WritableMap resultMap = Arguments.createMap();
				// "platform" and "channel" both carry the same string that the manager reported.
				resultMap.putString("platform", share_media);
				resultMap.putString("channel", share_media);
				callback.invoke(eventsMap,resultMap);
			}
			
			@Override
			public void onError(String share_media , Throwable throwable) {
				WritableMap eventsMap = Arguments.createMap();
				eventsMap.putString("code", C2EventCode.C2MobileEventCodeUmengSdkShareError);
				callback.invoke(eventsMap);
			}
			
			@Override
			public void onCancel(String share_media) {
				WritableMap eventsMap = Arguments.createMap();
				eventsMap.putString("code", C2EventCode.C2MobileEventCodeUmengSdkShareCancel);
				callback.invoke(eventsMap);
			}
		});
		
		// A missing "type" means 0, so a bare request shares a link.
		int type = 0;
		if(paramsMap.hasKey("type")) {
			type = paramsMap.getInt("type");
		}
		
		switch (type) {
		case 0://分享链接
			// "thumb" is optional and becomes null when absent. "content", "title" and
			// "description" are read without a hasKey check.
			manager.shareUrl(paramsMap.getString("content"), paramsMap.getString("title"), 
					paramsMap.getString("description"), paramsMap.hasKey("thumb")?paramsMap.getString("thumb"):null , channels);
			break;
		case 1: //分享文字
			manager.shareText(paramsMap.getString("content") , channels);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 分享
	 */
	@ReactMethod
	public void share(ReadableMap paramsMap, final Callback callback) {
		// Same steps as shareWithBoard, step for step. A change to either method has to be copied
		// to the other, or the two JavaScript entry points will behave differently.
		C2UmengShareManager manager = C2UmengManager.getInstance().getShareManager();
		
		//渠道
		SnsPlatform[] channels = null;
		if(paramsMap.hasKey("channel")) {
			ReadableArray channelReadableArray = paramsMap.getArray("channel");
			
			// As in shareWithBoard, each channel entry is either a custom button map or a
			// SHARE_MEDIA name string.
			channels = new SnsPlatform[channelReadableArray.size()];
			for (int n = 0 ; n < channelReadableArray.size() ; n++) {
				if(channelReadableArray.getType(n).equals(ReadableType.Map)) {
					//组装
					ReadableMap customButton = channelReadableArray.getMap(n);
					channels[n] = SHARE_MEDIA.createSnsPlatform(customButton.getString("key"), customButton.getString("key"), 
							customButton.getString("icon"), customButton.getString("grayIcon"), 0);
				}else {
					
					SHARE_MEDIA channel = SHARE_MEDIA.convertToEmun(channelReadableArray.getString(n));
					// A name that is no platform cannot be shared to: the share's error answers it.
					if (channel == null) {
						WritableMap eventsMap = Arguments.createMap();
						eventsMap.putString("code", C2EventCode.C2MobileEventCodeUmengSdkShareError);
						callback.invoke(eventsMap);
						// An unknown channel name ends the call with the share error code before
						// any listener is set.
						return;
					}
					SnsPlatform channelSns = channel.toSnsPlatform();
					channelSns.mKeyword = channelReadableArray.getString(n);
					channels[n] = channelSns;
				}
			}
		}
		
		// The listener is set on the shared manager before shareUrl or shareText runs, so results
		// from this call reach this callback.
		manager.setListener(new C2UmengShareCallback() {
			
			@Override
			public void onStart(String share_media) {
				
			}
			
			@Override
			public void onResult(String share_media) {
				WritableMap eventsMap = Arguments.createMap();
				eventsMap.putString("code", C2EventCode.C2MobileEventCodeUmengSdkShareSuccess);
				WritableMap resultMap = Arguments.createMap();
				resultMap.putString("platform", share_media);
				resultMap.putString("channel", share_media);
				callback.invoke(eventsMap,resultMap);
			}
			
			@Override
			public void onError(String share_media , Throwable throwable) {
				WritableMap eventsMap = Arguments.createMap();
				eventsMap.putString("code", C2EventCode.C2MobileEventCodeUmengSdkShareError);
				callback.invoke(eventsMap);
			}
			
			@Override
			public void onCancel(String share_media) {
				WritableMap eventsMap = Arguments.createMap();
				eventsMap.putString("code", C2EventCode.C2MobileEventCodeUmengSdkShareCancel);
				callback.invoke(eventsMap);
			}
		});
		
		int type = 0;
		if(paramsMap.hasKey("type")) {
			type = paramsMap.getInt("type");
		}
		
		switch (type) {
		case 0://分享链接
			manager.shareUrl(paramsMap.getString("content"), paramsMap.getString("title"), 
					paramsMap.getString("description"), paramsMap.hasKey("thumb")?paramsMap.getString("thumb"):null , channels);
			break;
		case 1: //分享文字
			manager.shareText(paramsMap.getString("content") , channels);
			break;

		// Any other type, including PICS 2, starts nothing and leaves the callback uninvoked.
		default:
			break;
		}
		
	}
}
