package com.meltano.c2.mobile.modules.qrcode.decoding;

import com.meltano.c2.mobile.modules.qrcode.view.C2QRCodeView;

/** The scanner view's inactivity timer; the view only creates it. */
public class InactivityTimer {

    /**
     * Holds no state, and the view passed in is not kept.
     */
    public InactivityTimer(C2QRCodeView view) {
    }
}
