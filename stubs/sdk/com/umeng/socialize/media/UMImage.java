/*
 * Stand-in for the Umeng share SDK's image share content (not served): an image by its address or as a bitmap.
 * A share here sends text only, so the image is not kept.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    public UMImage(Context context, String address) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }
}
