/*
 * Exposes location to JavaScript as the native module C2AmapModule. Building the module registers
 * its React context on the shared C2AmapManager. getCurrentLocation then passes its parameters to
 * that manager's location manager and turns the listener outcome into callback arguments. Every
 * outcome produces a code map; success adds a result map that holds a coordinate map and an info
 * map of address fields.
 */
package com.meltano.c2.mobile.amap.module;

import com.amap.api.location.AMapLocation;
import com.meltano.c2.mobile.amap.callback.C2AmapLocationListener;
import com.meltano.c2.mobile.amap.manager.C2AmapManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

public class C2AmapModule extends ReactContextBaseJavaModule {

    /**
     * JavaScript looks the module up by this name, which getName returns.
     */
    public static final String REACT_CLASS = "C2AmapModule";

    ReactApplicationContext reactContext;

    /**
     * Package-private, so only classes in this package can create the module.
     */
    C2AmapModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
        // Later calls through C2AmapManager use this React context; a module built later replaces
        // it.
        C2AmapManager.shareManager().setContext(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * 启动高德组件
     *
     * @param paramsMap 参数
     */
    @ReactMethod
    public void initService(ReadableMap paramsMap) {
    }

    /**
     * 获取当前位置
     */
    @ReactMethod
    public void getCurrentLocation(ReadableMap paramsMap, final Callback callback) {
        // The callback is invoked once: on success, or with 113101 on an error or a
        // timeout. A React Native Callback may be invoked only once.
        C2AmapManager.shareManager().getLocationManager().getCurrentLocation(paramsMap, new C2AmapLocationListener() {
            @Override
            public void onSuccess(AMapLocation data) {
                // 返回成功信息
                WritableMap eventMap = Arguments.createMap();
                // Success uses 113201, which sets it apart from 113101, the code both failure
                // paths send.
                eventMap.putString("code","113201");

                WritableMap resultMap = Arguments.createMap();

                // 坐标
                WritableMap coordinateMap = Arguments.createMap();
                coordinateMap.putDouble("latitude",data.getLatitude());
                coordinateMap.putDouble("longitude",data.getLongitude());
                resultMap.putMap("coordinate",coordinateMap);

                // 其他
                WritableMap infoMap = Arguments.createMap();
                // Each address part is stored under the key JavaScript reads, which can differ
                // from the getter: getStreetNum goes under number and getAddress under
                // formattedAddress.
                infoMap.putString("formattedAddress", data.getAddress());                   // 格式化地址
                infoMap.putString("country", data.getCountry());                            // 国家
                infoMap.putString("province",data.getProvince());                           // 省份
                infoMap.putString("city",data.getCity());                                   // 城市
                infoMap.putString("district",data.getDistrict());                           // 区县
                infoMap.putString("citycode",data.getCityCode());                           // 城市编码
                infoMap.putString("adcode",data.getAdCode());                               // 区域编码
                infoMap.putString("street",data.getStreet());                               // 街道
                infoMap.putString("number",data.getStreetNum());                            // 门卡号
                infoMap.putString("POIName",data.getPoiName());                             // POI信息
                infoMap.putString("AOIName",data.getAoiName());                             // AOI信息
                resultMap.putMap("info",infoMap);

                // On success the callback gets two arguments, the event map first and the result
                // map second, e.g. ({code:"113201"}, {coordinate:{latitude,longitude},
                // info:{...}}).
                callback.invoke(eventMap,resultMap);
            }

            @Override
            public void onError() {
                WritableMap eventMap = Arguments.createMap();
                eventMap.putString("code","113101");
                // A failure invokes the callback with only the event map, so a second JavaScript
                // parameter is undefined.
                callback.invoke(eventMap);
            }

            @Override
            public void onTimeout() {
                WritableMap eventMap = Arguments.createMap();
                // A timeout reuses 113101, so JavaScript cannot tell a timeout from an error by
                // its code.
                eventMap.putString("code","113101");
                callback.invoke(eventMap);
            }
        });
    }


}
