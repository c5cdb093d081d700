package host;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/** Stands in for the native side of React Native's ReadableNativeMap: its entries are kept in Java. */
@Implements(ReadableNativeMap.class)
public class ShadowReadableNativeMap {
    final HashMap<String, Object> entries = new HashMap<>();

    @Implementation
    protected HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>(entries);
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (entry.getValue() instanceof ReadableMap) entry.setValue(((ReadableMap) entry.getValue()).toHashMap());
        }
        return map;
    }
}
