/*
 * Opens a file in another app with an ACTION_VIEW intent typed by the MIME type of the file name,
 * and launches an installed app by package name.
 */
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
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        String type = C2FileUtils.getMIMEType(file.getName());
        Uri uri;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority is the package name plus .fileprovider and must match the provider
            // declared in the manifest.
            uri = FileProvider.getUriForFile(C2FileManager.shareManager().context, activity.getPackageName() + ".fileprovider", file);
            intent.setDataAndType(uri, type);
        }else {
            uri = Uri.fromFile(file);
            intent.setDataAndType(uri, type);
        }

        // startActivity throws when no app can handle the type, and that is reported as onError.
        try{
            activity.startActivity(intent);
            listener.onSuccess();
        }catch (Exception e){
            listener.onError();
        }
    }

    /**
     * 打开应用程序
     * @param activity
     * @param packageName 包名
     */
    public  static void openApp(Activity activity, String packageName){
        Intent intent =activity.getPackageManager().getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage returns null for a package that is not installed or has no
        // launcher activity, and then nothing is started.
        if(intent!=null){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

}
