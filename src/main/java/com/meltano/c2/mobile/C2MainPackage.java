/*
 * Builds the list of React Native packages for the host app to register: one instance per feature
 * package, in the fixed order listed. Each call also saves the given context and debug flag in
 * static fields shared by the whole process, so the last caller's values replace earlier ones.
 */
package com.meltano.c2.mobile;

import android.content.Context;

import com.meltano.c2.mobile.base.register.C2RegisterPackage;
import com.meltano.c2.mobile.modules.actionSheet.module.C2ActionSheetPackage;
import com.meltano.c2.mobile.modules.audio.module.C2AudioPackage;
import com.meltano.c2.mobile.modules.camera.module.C2CameraPackage;
import com.meltano.c2.mobile.modules.cookies.C2CookiesPackage;
import com.meltano.c2.mobile.modules.crypto.C2CryptoPackage;
import com.meltano.c2.mobile.modules.fileManager.module.C2FileManagerPackage;
import com.meltano.c2.mobile.modules.imagePicker.module.C2ImagePickerPackage;
import com.meltano.c2.mobile.modules.system.C2SystemPackage;
import com.meltano.c2.mobile.modules.toast.module.C2ToastPackage;
import com.meltano.c2.mobile.modules.version.C2VersionPackage;
import com.meltano.c2.mobile.views.paint.module.C2PaintPackage;
import com.meltano.c2.mobile.views.webview.C2WebViewPackage;
import com.facebook.react.ReactPackage;

import java.util.Arrays;
import java.util.List;

/** 注册View/Module 入口 */
public class C2MainPackage {
    /**
     * Public, static and not final, so any code can reassign this version string at run time.
     */
    public static String C2MobileVersion = "1.49.102";
    private static Context mContext;
    private static boolean isDebug = false;

    /**
     * The result comes from Arrays.asList, so it has a fixed size: add or remove throws
     * UnsupportedOperationException, while set still works.
     */
    public static List<ReactPackage> getMainPackage(Context reactContext, boolean isDebugMode) {
        mContext = reactContext;
        isDebug = isDebugMode;
        // The explicit ReactPackage type witness makes the list's element type ReactPackage rather
        // than a type inferred from the concrete package classes.
        return Arrays.<ReactPackage>asList(
                new C2RegisterPackage(),                    // 注册服务
                new C2ImagePickerPackage(),                 // 多媒体选择器 和 裁剪
                new C2CameraPackage(),                      // 相机
                new C2WebViewPackage(),                     // webview
                new C2FileManagerPackage(),                 // 文件管理-下载&上传
                new C2VersionPackage(),                     // 软件升级
                new C2SystemPackage(),                      // 系统 Service
                new C2ToastPackage(),                       // toast
                new C2CookiesPackage(),                     // cookies
                new C2ActionSheetPackage(),                 // actionSheet
                new C2AudioPackage(),                       // 语音播放 录制
                new C2CryptoPackage(),                      // 加解密管理
                new C2PaintPackage()                         // 手写
        );
    }
}
