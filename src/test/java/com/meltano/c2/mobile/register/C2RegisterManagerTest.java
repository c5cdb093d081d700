/*
 * Walks the container's lifecycle through the host. `@register name bundle [module] [native]` asks
 * the embedding side to start the container and prints whether it started, and `@activity` moves
 * to the activity that was started. popView closes the container and prints its map as a `register
 * end` line. Permission requests made against the container activity are answered through its
 * onRequestPermissionsResult. A later start on the app's own React Native host opens
 * C2RegisterNativeActivity instead.
 */
package com.meltano.c2.mobile.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.meltano.c2.mobile.base.permissionHelper.C2PermissionManager;
import com.meltano.c2.mobile.base.register.C2RegisterActivity;
import com.meltano.c2.mobile.base.register.C2RegisterNativeActivity;
import com.facebook.react.ReactInstanceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.gov.ixderix.zwzx.mobilezwapp.MainActivity;
import host.Host;

/** The container through the runner: the embedding program's part is the host's @register. */
@RunWith(RobolectricTestRunner.class)
public class C2RegisterManagerTest {

    @Test
    public void startOpensTheContainerWhosePopViewClosesItAndHandsTheMapToTheProgram() throws Exception {
        Host host = new Host(System.out).start();
        // Without a module name the start fails and prints register false; with one it prints
        // register true.
        host.run("@register demo index.android.bundle");
        assertEquals("register false", host.lines().get(host.lines().size() - 1));
        host.run("@register demo index.android.bundle index").run("@activity");
        assertTrue(host.lines().contains("register true"));
        assertTrue(host.activity() instanceof C2RegisterActivity);

        // the modules inside the container ask it for permissions and hear the answer
        final List<String> answers = new ArrayList<>();
        // Records each answer in order, so one assertion can check all three requests.
        C2PermissionManager.C2PermissionCallback callback = new C2PermissionManager.C2PermissionCallback() {
            @Override public void requestSuccess() { answers.add("granted"); }
            @Override public void requestError(String[] perms) { answers.add("denied " + Arrays.toString(perms)); }
        };
        C2PermissionManager.requestMultiPermission(host.activity(), new String[]{"android.permission.CAMERA"}, 7, callback);
        // `@grant` answers the pending request 7 as granted.
        host.run("@grant CAMERA");
        // a dialog that is cancelled answers with empty arrays: nothing was granted
        String[] audio = {"android.permission.RECORD_AUDIO"};
        C2PermissionManager.requestMultiPermission(host.activity(), audio, 8, callback);
        // Both requestMultiPermission and requestPermission must turn this empty answer into
        // requestError carrying the permission that was asked for, not an empty list.
        host.activity().onRequestPermissionsResult(8, new String[0], new int[0]);
        C2PermissionManager.requestPermission(host.activity(), audio[0], 9, callback);
        host.activity().onRequestPermissionsResult(9, new String[0], new int[0]);
        assertEquals(Arrays.asList("granted", "denied " + Arrays.toString(audio), "denied " + Arrays.toString(audio)), answers);

        // The container's ReactInstanceManager is read from its private field by name, so it can
        // still be checked after the activity closes.
        ReactInstanceManager instance = ReflectionHelpers.getField(host.activity(), "mReactInstanceManager");
        assertTrue(instance.hasStartedCreatingInitialContext());
        // popView's map arrives as JSON in the register end line, the container finishes, and
        // MainActivity is current again.
        host.run("C2Register.popView [{\"result\": \"done\"}]");
        assertTrue(host.lines().contains("register end {\"result\":\"done\"}"));
        assertTrue(host.lines().contains("finished C2RegisterActivity"));
        assertTrue(host.activity() instanceof MainActivity);
        // the closed container's own instance is destroyed with it
        assertFalse(instance.hasStartedCreatingInitialContext());

        // after setDefaultAsset(), on the app's own React Native host
        host.run("@register demo index.android.bundle index native");
        // This start is recorded as an intent, so the test builds the native activity itself and
        // then checks that popView finishes it.
        assertEquals(C2RegisterNativeActivity.class.getName(),
                shadowOf(host.activity()).getNextStartedActivity().getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(C2RegisterNativeActivity.class).create().get();
        host.run("C2Register.popView [{\"result\": \"native\"}]");
        assertTrue(screen.isFinishing());
        assertTrue(host.lines().contains("register end {\"result\":\"native\"}"));

        // from the application's context: the container opens in a new task, with no transition to set
        Application app = RuntimeEnvironment.getApplication();
        // start returns true, and the intent is recorded on the application's shadow rather than
        // on an activity.
        assertTrue(C2RegisterManager.defaultManager().setContext(app).start());
        assertEquals(C2RegisterNativeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
