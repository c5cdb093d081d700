/*
 * Builds white 20sp TextViews; getIconView also applies the app's icon font so that the given text
 * is drawn as an icon glyph.
 */
package com.meltano.c2.mobile.base.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import com.facebook.react.views.text.ReactFontManager;
import com.meltano.c2.mobile.base.config.Config;

public class C2ViewUtils {

    public static TextView getIconView(Context context, String iconName) {

        // The font family named by Config.C2MobileDefaultFontIconName is looked up through React
        // Native's font manager among the app's assets.
        Typeface typeface = ReactFontManager.getInstance().getTypeface(Config.C2MobileDefaultFontIconName, Typeface.NORMAL, context.getAssets());

        TextView textview = new TextView(context);
        textview.setText(iconName);
        textview.setTextSize(20);
        textview.setTypeface(typeface);
        textview.setTextColor(Color.parseColor("#ffffff"));

        return textview;
    }

    public static TextView getTextView(Context context) {
        TextView textview = new TextView(context);
        textview.setTextSize(20);
        textview.setTextColor(Color.parseColor("#ffffff"));
        return textview;
    }
}
