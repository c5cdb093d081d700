package cn.gov.ixderix.zwzx.mobilezwapp;

import static org.junit.Assert.assertTrue;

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

        host.run("C2Cookies.removeAllCookies");
        assertTrue(host.lines().contains("C2Cookies.removeAllCookies callback [true]"));
    }
}
