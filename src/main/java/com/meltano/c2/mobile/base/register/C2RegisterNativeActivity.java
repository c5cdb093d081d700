/*
 * A register container built on C2ReactActivity: it renders the module named by C2RegisterManager
 * and finishes itself when the manager signals C2ContainerEnd.
 */
package com.meltano.c2.mobile.base.register;

import android.os.Bundle;

import com.meltano.c2.mobile.register.C2RegisterManager;

public class C2RegisterNativeActivity extends C2ReactActivity implements C2RegisterManager.C2RegisterEventCallBack {


    @Override
    protected String getMainComponentName() {
        return C2RegisterManager.defaultManager().getModuleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        C2RegisterManager.defaultManager().setEventCallBack(this);
    }

    @Override
    public void C2ContainerEnd() {
        finish();
    }
}
