/*
 * Holds a context and a location manager that is created on first use, both reached through the
 * shared instance from shareManager. The module stores its React context here when it is built.
 */
package com.meltano.c2.mobile.amap.manager;

import android.content.Context;

import com.facebook.react.bridge.ReadableMap;

/**
 *@description  高德地图manager
 */
public class C2AmapManager {

    public static C2AmapManager manager;

    /**
     * Creates the shared instance on the first call and returns that same instance on later calls.
     */
    public static C2AmapManager shareManager() {

        if (manager == null) {
            manager = new C2AmapManager();
        }

        return manager;
    }

    public Context context;

    public void setContext(Context con) {
        context = con;
    }

    /** 定位 */
    private C2AmapLocationManager locationManager;

    /**
     * Creates the location manager on first request, so every caller gets the same one.
     */
    public C2AmapLocationManager getLocationManager() {
        if (locationManager == null) {
            locationManager = new C2AmapLocationManager();
        }
        return locationManager;
    }

    public void initService(ReadableMap paramsMap) {
    }

}
