/* Stand-in for the Umeng share SDK's image share content (not served): an image by its address or as a bitmap. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    private final String address;
    private final Bitmap bitmap;

    public UMImage(Context context, String address) {
        this.address = address;
        this.bitmap = null;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.address = null;
        this.bitmap = bitmap;
    }
}
