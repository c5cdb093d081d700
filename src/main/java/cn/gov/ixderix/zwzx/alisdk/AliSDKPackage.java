/*
 * Registers the Alipay bridge with React Native: each React context gets one new AliSDKModule, and
 * the package adds no view managers.
 */
package cn.gov.ixderix.zwzx.alisdk;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AliSDKPackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // The module is built per context so that it keeps this context for its SDK calls.
    return Arrays.<NativeModule>asList(new AliSDKModule(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
