package host;

import com.facebook.react.bridge.ReactBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stands in for the loading of React Native's native bridge library, which does not exist here. */
@Implements(ReactBridge.class)
public class ShadowReactBridge {
    @Implementation
    protected static void staticInit() {
    }
}
