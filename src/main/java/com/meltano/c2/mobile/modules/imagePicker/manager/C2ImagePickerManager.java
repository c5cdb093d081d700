/*
 * A process-wide singleton shared through sharedManager that holds the current picker settings, a
 * Context and a map of selected images. Adding an image copies its file into a temp location from
 * C2DirectoryManager and keys the item by that copy's absolute path. Lookups and removals rebuild
 * the same path from the item's file name. setContext must run before any add, check or remove,
 * because building the temp path needs the context. The React module reads the map as an array
 * when the picker completes, then clears it.
 */
package com.meltano.c2.mobile.modules.imagePicker.manager;

import android.content.Context;

import com.meltano.c2.mobile.base.log.C2Log;
import com.meltano.c2.mobile.modules.fileManager.manager.C2DirectoryManager;
import com.meltano.c2.mobile.modules.imagePicker.bean.C2ImageItemBean;
import com.meltano.c2.mobile.modules.imagePicker.bean.C2ImagePickerBean;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

import javax.annotation.Nullable;

public class C2ImagePickerManager {
    @Nullable
    private static C2ImagePickerManager mC2ImagePickerManager = null;

    private C2ImagePickerBean mC2ImagePickerBean;

    private Context context;
    /**
     * Keyed by the temp path built from the file name, so checks and removals find an entry by
     * name rather than by object identity.
     */
    private HashMap<String, C2ImageItemBean> C2ImageItemBeanCabinet = new HashMap<>();

    public C2ImagePickerManager() {
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static C2ImagePickerManager sharedManager() {
        if (mC2ImagePickerManager == null) {
            mC2ImagePickerManager = new C2ImagePickerManager();
        }
        return mC2ImagePickerManager;
    }

    /**
     * Returns this so a call to setImagePickerBean can be chained after it, as the module does.
     */
    public C2ImagePickerManager setContext(Context context) {
        this.context = context;
        return this;
    }


    public C2ImagePickerBean getImagePickerBean() {
        return mC2ImagePickerBean;
    }

    public void setImagePickerBean(C2ImagePickerBean mC2ImagePickerBean) {
        this.mC2ImagePickerBean = mC2ImagePickerBean;
    }

    public void addC2ImageItemBeanCabinet(C2ImageItemBean mC2ImageItemBean) {
        // The file is copied before the item's URL is repointed and the item is stored. If the
        // lookup or the copy throws, the error is logged and the item is never added, so
        // getSelectedSize does not change.
        try {
            File tempFile = C2DirectoryManager.getImageTempDirWithFile(this.context, mC2ImageItemBean.getFile().getName());
            copyFile(mC2ImageItemBean.getFile(), tempFile);
            mC2ImageItemBean.setFileUrl(tempFile);
            this.C2ImageItemBeanCabinet.put(tempFile.getAbsolutePath(), mC2ImageItemBean);
        } catch (Exception e) {
            C2Log.e(getClass().getName(), "复制单个文件操作出错");
            e.printStackTrace();
        }

    }

    public C2ImageItemBean checkC2ImageItemBeanCabinet(C2ImageItemBean mC2ImageItemBean) {
        File tempFile = C2DirectoryManager.getImageTempDirWithFile(this.context, mC2ImageItemBean.getFile().getName());
        return this.C2ImageItemBeanCabinet.get(tempFile.getAbsolutePath());
    }

    public void removeC2ImageItemBeanCabinet(C2ImageItemBean mC2ImageItemBean) {
        File tempFile = C2DirectoryManager.getImageTempDirWithFile(this.context, mC2ImageItemBean.getFile().getName());
        this.C2ImageItemBeanCabinet.remove(tempFile.getAbsolutePath());
    }

    public void removeAllC2ImageItemBeanCabinet() {
        // Replaces the map with a new one rather than clearing it. The temp copies on disk are
        // left in place.
        this.C2ImageItemBeanCabinet = new HashMap<>();
    }

    public int getSelectedSize() {
        return this.C2ImageItemBeanCabinet.size();
    }

    /**
     * Items come out in HashMap iteration order, not in the order they were added.
     */
    public WritableArray getC2ImageItemBeanCabinet() {
        WritableArray resultArray = Arguments.createArray();
        Iterator<String> it = this.C2ImageItemBeanCabinet.keySet().iterator();
        while (it.hasNext()) {
            resultArray.pushMap(this.C2ImageItemBeanCabinet.get(it.next()).getWritableMap());
        }

        return resultArray;
    }

    /**
     * Does nothing if originFile does not exist. Otherwise it streams the file through a 1444-byte
     * buffer into targetFile, overwriting it, and try-with-resources closes both streams even if a
     * read or write throws.
     */
    public void copyFile(File originFile, File targetFile) throws Exception {
        int bytesum = 0;
        int byteread = 0; // 读取的字节数
        if (originFile.exists()) { // 文件存在时
            try (InputStream inStream = new FileInputStream(originFile); // 读入原文件
                 FileOutputStream outStream = new FileOutputStream(targetFile)) {
                byte[] buffer = new byte[1444];
                while ((byteread = inStream.read(buffer)) != -1) {
                    bytesum += byteread; // 字节数 文件大小
                    System.out.println(bytesum);
                    outStream.write(buffer, 0, byteread);
                }
            }
        }
    }
}
