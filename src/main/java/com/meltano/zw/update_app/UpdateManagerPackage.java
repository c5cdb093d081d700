/*
 * Registers one native module, UpdateManagerModule, with React Native and no view managers.
 */
package com.meltano.zw.update_app;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 升级更新模块
 */

public class UpdateManagerPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A fresh module is built for each ReactApplicationContext passed in.
        return Arrays.asList(new NativeModule[]{
                new UpdateManagerModule(reactContext)});//更新检查
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // An empty list, so the package adds no UI components.
        return Collections.emptyList();
    }

}
