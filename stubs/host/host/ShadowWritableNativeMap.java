package host;

import com.facebook.react.bridge.WritableNativeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native side of React Native's WritableNativeMap, which React Native's own modules
 * build directly (e.g. DeviceInfoModule's dimensions): its entries are kept in Java.
 */
@Implements(WritableNativeMap.class)
public class ShadowWritableNativeMap extends ShadowReadableNativeMap {
    @Implementation
    protected void putBoolean(String key, boolean value) {
        entries.put(key, value);
    }

    @Implementation
    protected void putDouble(String key, double value) {
        entries.put(key, value);
    }

    @Implementation
    protected void putInt(String key, int value) {
        entries.put(key, value);
    }

    @Implementation
    protected void putString(String key, String value) {
        entries.put(key, value);
    }

    @Implementation
    protected void putNull(String key) {
        entries.put(key, null);
    }

    @Implementation
    protected void putNativeMap(String key, WritableNativeMap value) {
        entries.put(key, value);
    }
}
