/*
 * Lays out a navigation bar with a title item centred across the bar, left buttons packed
 * rightward from the left edge, and right buttons packed leftward from the right edge. The bar
 * takes the full width it is offered. Its height is the navigation bar height, plus the status bar
 * height on KitKat and later. Every child is placed below that status bar strip, so content starts
 * under it. The button lists mirror the ViewGroup's children so that onLayout knows which side
 * each button belongs to.
 */
package com.meltano.c2.mobile.modules.navigationBar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.meltano.c2.mobile.R;
import com.meltano.c2.mobile.base.util.C2UIUtils;

import java.util.ArrayList;

public class C2NavigationBar extends ViewGroup {

    private C2NavigationBarItem titleView;
    /**
     * Buttons are kept here in the order they were added, apart from the child list, which also
     * holds the title.
     */
    private ArrayList<C2NavigationBarItem> leftButtons;
    private ArrayList<C2NavigationBarItem> rightButtons;

    public C2NavigationBar(Context context, AttributeSet attrs) {
        super(context,attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.C2NavigationBar);
        leftButtons = new ArrayList<C2NavigationBarItem>();
        rightButtons = new ArrayList<C2NavigationBarItem>();
        titleView = new C2NavigationBarItem(context);
        // The title comes from the XML title attribute and is added as the first child.
        titleView.setText(a.getString(R.styleable.C2NavigationBar_title));
        addView(titleView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // The width is the spec size whatever the spec mode is.
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = C2UIUtils.getNavigationBarHeight(getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // For example, a 168 px bar plus a 72 px status bar measures 240 px tall.
            measuredHeight = measuredHeight + C2UIUtils.getStatusBarHeight(getContext());
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int statusBarHeightPx = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarHeightPx = C2UIUtils.getStatusBarHeight(getContext());
        }
        // Centred between 0 and r. For r = 1080 and a title 200 px wide, the title spans 440 to
        // 640.
        titleView.layout((r - titleView.getMeasuredWidth()) / 2, t + statusBarHeightPx, (titleView.getMeasuredWidth() + r)/ 2, b);

        int diff = 0;
        for(int i=0;i<leftButtons.size();i++){
            C2NavigationBarItem button=leftButtons.get(i);
            // Each button starts where the previous one ended. With l = 0 and widths 120 then 100,
            // they span 0–120 and 120–220.
            button.layout(l+diff,t+statusBarHeightPx,button.getMeasuredWidth()+diff,b);
            diff += button.getMeasuredWidth();
        }
        diff=0;
        // Walks from the last button added, so it lands at the right edge. With r = 1080 and
        // widths 100 then 150 in the order added, the second spans 930–1080 and the first spans
        // 830–930.
        for(int i=rightButtons.size()-1;i>=0;i--){
            C2NavigationBarItem button=rightButtons.get(i);
            button.layout(r-button.getMeasuredWidth()-diff,t+statusBarHeightPx,r-diff,b);
            diff += button.getMeasuredWidth();
        }
    }

    public void setText(String text) {
        titleView.setText(text);
    }

    public void setTintColor(int color) {
        // Only the title text takes this colour; buttons keep their own.
        titleView.setTextColor(color);
    }

    public void addLeftButton(C2NavigationBarItem navButton) {
        // The height matches the parent, and the item's onMeasure takes its height from that spec.
        addView(navButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        leftButtons.add(navButton);
    }

    public void addRightButton(C2NavigationBarItem navButton) {
        addView(navButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        rightButtons.add(navButton);
    }

}
