package com.meltano.c2.mobile.amap.manager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.facebook.react.bridge.ReadableMap;
import com.meltano.c2.mobile.amap.callback.C2AmapLocationListener;
import com.meltano.c2.mobile.base.log.C2Log;

/**
 *@description  高德定位管理类: one-shot location from the device's own GPS
 */
public class C2AmapLocationManager {

    private static final String TAG = "C2AmapLocationManager";

    /**
     * Runs one location with a new client on the context held by C2AmapManager, then destroys it.
     * A fix answers onSuccess; the SDK's answers for a GPS fix or a server reply that did not come
     * in time (too few satellites, connection failed) answer onTimeout; any other error answers
     * onError.
     */
    public void getCurrentLocation(ReadableMap params, final C2AmapLocationListener listener) {
        // This uses the application context, so the client never holds an activity. Each call
        // makes its own client.
        final AMapLocationClient client = new AMapLocationClient(C2AmapManager.shareManager().context.getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        // Device sensors means GPS only, with no network-based location.
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
        // In once mode the listener hears one result and no more.
        option.setOnceLocation(true);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // The client serves just this one location, so it is freed before the answer goes
                // out.
                client.onDestroy();
                C2Log.i(TAG, "location " + location.getErrorCode() + " " + location.getErrorInfo());
                if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    listener.onSuccess(location);
                } else if (location.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES
                        || location.getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_CONNECTION) {
                    listener.onTimeout();
                } else {
                    listener.onError();
                }
            }
        });
        client.startLocation();
    }
}
