package cn.gov.ixderix.zwzx.mobilezwapp;

import android.app.Application;

import cn.gov.ixderix.zwzx.alisdk.AliSDKPackage;
import cn.gov.ixderix.zwzx.modules.ccbpay.CCBPayPackage;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.meltano.c2.mobile.modules.actionSheet.module.C2ActionSheetPackage;
import com.meltano.c2.mobile.amap.module.C2AmapPackage;
import com.meltano.c2.mobile.modules.cookies.C2CookiesPackage;
import com.meltano.c2.mobile.modules.crypto.C2CryptoPackage;
import com.meltano.c2.mobile.modules.qrcode.module.C2QRCodePackage;
import com.meltano.c2.mobile.modules.camera.module.C2CameraPackage;
import com.meltano.c2.mobile.modules.imagePicker.module.C2ImagePickerPackage;
import com.meltano.c2.mobile.modules.navigationBar.module.C2NavigationBarPackage;
import com.meltano.c2.mobile.modules.system.C2SystemPackage;
import com.meltano.c2.mobile.modules.toast.module.C2ToastPackage;
import com.meltano.c2.mobile.modules.version.C2VersionPackage;
import com.meltano.egov.stepcounter.StepCounterPackage;
import com.meltano.c2.mobile.push.module.C2PushPackage;
import com.meltano.c2.mobile.umeng.share.module.C2UmengSharePackage;
import com.meltano.c2.mobile.views.paint.module.C2PaintPackage;

import cn.gov.ixderix.zwzx.hncasdk.HnCASDKPackage;

import java.util.Arrays;
import java.util.List;

/** The app's start: the React Native host and the packages it registers. */
public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
                    new C2CookiesPackage(),
                    new C2SystemPackage(),
                    new C2VersionPackage(),
                    new C2CryptoPackage(),
                    new AliSDKPackage(),
                    new CCBPayPackage(),
                    new StepCounterPackage(),
                    new C2ToastPackage(),
                    new C2ActionSheetPackage(),
                    new C2PushPackage(),
                    new C2AmapPackage(),
                    new HnCASDKPackage(),
                    new C2QRCodePackage(),
                    new C2UmengSharePackage(),
                    new C2ImagePickerPackage(),
                    new C2CameraPackage(),
                    new C2NavigationBarPackage(),
                    new C2PaintPackage()
            );
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SoLoader.init(this, false);
    }
}
