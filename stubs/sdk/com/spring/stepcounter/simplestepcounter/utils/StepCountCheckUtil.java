/* Replacement for the step-counter library's check (library not served): whether the device counts steps. */
package com.spring.stepcounter.simplestepcounter.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public class StepCountCheckUtil {

    public static boolean isSupportStepCountSensor(Context context) {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sensors != null && sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null;
    }
}
