/*
 * Removes the manager's window on the UI thread; a(Activity) posts it only when a window exists.
 */
package com.huawei.hms.support.api.game.buoy;

import android.app.Activity;

class q implements Runnable {
    final FloatWindowManager b;
    final Activity a;

    q(FloatWindowManager owner, final Activity activity) {
        this.b = owner;
        this.a = activity;
    }

    @Override
    public void run() {
        try {
            com.huawei.hms.support.log.a_2.a("FloatWindowManager", "removeSmallWindow");
            b.c(b.d(a))
                    .removeView(b.b);
        } catch (Exception exception) {
            com.huawei.hms.support.log.a_2.a("FloatWindowManager", "removeSmallWindow exception:", exception);
        }
        // Cleared even when removeView throws, so a later b() builds a fresh view and params
        // instead of returning early.
        b.b = null;
        b.g = null;
    }
}
