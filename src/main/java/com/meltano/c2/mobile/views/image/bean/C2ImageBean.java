package com.meltano.c2.mobile.views.image.bean;

import com.meltano.c2.mobile.modules.fileManager.model.C2FileModelBase;
import com.facebook.react.bridge.WritableMap;

/**
 * An image file handed to JavaScript: the file model with the picture's width and height.
 */
public class C2ImageBean extends C2FileModelBase {

    /**
     * Width and height stay 0 until set, and getWritableMap then writes 0 for them.
     */
    private int width;

    private int height;

    /**
     * The file map with "width" and "height" added.
     */
    @Override
    public WritableMap getWritableMap() {
        WritableMap imageItemMap = super.getWritableMap();
        imageItemMap.putInt("width", width);
        imageItemMap.putInt("height", height);
        return imageItemMap;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
