package com.meltano.c2.mobile.modules.qrcode.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The frame drawn over the scanner's camera preview. */
public class ViewfinderView extends View {

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only schedules a redraw. This class adds no drawing of its own.
     */
    public void drawViewfinder() {
        invalidate();
    }
}
