/*
 * Receives the outcome of a location request: the AMapLocation on success, and no data on error or
 * timeout.
 */
package com.meltano.c2.mobile.amap.callback;

import com.amap.api.location.AMapLocation;

/**
 *@description  高德地图定位回调
 */
public interface C2AmapLocationListener {
    public void onSuccess(AMapLocation data);
    public void onError();
    public void onTimeout();
}
