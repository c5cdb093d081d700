package com.meltano.c2.mobile.modules.fileManager.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.meltano.c2.mobile.base.util.C2FileUtils;
import com.meltano.c2.mobile.modules.fileManager.callback.C2FileManagerOpenSourceListener;

import java.io.File;

public class C2OpenSourceManager {

    /**
     * 使用系统应用打开文件
     * @param activity
     * @param file 文件
     * @param listener 回调
     */
    public  static void openFile(Activity activity, File file, C2FileManagerOpenSourceListener listener){
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String type = C2FileUtils.getMIMEType(file.getName());
        Uri apkUri;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The context comes from C2FileManager, not the activity, so setContext must have run
            // first.
            apkUri = FileProvider.getUriForFile(C2FileManager.shareManager().context, activity.getPackageName() + ".fileprovider", file);
            i.setDataAndType(apkUri, type);
        }else {
            apkUri = Uri.fromFile(file);
            i.setDataAndType(apkUri, type);
        }

        // onSuccess fires only if startActivity does not throw, for example when no app handles
        // the MIME type.
        try{
            activity.startActivity(i);
            listener.onSuccess();
        }catch (Exception e){
            listener.onError();
        }
    }

    /**
     * 打开应用程序
     * @param activity
     * @param packagePath 包名
     */
    public  static void openApp(Activity activity, String packagePath){
        // This returns null when the package has no launch activity, and then nothing happens.
        Intent intent =activity.getPackageManager().getLaunchIntentForPackage(packagePath);
        if(intent!=null){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

}
