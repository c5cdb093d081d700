package com.meltano.c2.mobile.modules.camera.bean;

import com.meltano.c2.mobile.views.image.bean.C2ImageBean;

/**
 * Image bean that also carries a picture-mode string.
 */
public class C2CameraImageBean extends C2ImageBean {
    private String PIC_MODE;

    public String getPIC_MODE() {
        return PIC_MODE;
    }

    public void setPIC_MODE(String PIC_MODE) {
        this.PIC_MODE = PIC_MODE;
    }
}
