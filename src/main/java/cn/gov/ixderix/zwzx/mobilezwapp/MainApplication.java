/*
 * Starts the app as a React Native application: native libraries are set up on create, and the
 * host's package list decides which native modules and views JavaScript can reach. The host runs
 * without developer support and registers a fixed list of feature packages, followed by whatever
 * C2MainPackage supplies.
 */
package cn.gov.ixderix.zwzx.mobilezwapp;

import android.app.Application;

import cn.gov.ixderix.zwzx.alisdk.AliSDKPackage;
import cn.gov.ixderix.zwzx.hncasdk.HnCASDKPackage;
import cn.gov.ixderix.zwzx.modules.ccbpay.CCBPayPackage;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.meltano.c2.mobile.C2MainPackage;
import com.meltano.c2.mobile.amap.module.C2AmapPackage;
import com.meltano.c2.mobile.modules.navigationBar.module.C2NavigationBarPackage;
import com.meltano.c2.mobile.modules.qrcode.module.C2QRCodePackage;
import com.meltano.c2.mobile.push.module.C2PushPackage;
import com.meltano.c2.mobile.umeng.share.module.C2UmengSharePackage;
import com.meltano.egov.stepcounter.StepCounterPackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The app's start: the React Native host and the packages it registers. */
public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // Developer support stays off, and the same value is handed to C2MainPackage below.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // Arrays.asList is fixed-size, so it is copied into an ArrayList that addAll can grow.
            List<ReactPackage> packages = new ArrayList<>(Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
                    new AliSDKPackage(),
                    new CCBPayPackage(),
                    new StepCounterPackage(),
                    new C2PushPackage(),
                    new C2AmapPackage(),
                    new HnCASDKPackage(),
                    new C2QRCodePackage(),
                    new C2UmengSharePackage(),
                    new C2NavigationBarPackage()
            ));
            // The packages from C2MainPackage are appended after the fixed ones, so the fixed list
            // keeps its order at the front.
            packages.addAll(C2MainPackage.getMainPackage(MainApplication.this, getUseDeveloperSupport()));
            return packages;
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // SoLoader has to be initialised before React Native loads its native libraries; false
        // turns off native exopackage loading.
        SoLoader.init(this, false);
    }
}
