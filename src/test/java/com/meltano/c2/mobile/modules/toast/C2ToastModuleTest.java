/*
 * Checks the toast module's HUD dialogs. A show line built from type, title, icon, duration and
 * mask opens a dialog, which the test takes from ShadowDialog.getLatestDialog. The views helpers
 * walk the dialog's decor view tree to find the title text and any C2Indeterminate spinner.
 * `@wait` lets time pass so the auto-dismiss timer can be checked. dismiss answers one status code
 * when it closed a HUD and another when none was open.
 */
package com.meltano.c2.mobile.modules.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.meltano.c2.mobile.modules.toast.view.C2Indeterminate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class C2ToastModuleTest {

    /**
     * Depth-first, with each parent before its children: the list holds the view itself and every
     * descendant, so searching from the decor view covers the whole dialog.
     */
    public static List<View> views(View view) {
        List<View> all = new ArrayList<>();
        all.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.addAll(views(((ViewGroup) view).getChildAt(i)));
        }
        return all;
    }

    /**
     * contentEquals compares the text as a CharSequence, which may be a Spannable rather than a
     * String; the first matching TextView ends the search.
     */
    public static boolean shows(Dialog dialog, String text) {
        for (View v : views(dialog.getWindow().getDecorView())) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        }
        return false;
    }

    /**
     * Type 0 (custom) must not spin while types 1 and 2 must, and this is how the tests tell those
     * kinds apart.
     */
    static boolean spins(Dialog dialog) {
        for (View v : views(dialog.getWindow().getDecorView())) if (v instanceof C2Indeterminate) return true;
        return false;
    }

    /**
     * Builds the call line with fixed colours. Title and icon are pasted in unescaped, so they
     * must hold no quote or backslash. For example, show(0, t, i, 300, true) gives an object with
     * type 0, duration 300 and mask true.
     */
    static String show(int type, String title, String icon, int duration, boolean mask) {
        return "C2Toast.show [{\"type\": " + type + ", \"title\": \"" + title + "\", \"icon\": \"" + icon
                + "\", \"duration\": " + duration + ", \"mask\": " + mask + ", \"color\": \"#FFFFFF\", \"iconColor\": \"#4CAF50\"}]";
    }

    @Test
    public void customToastShowsItsIconAndTitleAndGoesAwayAfterItsDuration() throws Exception {
        Host host = new Host(System.out).start();
        host.run(show(0, "保存成功", "✓", 300, true));
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());
        assertTrue(shows(hud, "✓"));
        assertTrue(shows(hud, "保存成功"));
        assertFalse(spins(hud));

        // With a duration of 300, the HUD still shows 0.2 s later and is gone 0.4 s after the
        // start.
        host.run("@wait 0.2");
        assertTrue(hud.isShowing());
        host.run("@wait 0.2");
        assertFalse(hud.isShowing());
        // The timer has already closed the HUD, so dismiss answers 106102, the code these tests
        // see when nothing is open.
        host.run("C2Toast.dismiss");
        assertEquals("C2Toast.dismiss callback [{\"code\":\"106102\"}]", host.lines().get(host.lines().size() - 1));
    }

    @Test
    public void progressAndLoadingSpinAndANewToastReplacesTheOldOneAndItsTimer() throws Exception {
        Host host = new Host(System.out).start();
        host.run(show(1, "处理中", "", 300, false));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing() && spins(progress) && shows(progress, "处理中"));
        // without the mask, touches reach the screen behind
        assertTrue((progress.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);

        // A second show replaces the first: the progress dialog closes at once. Its 300 timer must
        // not close the new one, which is why the loading HUD still shows after the 0.4 wait.
        host.run(show(2, "加载中", "", 10000, true));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertFalse(progress.isShowing());
        assertTrue(loading.isShowing() && spins(loading) && shows(loading, "加载中"));
        // With mask true, FLAG_NOT_TOUCHABLE is absent, so the HUD takes touches itself.
        assertEquals(0, loading.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        host.run("@wait 0.4");
        assertTrue(loading.isShowing());

        host.run("C2Toast.dismiss");
        assertFalse(loading.isShowing());
        // The first dismiss found a HUD and answered 106202; the second found none and answered
        // 106102. contains is used for the first answer because it is no longer the last line.
        host.run("C2Toast.dismiss");
        assertTrue(host.lines().contains("C2Toast.dismiss callback [{\"code\":\"106202\"}]"));
        assertEquals("C2Toast.dismiss callback [{\"code\":\"106102\"}]", host.lines().get(host.lines().size() - 1));
    }
}
