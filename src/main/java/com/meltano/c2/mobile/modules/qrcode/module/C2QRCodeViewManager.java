/*
 * Registers C2QRCodeView with React Native under the name C2QRCodeManager, creating a new scanner
 * view for each instance. When React Native drops a view, its decode handler and camera driver are
 * shut down before the base class releases it.
 */
package com.meltano.c2.mobile.modules.qrcode.module;

import com.meltano.c2.mobile.modules.qrcode.view.C2QRCodeView;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class C2QRCodeViewManager extends SimpleViewManager<C2QRCodeView> {
    private static final String REACT_CLASS = "C2QRCodeManager";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public C2QRCodeView createViewInstance(ThemedReactContext themedReactContext) {
        return new C2QRCodeView(themedReactContext);
    }

    @Override
    public void onDropViewInstance(C2QRCodeView view) {
        // Stops decoding and closes the camera driver before the base drop handling runs.
        view.close();
        super.onDropViewInstance(view);
    }

    @ReactProp(name = "barcodeScannerEnabled")
    public void setBarcodeScannerEnabled(C2QRCodeView view, boolean barcodeScannerEnabled) {}

    @ReactProp(name = "barCodeTypes")
    public void setBarCodeTypes(C2QRCodeView view, ReadableArray barCodeTypes) {
    }


}
