/*
 * Supplies React Native's bridge with the step-counter module; the bridge builds its registry from
 * the lists that these two factory methods return.
 */
package com.meltano.egov.stepcounter;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Registers StepCounterModule ("EgovStepCounter"); no views. */
public class StepCounterPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Arrays.asList returns a fixed-size list, so a second module belongs in this call rather
        // than being added to the returned list.
        return Arrays.<NativeModule>asList(new StepCounterModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
