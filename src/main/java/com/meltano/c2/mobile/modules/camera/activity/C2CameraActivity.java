/*
 * Runs a full-screen photo capture screen that draws its buttons as glyphs from an icon font and
 * hands all camera work to the shared C2CameraManager singleton. The surface callbacks drive the
 * camera's life: surfaceCreated opens it and starts preview, while surfaceDestroyed and onDestroy
 * release it. Releasing the shutter button asks the manager for a picture, and once the picture
 * arrives the screen switches to a confirm state with cancel and confirm buttons sliding in.
 * Cancel restores the capture controls and restarts preview. Confirm has the manager save and
 * compress the photo, then finishes with a success or error result code and no Intent data; the
 * back button finishes with a cancel code.
 */
package com.meltano.c2.mobile.modules.camera.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.meltano.c2.mobile.R;
import com.meltano.c2.mobile.base.log.C2Log;
import com.meltano.c2.mobile.modules.camera.manager.C2CameraManager;
import com.meltano.c2.mobile.base.eventCode.C2EventCode;
import com.facebook.react.views.text.ReactFontManager;

import java.io.File;

/**
 * 描述：C2Camera窗口
 */
public class C2CameraActivity extends Activity implements SurfaceHolder.Callback, View.OnTouchListener{
    C2CameraManager cameraManager;
    SurfaceView mSurfaceView;

    /**
     * Read once when the activity object is built; it decides both the switch-camera glyph and
     * whether switching is allowed at all.
     */
    private int cameraNum = Camera.getNumberOfCameras();
    private Boolean postfixCameraStatus = true;
    /**
     * Mirrors the flash mode last sent to the manager; it starts false to match the flash-off
     * setting the manager applies when it opens the camera.
     */
    private Boolean flashStatus = false;
    /**
     * True while the confirm controls are shown; switchConfirmUI flips it on every call, so calls
     * must alternate between a taken photo and a cancel.
     */
    private Boolean confirmStatus = false;

    private Button backButton;
    private Button flashlightButton;
    private Button exchangeCameraButton;
    private Button cameraButton;
    private Button confirmButton;
    private Button cancelButton;
    private TextView defaultCameraButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏顶部时间和网络状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.c2camera);

        // 绑定画面展示的SurfaceView
        mSurfaceView = (SurfaceView)findViewById(R.id.C2CameraSurfaceView);
        // Registers this activity for the surface callbacks that open and release the camera;
        // without it, preview never starts.
        mSurfaceView.getHolder().addCallback(this);
        String defaultFontIconName = "C2VectorIcons";
        // Each button label is a single private-use code point rendered in this icon font, so the
        // glyph shown depends on the font asset rather than on the text.
        Typeface iconFont = ReactFontManager.getInstance().getTypeface(defaultFontIconName, Typeface.NORMAL, getApplicationContext().getAssets());
        // 绑定后退按钮
        backButton = (Button)findViewById(R.id.C2CameraBackButton);
        backButton.setTextSize(40);
        backButton.setTypeface(iconFont);
        backButton.setText("\uE90E");
        backButton.setOnTouchListener(this);
        // 绑定闪光灯按钮
        flashlightButton = (Button)findViewById(R.id.C2CameraFlashlightButton);
        flashlightButton.setTextSize(40);
        flashlightButton.setTypeface(iconFont);
        flashlightButton.setText("\uE3E6");
        flashlightButton.setOnTouchListener(this);
        // 绑定切换摄像头按钮
        exchangeCameraButton = (Button)findViewById(R.id.C2CameraExchangeButton);
        exchangeCameraButton.setTextSize(40);
        exchangeCameraButton.setTypeface(iconFont);
        // With only one camera a different glyph is shown, and tapping the button does nothing
        // because switchCameras checks the same count.
        exchangeCameraButton.setText( cameraNum > 1 ? "\uE7FA" : "\uE628" );
        exchangeCameraButton.setOnTouchListener(this);
        // 绑定是否选择前后置对话框按钮
        defaultCameraButton = (TextView)findViewById(R.id.C2CameraDefaultCameraButton);
        defaultCameraButton.setTextSize(80);
        defaultCameraButton.setTypeface(iconFont);
        defaultCameraButton.setText("\uE836");
        // 绑定拍照按钮
        cameraButton = (Button)findViewById(R.id.C2CameraButton);
        cameraButton.setTextSize(60);
        cameraButton.setTypeface(iconFont);
        cameraButton.setText("\uE3A6");
        cameraButton.setOnTouchListener(this);
        // 绑定取消按钮
        cancelButton = (Button)findViewById(R.id.C2CameraCancelButton);
        cancelButton.setTextSize(80);
        cancelButton.setTypeface(iconFont);
        cancelButton.setText("\uE5C9");
        cancelButton.setOnTouchListener(this);
        // The cancel and confirm buttons stay hidden until a photo has been taken.
        cancelButton.setVisibility(View.INVISIBLE);
        // 绑定确定按钮
        confirmButton = (Button)findViewById(R.id.C2CameraConfirmButton);
        confirmButton.setTextSize(80);
        confirmButton.setTypeface(iconFont);
        confirmButton.setText("\uE86C");
        confirmButton.setOnTouchListener(this);
        confirmButton.setVisibility(View.INVISIBLE);

        // 获取相机管理器
        cameraManager = C2CameraManager.shareManager();
    }

    /**
     * 销毁Activity触发的事件
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing here as well as in surfaceDestroyed is harmless, because releaseCamera does
        // nothing once the camera is already null.
        cameraManager.releaseCamera();
    }

    /**
     * 创建视图触发的事件
     * @param holder
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opens the camera if none is held, configures it and attaches preview to this surface; if
        // opening fails, nothing is shown and later camera calls do nothing.
        cameraManager.startPreview(holder);
    }

    /**
     * 画面变化触发的事件
     * @param holder
     * @param format
     * @param width
     * @param height
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * 销毁视图触发的事件
     * @param holder
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        C2Log.v("C2Camera", "surface销毁");
        // The surface goes when the screen leaves the foreground: the camera is freed for other
        // apps, and surfaceCreated opens it again.
        cameraManager.releaseCamera();
    }

    /**
     * Acts only on ACTION_UP, so an action runs when the finger lifts, even if it has slid off the
     * button. Returning true consumes every event, so the views' own click handling and
     * pressed-state drawing never run.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The shutter test sits outside the ACTION_UP block but checks the action itself, so it
        // also fires on release only.
        if( v.getId() == cameraButton.getId() && event.getAction() == MotionEvent.ACTION_UP ){
            takePhoto();
        }
        if (event.getAction()== MotionEvent.ACTION_UP) {
            if ( v.getId() == flashlightButton.getId() ) {
                switchFlash();
            }
            if ( v.getId() == backButton.getId() ) {
                goBack();
            }
            if ( v.getId() == cancelButton.getId() ) {
                cancelConfirm();
            }
            if ( v.getId() == exchangeCameraButton.getId() ) {
                switchCameras();
            }
            if ( v.getId() == confirmButton.getId() ) {
                confirmCamera();
            }
        }
        return true;
    }

    private void takePhoto(){
        // The manager stops preview before calling onSuccess, so the confirm controls appear over
        // the frozen frame.
        this.cameraManager.takePhoto(new C2CameraManager.C2CameraTakePhotoEventListener() {
            @Override
            public void onSuccess(Bitmap photo) {
                switchConfirmUI();
                switchAnimation();
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Swaps between the capture controls and the confirm controls according to confirmStatus, then
     * flips the flag. Example: after a photo, false shows cancel and confirm and becomes true;
     * cancel then restores the capture controls and sets it back to false.
     */
    private void switchConfirmUI(){
        if( !confirmStatus ){ // 显示确认界面
            cancelButton.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.INVISIBLE);
            flashlightButton.setVisibility(View.INVISIBLE);
            exchangeCameraButton.setVisibility(View.INVISIBLE);
            cameraButton.setVisibility(View.INVISIBLE);
            defaultCameraButton.setVisibility(View.INVISIBLE);
        }else{ // 还原界面
            cancelButton.setVisibility(View.INVISIBLE);
            confirmButton.setVisibility(View.INVISIBLE);
            backButton.setVisibility(View.VISIBLE);
            flashlightButton.setVisibility(View.VISIBLE);
            exchangeCameraButton.setVisibility(View.VISIBLE);
            cameraButton.setVisibility(View.VISIBLE);
            defaultCameraButton.setVisibility(View.VISIBLE);
        }
        confirmStatus = confirmStatus ? false : true;
    }

    /**
     * The glyph and the manager's flash mode change together before the flag flips, so the flag
     * tells which way the next tap goes.
     */
    private void switchFlash(){
        if ( !this.flashStatus ) { // 开启闪光灯
            flashlightButton.setText("\uE3E7");
            this.cameraManager.openFlash();
        }else{
            flashlightButton.setText("\uE3E6");
            this.cameraManager.closeFlash();
        }
        // 闪光灯状态取反
        this.flashStatus = !this.flashStatus;
    }

    private void switchCameras(){
        // Guards on the count read at creation; the manager's own switch also needs an open
        // camera.
        if( this.cameraNum > 1 ){
            this.cameraManager.switchCameras();
            // cameraId is read after the switch: on index 0 the glyph turns gray, and on any other
            // index it turns white.
            if( this.cameraManager.cameraId == 0 ) exchangeCameraButton.setTextColor(Color.GRAY);
            else exchangeCameraButton.setTextColor(Color.WHITE);
        }
    }

    private void goBack(){
        // 103102 marks leaving without a photo.
        this.setResult(Integer.parseInt(C2EventCode.C2MobileEventCodeCameraCancel), null);
        finish();
        // Must follow finish so that leaving uses the modal slide-out animation instead of the
        // default one.
        overridePendingTransition(R.anim.modalstay, R.anim.modalout);
    }

    private void cancelConfirm(){
        switchConfirmUI();
        // Preview was stopped when the picture arrived; restarting it brings back the live view
        // behind the restored controls.
        this.cameraManager.resumedPreview();
    }

    private void confirmCamera(){
        // Only the result code reports the outcome, and the Intent data is null; the saved file's
        // name, path, size and dimensions are left in the manager's imageBean. Both branches
        // finish with the same modal exit animation.
        this.cameraManager.getPhotoFile(new C2CameraManager.C2CameraSaveFileEventListener() {
            @Override
            public void onComplete(File file) {
                setResult(Integer.parseInt(C2EventCode.C2MobileEventCodeCameraSuccess), null);
                finish();
                overridePendingTransition(R.anim.modalstay, R.anim.modalout);
            }

            @Override
            public void onError() {
                setResult(Integer.parseInt(C2EventCode.C2MobileEventCodeCameraError), null);
                finish();
                overridePendingTransition(R.anim.modalstay, R.anim.modalout);
            }
        });
    }

    private void switchAnimation(){
        // One fade-in instance is added to both sets, so both buttons fade in together.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);

        // 创建一组动画
        AnimationSet leftAnimationSet = new AnimationSet(true);
        //配置这组动画左位移动画
        TranslateAnimation leftTranslateAnimation = new TranslateAnimation(300 ,0,0,0);
        // Setting the duration on the set gives both the slide and the fade 500 ms.
        // TranslateAnimation offsets are absolute pixels, so cancel starts 300 px to the right of
        // its laid-out place and slides left into it.
        leftAnimationSet.setDuration(500);
        leftAnimationSet.addAnimation(leftTranslateAnimation);
        leftAnimationSet.addAnimation(alphaAnimation);
        AnimationSet rightAnimationSet = new AnimationSet(true);
        //配置这组动画右位移动画
        TranslateAnimation rightTranslateAnimation = new TranslateAnimation(-300,0,0,0);
        // Confirm starts 300 px to the left of its place and slides right into it, mirroring
        // cancel.
        rightAnimationSet.setDuration(500);
        rightAnimationSet.addAnimation(rightTranslateAnimation);
        rightAnimationSet.addAnimation(alphaAnimation);
        //启动这组动画
        confirmButton.startAnimation(rightAnimationSet);
        cancelButton.startAnimation(leftAnimationSet);
    }
}
