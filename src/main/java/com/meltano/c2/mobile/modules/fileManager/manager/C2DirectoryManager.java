/*
 * Static helpers that turn the app's storage locations into File objects: the internal files dir,
 * the external cache dir and its subfolders, and typed external files dirs. The WithFile methods
 * build a path inside such a folder and create the download/ or img_cache folder under the
 * external cache when it is missing, but they do not create the file. getFileSize reads a file's
 * size and creates an empty file when the path does not exist.
 */
package com.meltano.c2.mobile.modules.fileManager.manager;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class C2DirectoryManager {

    public static final String C2DIRECTORY_CACHE = "C2MobileDirCache";
    public static final String C2DIRECTORY_DOCUMENT = "C2MobileDirDocument";
    public static final String C2DIRECTORY_SYSTEM = "C2MobileDirSystem";

    /** 获取沙盒内文档目录 */
    public static File getSandboxBaseDocumentDir(Context context) {
        return new File(context.getFilesDir(), "");
    }

    /** 获取沙盒内缓存目录 */
    public static File getSandboxBaseCacheDir(Context context){
        return new File(context.getExternalCacheDir().getPath(), "");
    }

    /** 获取存储文件目录 */
    public static File getBaseFileDir(Context context, String type) {
        // type names a standard subfolder such as Environment.DIRECTORY_DOCUMENTS, which
        // getDocumentDirWithFile passes.
        return new File(context.getExternalFilesDir(type), "");
    }

    /** 获取缓存目录 */
    public static File getBaseCacheDir(Context context, String appendPath) {
        //沙盒
        return new File(context.getExternalCacheDir().getPath(), appendPath);
    }

    /**
     * 生成文档目录
     *
     * @param context  当前文件管理者的Context
     * @param filename 文件名
     */
    public static File getDocumentDirWithFile(Context context, String filename) {
        // A null name is rejected with an explicit message before any path is built.
        if (filename == null) {
            throw new NullPointerException("name == null");
        }
        return new File(getBaseFileDir(context, Environment.DIRECTORY_DOCUMENTS), filename);
    }

    /**
     * 生成下载目录
     *
     * @param context  当前文件管理者的Context
     * @param fileName 文件名
     */
    public static File getDownloadDirWithFile(Context context, String fileName) {
        if (fileName == null) {
            throw new NullPointerException("name == null");
        }
        File dir = getBaseCacheDir(context, "download/");
        if (!dir.exists()) {
            // mkdir creates only this last folder level, below the external cache dir.
            dir.mkdir();
        }
        return new File(dir, fileName);
    }

    /**
     * 生成图片缓存目录
     *
     * @param context  当前文件管理者的Context
     * @param fileName 文件名
     */
    public static File getImageTempDirWithFile(Context context, String fileName) {
        File dir = getBaseCacheDir(context, "img_cache");
        if (!dir.exists()) {
            dir.mkdir();
        }
        return new File(dir, fileName);
    }

    /** 获取文件大小 */
    public static long getFileSize(File file) {
        FileInputStream fis = null;
        long size = 0;
        try {
            // A missing file is created empty and 0 is returned; an IOException also leaves 0.
            // C2UploadManager uses this value as the upload's contentLength.
            if (file.exists()) {
                fis = new FileInputStream(file);
                // For a local file, available() gives the bytes not yet read, which on a fresh
                // stream is the file length.
                size = fis.available();
            } else {
                //如果文件不存在
                file.createNewFile();
                Log.e(C2DirectoryManager.class.getName(), "获取文件大小,文件不存在,创建空文件");
            }
        } catch (IOException e) {
            Log.e(C2DirectoryManager.class.getName(), "获取文件大小失败，无法读取到文件");
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    // the size is already read
                }
            }
        }
        return size;
    }

    /** 判断文件是否存在 */
    public static boolean checkFileExists(File file) {
        return file.exists();
    }
}
