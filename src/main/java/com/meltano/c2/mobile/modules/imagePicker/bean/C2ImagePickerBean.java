/*
 * Holds the picker settings read from a React Native options map: navigation bar settings, four
 * colour ints, and the minimum and maximum picture counts. Whether multiple selection is allowed
 * is worked out from the maximum. The album name and id start unset and can only be filled in
 * through their setters. The module builds one of these per picker launch and stores it in the
 * shared C2ImagePickerManager, where later code reads it through sharedManager.
 */
package com.meltano.c2.mobile.modules.imagePicker.bean;

import com.meltano.c2.mobile.modules.navigationBar.bean.C2NavigationBarBean;
import com.facebook.react.bridge.ReadableMap;

import java.io.Serializable;

public class C2ImagePickerBean implements Serializable {
    private String albumsName;
    private String albumsId;
    private C2NavigationBarBean navigationBarBean;
    private String showMode;
    private Boolean multiple;
    private int mainColor;
    private int tintColor;
    private int accentColor;
    private int backgroundColor;
    private int picMax;
    private int picMin;

    /**
     * Reads navigationBar, mainColor, tintColor, accentColor, backgroundColor, picMax and picMin
     * from the options map with no hasKey checks and no defaults.
     */
    public C2ImagePickerBean(ReadableMap options) {
        this.navigationBarBean = new C2NavigationBarBean(options.getMap("navigationBar"));
        // The mode is always the image-only constant; no option key is read for it.
        this.showMode = "C2MobileImagePickerImageOnlyMode";
        this.mainColor = options.getInt("mainColor");
        this.tintColor = options.getInt("tintColor");
        this.accentColor = options.getInt("accentColor");
        this.backgroundColor = options.getInt("backgroundColor");
        this.picMax = options.getInt("picMax");
        // Multiple selection is off only when picMax is exactly 1. For example, picMax 9 gives
        // true, picMax 1 gives false, and 0 or a negative value also gives true.
        if (this.picMax == 1) {
            this.multiple = false;
        } else {
            this.multiple = true;
        }
        this.picMin = options.getInt("picMin");
    }

    public C2NavigationBarBean getNavigationBarBean() {
        return navigationBarBean;
    }

    public String getShowMode() {
        return showMode;
    }

    public Boolean getMultiple() {
        return multiple;
    }

    public int getMainColor() {
        return mainColor;
    }

    public int getTintColor() {
        return tintColor;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getAlbumsName() {
        return albumsName;
    }

    public String getAlbumsId() {
        return albumsId;
    }

    public int getPicMax() {
        return picMax;
    }

    public int getPicMin() {
        return picMin;
    }

    public void setAlbumsName(String albumsName) {
        this.albumsName = albumsName;
    }

    public void setAlbumsId(String albumsId) {
        this.albumsId = albumsId;
    }
}
