/*
 * Starts the app under the Host runner and checks, from the runner's printed lines, that the React
 * Native modules, view managers and main activity were loaded. It then rebuilds the package list
 * from C2MainPackage and requires every module and manager name in it to appear among those lines.
 * A final real call shows that the bridge answers.
 */
package cn.gov.ixderix.zwzx.mobilezwapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;
import com.meltano.c2.mobile.C2MainPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startLoadsTheRegisteredPackagesAndTakesACall() throws Exception {
        Host host = new Host(System.out).start();
        assertTrue(host.lines().contains("module C2Cookies"));
        assertTrue(host.lines().contains("activity MainActivity"));
        assertTrue(host.activity() instanceof MainActivity);
        // the C2 set, through C2MainPackage: every module and view manager of its thirteen packages
        java.util.List<ReactPackage> set = C2MainPackage.getMainPackage(host.context(), false);
        // Adding a package to C2MainPackage or removing one changes this count.
        assertEquals(13, set.size());
        for (ReactPackage pkg : set) {
            // The modules are built again only to read their names; names are compared, not
            // instances.
            for (NativeModule module : pkg.createNativeModules(host.context())) assertTrue(host.lines().contains("module " + module.getName()));
            for (ViewManager manager : pkg.createViewManagers(host.context())) assertTrue(host.lines().contains("view manager " + manager.getName()));
        }

        host.run("C2Cookies.removeAllCookies");
        // The callback carries true as its only argument.
        assertTrue(host.lines().contains("C2Cookies.removeAllCookies callback [true]"));
    }
}
