/*
 * Exposes a React Native method that shows a native action sheet built from a JavaScript options
 * map. The call configures the shared C2ActionSheetManager through its chained setters, hosting it
 * in the current activity's fragment manager, then shows it. The tapped item's index comes back
 * through the JavaScript callback.
 */
package com.meltano.c2.mobile.modules.actionSheet.module;

import com.meltano.c2.mobile.modules.actionSheet.manager.C2ActionSheetManager;
import com.meltano.c2.mobile.modules.actionSheet.view.C2ActionSheetFragment;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;

public class C2ActionSheetModule extends ReactContextBaseJavaModule {

    public static final String REACT_CLASS = "C2ActionSheet";

    /**
     * Prefix for result codes sent to JavaScript. A tap reports "110" + "302", which is the string
     * "110302".
     */
    public final static String Tag = "110";

    private ReactApplicationContext mContext;

    public C2ActionSheetModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactMethod
    public void show(ReadableMap map, final Callback callback) {
        // Needs a foreground activity, because the sheet is hosted by that activity's fragment
        // manager.
        C2ActionSheetManager actionSheet = C2ActionSheetManager.getInstance().setFragmentManager(getCurrentActivity().getFragmentManager());
        actionSheet = actionSheet.setChoice(C2ActionSheetManager.CHOICE.ITEM).setOnItemClickListener(new C2ActionSheetFragment.OnItemClickListener() {
            @Override
            public void onItemClick(int which) {
                WritableMap eventsMap = Arguments.createMap();
                eventsMap.putString("code", Tag + "302");
                // Passes the code map and the tapped item's index. A React Native callback can
                // fire only once, so each show call reports a single tap.
                callback.invoke(eventsMap, which);
            }
        });

        // getInt requires the key to be present. A value of 1 selects the Android style, and any
        // other value, such as 0 or 2, falls back to the iOS style.
        int style = map.getInt("style");
        if (style == 1) { // android
            actionSheet.setStyle(C2ActionSheetManager.STYLE.ANDROID);
        } else { // ios
            actionSheet.setStyle(C2ActionSheetManager.STYLE.IOS);
        }
        if (map.hasKey("title")) {
            String title = map.getString("title");
            actionSheet = actionSheet.setTitle(title);
        }
        // Options are optional. Each entry is read as a string and copied, in order, into a String
        // array for the sheet.
        if (map.hasKey("options")) {
            ReadableArray readableArray = map.getArray("options");
            ArrayList<String> options = new ArrayList<>();
            for (int i = 0; i < readableArray.size(); i++) {
                options.add(readableArray.getString(i));
            }
            String[] items = options.toArray(new String[0]);
            actionSheet = actionSheet.setItems(items);
        }
        actionSheet.show();
    }

}
