/*
 * Extends the shared image bean with one more string property, picMode, stored and returned
 * unchanged.
 */
package com.meltano.c2.mobile.modules.camera.bean;

import com.meltano.c2.mobile.views.image.bean.C2ImageBean;

public class C2CameraImageBean extends C2ImageBean {
    private String picMode;

    public String getPicMode() {
        return picMode;
    }

    public void setPicMode(String picMode) {
        this.picMode = picMode;
    }
}
