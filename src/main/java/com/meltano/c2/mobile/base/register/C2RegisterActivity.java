/*
 * Hosts a standalone React Native screen described by the C2RegisterManager singleton. onCreate
 * builds a ReactInstanceManager from the manager's bundle asset, the core and C2 packages and any
 * extension libraries, then starts the manager's module with its initial properties. Lifecycle,
 * back-button and activity-result events are forwarded to that instance. Permission requests, such
 * as those from C2PermissionManager, are routed through a single stored listener. The activity
 * registers itself as the manager's event callback, so C2ContainerEnd from the manager closes it.
 */
package com.meltano.c2.mobile.base.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.meltano.c2.mobile.C2MainPackage;
import com.meltano.c2.mobile.register.C2RegisterManager;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.facebook.react.shell.MainReactPackage;

import java.util.List;

public class C2RegisterActivity extends Activity implements DefaultHardwareBackBtnHandler, C2RegisterManager.C2RegisterEventCallBack, PermissionAwareActivity {

    private ReactRootView mReactRootView;
    private ReactInstanceManager mReactInstanceManager;
    /**
     * Holds the listener of the latest permission request only; a second request made before the
     * result arrives replaces the first.
     */
    private PermissionListener mPermissionListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        C2RegisterManager registerManager = C2RegisterManager.defaultManager();
        registerManager.setEventCallBack(this);
        List<ReactPackage> mainPackages = C2MainPackage.getMainPackage(this, false);

        mReactRootView = new ReactRootView(this);

        ReactInstanceManagerBuilder builder =  ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setBundleAssetName(registerManager.getAssetName());
        // MainReactPackage supplies the core React Native modules; C2 packages are added next and
        // extension libraries last.
        builder.addPackage(new MainReactPackage());
        for (int i = 0; i < mainPackages.size(); i++){
            builder.addPackage(mainPackages.get(i));
        }

        List<ReactPackage> extendList = registerManager.getExtensionLibrary();
        for (int i = 0; i < extendList.size(); i++ ){
            builder.addPackage(extendList.get(i));
        }

        // With developer support off, the JavaScript is loaded from the named bundle asset rather
        // than a development server.
        mReactInstanceManager = builder.setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .build();

        mReactRootView.startReactApplication(mReactInstanceManager, registerManager.getModuleName(), registerManager.getInitialProperties());
        setContentView(mReactRootView);
    }

    /**
     * Called by React Native when JavaScript does not consume a back press; the final super call
     * performs the system default back action.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostResume(this, this);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Host modules are told about the destroy before the instance itself is torn down.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
            mReactInstanceManager.destroy();
        }
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        // Back presses go to React first so JavaScript can handle them; unhandled ones come back
        // through invokeDefaultOnBackPressed.
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU && mReactInstanceManager != null) {
            mReactInstanceManager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results so that native modules which started other activities receive them.
        mReactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        mPermissionListener = listener;
        // Calls the platform's two-argument requestPermissions; the result comes back through
        // onRequestPermissionsResult below.
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The listener is cleared only when it returns true, so a listener that returns false
        // stays registered for later results.
        if (mPermissionListener != null && mPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            mPermissionListener = null;
        }
    }

    @Override
    public void C2ContainerEnd() {
        finish();
    }
}
