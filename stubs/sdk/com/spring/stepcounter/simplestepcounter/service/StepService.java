/*
 * Replacement for the step-counter library's service (library not served): counts the device's
 * step-counter sensor into the day's row of the StepDataDao table.
 */
package com.spring.stepcounter.simplestepcounter.service;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import com.spring.stepcounter.simplestepcounter.db.StepDataDao;
import com.spring.stepcounter.simplestepcounter.utils.TimeUtil;

public class StepService extends Service implements SensorEventListener {
    private SensorManager sensors;
    private StepDataDao dao;
    /** The sensor's total since boot at its last event; -1 before the first. */
    private long lastTotal = -1;

    @Override
    public void onCreate() {
        super.onCreate();
        dao = new StepDataDao(this);
        sensors = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor counter = sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (counter != null) sensors.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /** Adds the steps since the last event to today's row; a total below the last one means a reboot. */
    @Override
    public void onSensorChanged(SensorEvent event) {
        long total = (long) event.values[0];
        if (lastTotal >= 0) {
            long steps = total >= lastTotal ? total - lastTotal : total;
            if (steps > 0) dao.addSteps(TimeUtil.getCurrentDate(), (int) steps);
        }
        lastTotal = total;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        sensors.unregisterListener(this);
        dao.close();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
