/*
 * Wraps the legacy android.hardware.Camera API as one lazily created, shared instance that opens,
 * configures, previews, switches and releases a single camera. A capture flows through takePhoto,
 * whose JPEG callback stops preview, turns the decoded bitmap upright and keeps it in tmpPhoto
 * before notifying the caller. getPhotoFile later writes that bitmap to a temporary JPEG,
 * compresses it with Luban and records the result in the public imageBean. setContext must be
 * called before the camera is first opened, because the hardware check, the output path and the
 * rotation lookup all read the React context. The camera index, open camera, surface holder, held
 * photo and listener are fields shared by every caller.
 */
package com.meltano.c2.mobile.modules.camera.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.meltano.c2.mobile.base.log.C2Log;
import com.meltano.c2.mobile.base.util.image.CompressionPredicate;
import com.meltano.c2.mobile.base.util.image.Luban;
import com.meltano.c2.mobile.base.util.image.OnCompressListener;
import com.meltano.c2.mobile.modules.camera.bean.C2CameraImageBean;
import com.meltano.c2.mobile.modules.fileManager.manager.C2DirectoryManager;
import com.facebook.react.bridge.ReactContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 描述：C2Camera控件
 */
public class C2CameraManager {
    // 定义常量
    public static final String REACT_CLASS = "C2Camera";
    /**
     * Picture-mode keys, presumably for picMode on the image bean.
     */
    public static final String C2MobileCamera_PicSHD = "C2MobileCameraPicSHD";
    public static final String C2MobileCamera_PicHD = "C2MobileCameraPicHD";
    public static final String C2MobileCamera_PicPre = "C2MobileCameraPicPre";

    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    /**
     * Width and height of the picture size chosen when the camera was last opened; both stay zero
     * until then.
     */
    public int picWidth = 0;
    public int picHeight = 0;
    /**
     * Index passed to Camera.open. switchCameras changes it and reopens the camera, and
     * setPictureDegreeZero reads it to tell front from back.
     */
    public int cameraId = 0;

    // 定义全局变量
    private static C2CameraManager mC2CameraManager ;
    private ReactContext context;
    private Camera mCamera;
    /**
     * Kept so switchCameras can reattach preview to the same surface after reopening.
     */
    private SurfaceHolder mHolder;
    /**
     * Last upright photo from the picture callback; getPhotoFile saves this one, and the next shot
     * replaces it.
     */
    private Bitmap tmpPhoto;
    /**
     * Set by takePhoto and called from the picture callback; only one capture's listener is held
     * at a time.
     */
    private C2CameraTakePhotoEventListener takePhotoListener;
    /**
     * Filled in by getPhotoFile when compression succeeds; one instance is reused, so each
     * confirmed photo overwrites the previous one's fields.
     */
    public C2CameraImageBean imageBean = new C2CameraImageBean();

    /**
     * Maps display rotation to the degrees the decoded JPEG from the back camera is turned; portrait
     * (ROTATION_0) needs 90 to match the 90-degree display orientation set on preview. A front
     * camera's sensor is mounted the other way round, so its JPEG is turned back by as much.
     */
    private static final SparseIntArray ORIENTATIONS = new SparseIntArray();
    static {
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    /**
     * 获取相机管理器实例
     *
     * @return 相机管理器
     */
    public static C2CameraManager shareManager() {
        // Creation is not guarded by a lock, so it relies on being reached from one thread; the
        // activity calls it from onCreate.
        if (null == mC2CameraManager)
            mC2CameraManager = new C2CameraManager();
        return mC2CameraManager;
    }

    /**
     * 设置Context变量
     * @param con
     * @return
     */
    public C2CameraManager setContext(ReactContext con){
        context = con;
        return this;
    }

    /**
     * 初始化
     */
    private void initCameraIfNeed(){
        // Does nothing while a camera is held, so startPreview can call it on every surface
        // creation.
        if ( mCamera == null ) {
            // 检测设备是否支持摄像头，支持则开启摄像头
            if( checkCameraHardware(this.context) ){
                mCamera = this.getCameraInstance();
                if ( mCamera != null ) {
                    Camera.Parameters params = mCamera.getParameters(); // 拿到相机的参数
                    mCamera.setDisplayOrientation(90); // 摄像设置成垂直展示
                    List<Camera.Size> pictureSizes = params.getSupportedPictureSizes();
                    // Takes the first entry the camera reports, whatever its size, and records its
                    // dimensions in picWidth and picHeight.
                    Camera.Size pictureSize = pictureSizes.get(0);
                    picWidth = pictureSize.width;
                    picHeight = pictureSize.height;
                    params.setPictureSize(pictureSize.width, pictureSize.height); // 生成图片的尺寸
                    params.setPictureFormat(ImageFormat.JPEG); // 生成图片的格式
                    // Every open, including the reopen after a camera switch, starts with flash
                    // off and continuous picture focus.
                    params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);  // 闪光灯默认设置成关闭
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    // If the camera rejects these parameters, only a log line is written and the
                    // camera keeps running with its previous settings.
                    try{
                        mCamera.setParameters(params); // 应用相机的参数
                    }catch (Exception e){C2Log.e(REACT_CLASS, e.toString());}
                    mCamera.cancelAutoFocus();
                }
            }
        }
    }

    /**
     * 打开当前选择的摄像头
     *
     * @return 摄像头信息
     */
    private Camera getCameraInstance() {
        Camera camera = null;
        // Camera.open throws when the index is invalid or the camera is busy; the exception is
        // logged, and the null result makes initCameraIfNeed leave mCamera unset.
        try {
            // 尝试打开摄像头
            camera = Camera.open(this.cameraId);
        } catch (Exception e) {
            C2Log.e(REACT_CLASS, "初始化摄像头失败");
        }
        // 摄像头不可用时返回null
        return camera;
    }

    /**
     * 检查设备是否支持摄像头
     *
     * @param context 运行环境变量
     * @return 判断结果
     */
    private boolean checkCameraHardware(Context context) {
        boolean result = true;
        // Returns true only when the system declares the camera feature; the initial true is
        // always overwritten.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            result = true;
        } else {
            C2Log.e(REACT_CLASS, "检测不到该设备有摄像头硬件");
            result = false;
        }
        return result;
    }

    /**
     * 启动预览
     */
    public void startPreview(SurfaceHolder holder){
        this.initCameraIfNeed();
        // The holder is stored even when no camera could be opened, so a later switch still knows
        // the surface.
        mHolder = holder;
        if( mCamera != null ){
            try {
                // setPreviewDisplay must come before startPreview; its IOException is logged and
                // preview is left off.
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
            }catch( IOException e ){
                C2Log.e("启动摄像头失败:",e.toString());
            }
        }
    }

    /**
     * 暂停预览
     */
    public void stopPreview(){
        if( mCamera != null ){
            mCamera.stopPreview();
        }
    }

    /**
     * 继续预览
     */
    public void resumedPreview(){
        if( mCamera != null ){
            // Restarts the preview stopped by the picture callback, keeping the camera's current
            // parameters.
            mCamera.startPreview();
        }
    }

    /**
     * 前后摄像头切换
     */
    public void switchCameras(){
        // From index 0 it picks the first front-facing camera; from any other index it returns to
        // index 0 once it finds any back-facing camera. Example with camera 0 back and camera 1
        // front: from 0 the loop skips i=0, matches i=1, then releases and reopens with cameraId
        // 1; from 1 it matches at i=0 and reopens with cameraId 0. With no match the loop ends and
        // nothing changes.
        if( mCamera != null ){
            int numberOfCameras = Camera.getNumberOfCameras();
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(i, info);
                if( this.cameraId == 0 ){
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        this.releaseCamera();
                        this.cameraId = i;
                        this.initCameraIfNeed();
                        // Restarts preview on the stored holder; the initCameraIfNeed call inside
                        // startPreview finds the camera already open and returns.
                        this.startPreview(mHolder);
                        break;
                    }
                }else{
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        this.releaseCamera();
                        this.cameraId = 0;
                        this.initCameraIfNeed();
                        this.startPreview(mHolder);
                        break;
                    }
                }
            }
        }
    }

    /**
     * @param listener 拍照事件监听器
     */
    public void takePhoto(C2CameraTakePhotoEventListener listener){
        if( mCamera != null ){
            this.takePhotoListener = listener;
            // Only the JPEG callback is given. When no camera is open, nothing happens and the
            // listener is never called.
            mCamera.takePicture(null, null, mPicture);
        }
    }

    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/Luban/image/";
        File file = new File(path);
        if (file.mkdirs()) {
        }
        return path;
    }

    /**
     * @param listener 获取文件事件监听器
     */
    public void getPhotoFile(C2CameraSaveFileEventListener listener){
        // Writes the held bitmap as a full-quality JPEG, then compresses it into the same
        // directory; the uncompressed file is deleted only on success, unless it is the file
        // delivered (Luban keeps files at or under 100 KB as they are).
        final File tmpFile = this.saveFile(this.tmpPhoto);
        // saveFile returns null when the temporary JPEG could not be made, so the error is
        // reported before Luban is started.
        if (tmpFile == null) {
            listener.onError();
            return;
        }

        // The caller's listener is called only from Luban's success and error callbacks below.
        Luban.with(this.context)
                .load(tmpFile)
                .ignoreBy(100)
                .setTargetDir(tmpFile.getParentFile().getAbsolutePath())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Skips empty paths and GIFs; the temporary file is named with .jpg, so it
                        // passes.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // The MIME type is fixed, whatever file the compressor returns.
                        imageBean.setMimeType("image/jpg");
                        imageBean.setFileName(file.getName());
                        imageBean.setFileUrl(file.getAbsolutePath());
                        imageBean.setFileSize((int)C2DirectoryManager.getFileSize(file));
                        // The size of the delivered file: turned upright and maybe scaled down.
                        BitmapFactory.Options bounds = new BitmapFactory.Options();
                        // Decoding bounds only reads the dimensions without allocating pixels.
                        bounds.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
                        imageBean.setWidth(bounds.outWidth);
                        imageBean.setHeight(bounds.outHeight);
                        if (!file.equals(tmpFile)) tmpFile.delete();
                        listener.onComplete(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error is printed, the temporary file is kept, and the caller gets
                        // onError.
                        e.printStackTrace();
                        listener.onError();
                    }
                }).launch();
    }

    /**
     * 开启闪光灯
     */
    public void openFlash() {
        if ( mCamera != null ) {
            // Reads the current parameters first so that only the flash mode changes.
            Camera.Parameters params = mCamera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
            try{
                mCamera.setParameters(params); // a camera with no flash refuses it
            }catch (Exception e){C2Log.e(REACT_CLASS, e.toString());}
        }
    }

    /**
     * 关闭闪光灯
     */
    public void closeFlash() {
        if ( mCamera != null ) {
            Camera.Parameters params = mCamera.getParameters();
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            try{
                mCamera.setParameters(params);
            }catch (Exception e){C2Log.e(REACT_CLASS, e.toString());}
        }
    }

    /**
     * 释放摄像头
     */
    public void releaseCamera() {
        // Preview is stopped before release, and mCamera is then cleared so the next startPreview
        // reopens the camera and repeated calls do nothing.
        if( mCamera != null ){
            this.stopPreview();
            mCamera.release();        // release the camera for other applications
            mCamera = null;
        }
    }

    /**
     * 拍照回调
     */
    private Camera.PictureCallback mPicture = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] bytes, Camera camera) {
            // Preview is stopped so the shot stays on screen until resumedPreview or a release.
            stopPreview();
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            tmpPhoto = setPictureDegreeZero(bitmap);
            // Uses the listener stored by the most recent takePhoto call.
            takePhotoListener.onSuccess(tmpPhoto);
        }
    };

    public interface C2CameraTakePhotoEventListener {
        void onSuccess(Bitmap photo);
        void onError();
    }

    public interface C2CameraSaveFileEventListener {
        void onComplete(File file);
        void onError();
    }

    private File getOutputMediaFile(int type){
        // Timestamps have one-second resolution, so shots taken in the same second produce the
        // same file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        File mediaFile = null;

        // Any type other than image or video gives null.
        if( type == MEDIA_TYPE_IMAGE ){
            mediaFile = C2DirectoryManager.getImageTempDirWithFile(context, "IMG_"+ timeStamp + ".jpg");
        }else{
            if (type == MEDIA_TYPE_VIDEO) {
                mediaFile = C2DirectoryManager.getImageTempDirWithFile(context, "VID_"+ timeStamp + ".mp4");
            } else {
                return null;
            }
        }

        return mediaFile;
    }


    private Bitmap setPictureDegreeZero(Bitmap bitmap) {
        // Reads the rotation from the React context's current activity, so the context must be set
        // and must have an activity.
        int rotation = context.getCurrentActivity().getWindowManager().getDefaultDisplay().getRotation();
        float sensorOrientation = ORIENTATIONS.get(rotation);
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(this.cameraId, info);
        Matrix matrix = new Matrix();
        // Example: in portrait the rotation is ROTATION_0, which maps to 90, so a back-camera
        // bitmap is turned 90 degrees clockwise and a front-camera one 90 degrees
        // counter-clockwise.
        matrix.postRotate(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? -sensorOrientation : sensorOrientation);
        // A 90 or 270 degree rotation swaps the bitmap's width and height; filtering is off.
        Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        // The source is recycled only when a new bitmap was made, since createBitmap can return
        // the same object.
        if (!upright.equals(bitmap)) bitmap.recycle();
        return upright;
    }

    /**
     * 写数据到SD卡中
     *
     * @param bitmap 需要保存的图片文件
     */
    private File saveFile(Bitmap bitmap) {
        // Uses the image type, so the file name ends in .jpg.
        File pictureFile = getOutputMediaFile(MEDIA_TYPE_IMAGE);

        // A null file is returned when no path could be built or the file could not be written.
        if( pictureFile == null ){
            pictureFile = null;
        }else{
            // try-with-resources closes the stream on every path, including the error paths.
            try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
                // Quality 100 writes the least lossy JPEG and leaves size reduction to Luban in
                // getPhotoFile.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } catch (FileNotFoundException e) {
                // 文件不存在错误
                C2Log.e(REACT_CLASS, "找不到文件" + e.getMessage());
                pictureFile = null;
            } catch (IOException e) {
                // 文件写入错误
                C2Log.e(REACT_CLASS, "数据写入失败: " + e.getMessage());
                pictureFile = null;
            }
        }

        return pictureFile;
    }

}
