/*
 * Shows an icon text view and a title text view side by side, each centred vertically, with a
 * fixed padding on both sides. The width is the two children's measured widths plus twice the
 * padding. The height is whatever the parent's height spec offers. Both colour setters apply one
 * colour to the icon and the title together.
 */
package com.meltano.c2.mobile.modules.navigationBar.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltano.c2.mobile.base.util.C2ViewUtils;

public class C2NavigationBarItem extends ViewGroup {

    /**
     * The icon is a TextView whose text, set through setIcon, selects the glyph shown.
     */
    private TextView iconview;
    private TextView titleView;

    private String iconName, title;

    /**
     * Raw pixels, not scaled by screen density, so the gap looks narrower on denser screens.
     */
    private static final int padding = 40;

    public C2NavigationBarItem(Context context) {
        this(context, null);
    }

    public C2NavigationBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconview = C2ViewUtils.getIconView(context,"");
        addView(iconview);
        titleView = C2ViewUtils.getTextView(context);
        addView(titleView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // For example, an icon 48 px wide and a title 120 px wide give 80 + 48 + 120 = 248.
        int measuredWidth = padding*2;
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (iconview != null) {
            measuredWidth+=iconview.getMeasuredWidth();
        }
        if (titleView != null) {
            measuredWidth+=titleView.getMeasuredWidth();
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Offsets are relative to this item, so bottom − top is its height. For a height of 168
        // and a title 60 px tall, the title spans 54 to 114.
        int caption_top = (bottom - top - titleView.getMeasuredHeight()) / 2;
        // The icon sits after the left padding, centred the same way, and the title follows it.
        int icon_top = (bottom - top - iconview.getMeasuredHeight()) / 2;
        iconview.layout(padding, icon_top, padding + iconview.getMeasuredWidth(), bottom - top - icon_top);
        // The title's right edge sits at the measured width minus the padding, so it fills the
        // space left after the icon.
        titleView.layout(padding + iconview.getMeasuredWidth(), caption_top, getMeasuredWidth()-padding, bottom - top - caption_top);
    }

    public void setIcon(String iconName) {
        iconview.setText(iconName);
    }

    public void setText(String text) {
        titleView.setText(text);
    }

    public void setTextColor(int color) {
        iconview.setTextColor(color);
        titleView.setTextColor(color);
    }

    public void setTextColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse; the
        // string is parsed once for each view.
        iconview.setTextColor(Color.parseColor(color));
        titleView.setTextColor(Color.parseColor(color));
    }

}
