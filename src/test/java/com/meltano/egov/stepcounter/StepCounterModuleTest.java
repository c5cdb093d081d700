/*
 * Robolectric tests that script a Host with sensor readings and module calls, then check the
 * callback lines it records for the step count the module reports.
 */
package com.meltano.egov.stepcounter;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class StepCounterModuleTest {

    @Test
    public void startedServiceCountsTheSensorIntoTodaysSteps() throws Exception {
        // The reading of 5000 comes before the service starts and the last reading is 5042, so the
        // expected count is 5042 - 5000 = 32.
        Host host = new Host(System.out).run("@steps 5000").start()
                .run("EgovStepCounter.startNotification [\"Steps\", \"on\"]").run("@service")
                .run("@steps 5010").run("@steps 5042").run("EgovStepCounter.getStepCounter");
        assertTrue(host.lines().contains("service StepService"));
        assertTrue(host.lines().contains("EgovStepCounter.getStepCounter callback [{\"code\":\"104201\"},{\"step\":\"32\"}]"));
    }

    @Test
    public void withNoActivityAttachedTheCountIsStillAnswered() throws Exception {
        Host host = new Host(System.out).run("@steps 5000").start();
        host.context().onHostDestroy();
        host.run("EgovStepCounter.getStepCounter");
        assertTrue(host.lines().contains("EgovStepCounter.getStepCounter callback [{\"code\":\"104201\"},{\"step\":\"0\"}]"));
    }

    @Test
    public void deviceWithoutStepSensorIsNotSupported() throws Exception {
        // No @steps line is sent before the call, so the answer carries a message in place of a
        // number.
        Host host = new Host(System.out).start().run("EgovStepCounter.getStepCounter");
        assertTrue(host.lines().contains("EgovStepCounter.getStepCounter callback [{\"code\":\"104201\"},{\"step\":\"该设备不支持计步\"}]"));
    }
}
