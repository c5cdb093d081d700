/*
 * Registers HnCASDKModule with React Native. It creates the module for the React context it is
 * given and supplies no view managers.
 */
package cn.gov.ixderix.zwzx.hncasdk;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HnCASDKPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new module bound to the given context is built each time React asks for the list.
        return Arrays.<NativeModule>asList(new HnCASDKModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {               
        return Collections.emptyList();
    }

}
