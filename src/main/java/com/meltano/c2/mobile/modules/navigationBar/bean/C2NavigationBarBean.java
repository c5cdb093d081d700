/*
 * Reads three integer colours from a React Native config map into fields; only the bar and item
 * tint colours have getters.
 */
package com.meltano.c2.mobile.modules.navigationBar.bean;

import com.facebook.react.bridge.ReadableMap;

public class C2NavigationBarBean {
    private int barTintColor;
    private int itemTintColor;
    private int itemTextColor;

    public C2NavigationBarBean(ReadableMap configMap) {

        barTintColor = configMap.getInt("barTintColor");
        itemTintColor = configMap.getInt("itemTintColor");

        // Read from the "textColor" key, unlike the other two, whose keys match their field names.
        itemTextColor = configMap.getInt("textColor");

    }

    public int getBarTintColor() { return barTintColor; }

    public int getItemTintColor() { return itemTintColor; }
}
