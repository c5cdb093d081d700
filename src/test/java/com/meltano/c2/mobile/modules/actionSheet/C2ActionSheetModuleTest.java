/*
 * Drives the action sheet module through the host runner and inspects the dialog Robolectric
 * showed last. Style 1 shows the title and options with no 取消 row. Styles 0 and 2, the others used
 * here, add a 取消 row. Tapping an option closes the sheet and answers code 110302 with that
 * option's zero-based index.
 */
package com.meltano.c2.mobile.modules.actionSheet;

import static com.meltano.c2.mobile.modules.toast.C2ToastModuleTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class C2ActionSheetModuleTest {

    @Test
    public void androidStyleListsTheOptionsAndATapAnswersItsIndex() throws Exception {
        Host host = new Host(System.out).start();
        host.run("C2ActionSheet.show [{\"style\": 1, \"title\": \"选择方式\", \"options\": [\"拍照\", \"从相册选择\", \"扫一扫\"]}]");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertTrue(shows(sheet, "选择方式") && shows(sheet, "拍照") && shows(sheet, "扫一扫"));
        assertFalse(shows(sheet, "取消"));

        host.run("@click 从相册选择");
        // 从相册选择 is the second of the three options, so the index answered is 1.
        assertEquals("C2ActionSheet.show callback [{\"code\":\"110302\"},1]", host.last(""));
        assertFalse(sheet.isShowing());
    }

    @Test
    public void anyOtherStyleIsIosWithACancelButtonThatAnswersNothing() throws Exception {
        Host host = new Host(System.out).start();
        host.run("C2ActionSheet.show [{\"style\": 0, \"options\": [\"微信\", \"微博\", \"短信\"]}]");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(shows(sheet, "微信") && shows(sheet, "取消"));
        host.run("@click 短信");
        // 短信 is the third option, so it answers index 2 even though this style adds a cancel row.
        assertEquals("C2ActionSheet.show callback [{\"code\":\"110302\"},2]", host.last(""));
        assertFalse(sheet.isShowing());

        host.run("C2ActionSheet.show [{\"style\": 2, \"options\": [\"微信\"]}]");
        sheet = ShadowDialog.getLatestDialog();
        // The line count is taken before the cancel tap, so an equal count afterwards shows that
        // cancelling writes no callback line at all.
        int lines = host.lines().size();
        host.run("@click 取消");
        assertFalse(sheet.isShowing());
        assertEquals(lines, host.lines().size());
    }
}
