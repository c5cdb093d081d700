/*
 * Wraps one C2VideoMediaView, built with the same context and added as this frame's only child.
 * The public field lets other code reach that media view directly.
 */
package com.meltano.c2.mobile.views.video.view;

import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ThemedReactContext;

public class C2VideoView extends FrameLayout {

    private ReactContext mReactContext;
    public C2VideoMediaView mC2VideoMediaView;

    public C2VideoView(ThemedReactContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
        mC2VideoMediaView = new C2VideoMediaView(reactContext);
        this.addView(mC2VideoMediaView);
    }

}
