package com.meltano.c2.mobile.modules.fileManager.model;

import com.meltano.c2.mobile.base.log.C2Log;
import com.meltano.c2.mobile.base.util.C2FileUtils;
import com.meltano.c2.mobile.modules.fileManager.manager.C2DirectoryManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.io.File;
import java.io.IOException;

/**
 * 文件的基础模型
 */
public class C2FileModelBase {

    public C2FileModelBase() {
        
    }

    /**
     * 构造方法
     * @param fileUrl 文件绝对路径，可带file:///前缀
     */
    public C2FileModelBase(String fileUrl) {
        //判断是否带file:///
        int index = fileUrl.indexOf("///");
        String path = fileUrl;
        if (index != -1){
            path = fileUrl.substring(index+2,fileUrl.length());
        }
        File file = new File(path);
        if (!file.exists()){
            try {
                // The empty file gives the size lookup below an existing file to read; a failure
                // is only logged and construction continues.
                file.createNewFile();
            } catch (IOException e) {
                C2Log.e(this.getClass().getName(),"初始化文件模型，创建本地空文件失败");
            }
        }
        this.file = file;
        setFileName(file.getName());
        setMimeType(C2FileUtils.getMIMEType(fileName));
        // simpleType is the MIME type's part before the first '/', e.g. 'image' for 'image/png'; a
        // type without '/' is kept whole.
        setSimpleType(C2FileUtils.getMIMEType(fileName).split("/")[0]);
        setFileSize(C2DirectoryManager.getFileSize(file));
    }

    public C2FileModelBase(File file) {
    }

    public C2FileModelBase(ReadableMap map) {
        setFileName(map.hasKey("fileName") ? map.getString("fileName") : "");
        // Unlike the String constructor, the uri value becomes the File path as given, with no
        // prefix removed.
        this.file = map.hasKey("uri") ? new File(map.getString("uri")) : null;
        // Assigned directly rather than through setMimeType, so simpleType comes only from its own
        // key.
        this.mimeType = map.hasKey("type") ? map.getString("type") : "";
        setSimpleType(map.hasKey("simpleType") ? map.getString("simpleType") : "");
        // JS numbers arrive as doubles; the cast to long drops any fraction.
        setFileSize(map.hasKey("fileSize") ? (long) map.getDouble("fileSize") : 0);
    }

    public WritableMap getWritableMap(){
        WritableMap fileMap = Arguments.createMap();
        fileMap.putString("fileName", fileName);
        fileMap.putString("uri", "file://" + file.getAbsolutePath());
        fileMap.putString("type", mimeType);
        fileMap.putString("simpleType",simpleType);
        // The size is sent to JS as a decimal string, not a number.
        fileMap.putString("fileSize", Long.toString(fileSize));
        return fileMap;
    }

    private File file;   //绝对路径

    private String fileName;

    private String mimeType;   //type

    private String simpleType;

    private long fileSize;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public File getFile() {
        return file;
    }

    public String getFileUrl() {
        return file.getAbsolutePath();
    }

    public void setFileUrl(String fileUrl) {
        this.file = new File(fileUrl);
    }

    public void setFileUrl(File file) {
        this.file = file;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
        // Setting the MIME type also overwrites simpleType with its part before the first '/'.
        setSimpleType(mimeType.split("/")[0]);
    }

    public String getSimpleType() {
        return simpleType;
    }

    private void setSimpleType(String simpleType) {
        this.simpleType = simpleType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * 当前文件是否是目录
     * @return
     */
    public boolean isDirectory() {
        return file.isDirectory();
    }

    /**
     * 得到文件后缀名称
     * @return
     */
    public String getSuffix(){
        // The suffix comes from fileName, not from the File's path, so the two can differ after
        // setFileUrl or setFileName.
        return C2FileUtils.getSuffix(fileName);
    }
}
