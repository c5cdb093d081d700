/*
 * Each instance mounts its component into a root view bound to the single instance manager of the
 * application's ReactNativeHost, then forwards every Android callback to that manager. Back
 * presses are offered to JavaScript first, and at most one permission listener waits for an answer
 * at a time.
 */
package com.meltano.c2.mobile.base.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

/**
 * The C2 set's React activity: hosts the component named by getMainComponentName on the app's
 * ReactNativeHost, and hands lifecycle, activity results, permission answers and back presses on to
 * React Native.
 */
public abstract class C2ReactActivity extends Activity implements DefaultHardwareBackBtnHandler, PermissionAwareActivity {

    private ReactRootView mReactRootView;
    private PermissionListener mPermissionListener;

    protected abstract String getMainComponentName();

    protected ReactInstanceManager getReactInstanceManager() {
        return ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReactRootView = new ReactRootView(this);
        // null launch options, so the component starts with no initial props.
        mReactRootView.startReactApplication(getReactInstanceManager(), getMainComponentName(), null);
        setContentView(mReactRootView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing this as the back handler lets React Native call invokeDefaultOnBackPressed when
        // JavaScript leaves a back press unhandled.
        getReactInstanceManager().onHostResume(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getReactInstanceManager().onHostPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is unmounted before the manager is told the host is gone.
        mReactRootView.unmountReactApplication();
        getReactInstanceManager().onHostDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getReactInstanceManager().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getReactInstanceManager().onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // super is not called here; the default back action runs only through
        // invokeDefaultOnBackPressed.
        getReactInstanceManager().onBackPressed();
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // A request made before the previous one is answered replaces the waiting listener.
        mPermissionListener = listener;
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The listener is dropped only once it returns true, so it keeps receiving answers until
        // then; results arriving with no listener are ignored.
        if (mPermissionListener != null && mPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            mPermissionListener = null;
        }
    }
}
