/*
 * Shows and removes one notice view that is added to an activity's content, through a single
 * shared instance that holds the current view in b. showNotice builds the view and attaches it.
 * hideNotice detaches it and clears b, so the next showNotice builds a fresh view. The point test
 * and the background switch act on whatever view b holds, and do nothing once b is cleared. c
 * reads a stored setting to decide whether the guide is still wanted.
 */
package com.huawei.hms.support.api.game.buoy;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hms.support.log.a_2;

public class BuoyAutoHideNoiceManager {
    private static BuoyAutoHideNoiceManager a = new BuoyAutoHideNoiceManager();

    /**
     * The view currently attached; null before any showNotice and after hideNotice.
     */
    private b_2 b;

    public static BuoyAutoHideNoiceManager a() {
        return a;
    }

    public void showNotice(Context context) {
        if (context == null) {
            a_2.d("BuoyAutoHideNoiceManager", "showNotice error, activity is null!");
            return;
        }

        // A plain Context that is not an Activity passes this check. It then fails the cast below
        // with ClassCastException, which lands in the catch.
        if (context instanceof Activity && ((Activity)context).isFinishing()) {
            a_2.d("BuoyAutoHideNoiceManager", "showNotice error, activity is finishing!");
            return;
        }
        try {
            Activity activity = (Activity)context;
            b = new b_2(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            activity.addContentView(b, layoutParams);
            a_2.a("BuoyAutoHideNoiceManager", "end showNotice");
        } catch (Exception exception) {
            a_2.a("BuoyAutoHideNoiceManager", "showNotice excetion:", exception);
            if (b != null) {
                b.setVisibility(View.GONE);
            }
            hideNotice(context);
        }
    }

    public void hideNotice(Context context) {
        if (context == null) {
            a_2.d("BuoyAutoHideNoiceManager", "hideNotice error, activity is null!");
            return;
        }

        if (context instanceof Activity && ((Activity)context).isFinishing()) {
            a_2.d("BuoyAutoHideNoiceManager", "hideNotice error, activity is finishing!");
            // The view goes with the finishing activity; only the reference to it is dropped.
            b = null;
            return;
        }

        if (b != null) {
            try {
                // If the view was never attached, its parent is null and removeView throws. The
                // finally clears b in every case, so a later show starts clean.
                ViewGroup parent = (ViewGroup)b.getParent();
                parent.removeView(b);
            } catch (Exception exception) {
                a_2.a("BuoyAutoHideNoiceManager", "hideNotice exception:", exception);
            } finally {
                b = null;
            }
        }
    }

    // True when the screen point lies within the notice's horizontal span and above its converted height.
    public boolean a(float fX, float fY) {
        boolean result = false;
        if (b != null) {
            int[] outLocation = new int[2];
            b.getNoticeView().getLocationOnScreen(outLocation);
            int left = outLocation[0];
            // There is no lower bound on fY, so any point above the converted height counts as
            // long as x is inside the span.
            int height =
                    com.huawei.hms.support.api.game.c.d.a(b.getContext(), b.getNoticeView().getHeight());
            if (fX >= (float)left && fX <= (float)(left
                + b.getNoticeView().getWidth()) && fY <= (float)height) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Switches the background of the shown notice. It is ignored when no notice is held.
     */
    public void a(boolean isShow) {
        if (b != null) {
            b.setShowBackground(isShow);
        }
    }

    /**
     * Returns true unless the stored value equals "nomind". A missing value (null) also gives
     * true, because equals is called on the literal.
     */
    public boolean c(Context context) {
        String value =
                com.huawei.hms.support.api.game.c.c.a().a(context, "hms.game.sp.buoy.hide.guide");
        return !"nomind".equals(value);
    }
}
