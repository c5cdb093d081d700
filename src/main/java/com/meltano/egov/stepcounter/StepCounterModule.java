/*
 * Exposes step data to JavaScript as the native module EgovStepCounter. The constructor opens the
 * step store and loads all records only when the device has a step sensor. getStepCounter then
 * starts the step service once and returns today's count to the callback. Without the sensor
 * stepDataDao stays null, and getStepCounter never touches it because it checks the sensor first.
 * The other methods start the service directly or read the app's package version.
 */
package com.meltano.egov.stepcounter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JSApplicationIllegalArgumentException;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.IllegalViewOperationException;
import com.spring.stepcounter.simplestepcounter.bean.StepEntity;
import com.spring.stepcounter.simplestepcounter.db.StepDataDao;
import com.spring.stepcounter.simplestepcounter.service.StepService;
import com.spring.stepcounter.simplestepcounter.utils.StepCountCheckUtil;
import com.spring.stepcounter.simplestepcounter.utils.TimeUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class StepCounterModule extends ReactContextBaseJavaModule {
    private Context mContext;

    private String curSelDate;
    private boolean isBind = false;
    private DecimalFormat df = new DecimalFormat("#.##");
    private StepDataDao stepDataDao;
    /**
     * Filled once by getRecordList in the constructor. getStepCounter reads the store directly
     * instead of this list.
     */
    private List<StepEntity> stepEntityList = new ArrayList<>();

    public StepCounterModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
        // getStepCounter takes the date again at each call, so a call after midnight asks for the
        // new day.
        curSelDate = TimeUtil.getCurrentDate();
        if (StepCountCheckUtil.isSupportStepCountSensor(mContext)) {
            getRecordList();
        }
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
    public static final String REACT_CLASS = "EgovStepCounter";

    /**
     * Service intent from the first getStepCounter call that had an activity; null until then.
     */
    Intent intent = null;

    // 获取完成设置回退函数
    @ReactMethod
    public void getStepCounter(Callback callback) {
        WritableMap events = Arguments.createMap();
        try {
            // The intent is kept in a field so the service is started only once, by the first call
            // that has an activity attached; later calls skip startService.
            if (null == intent && null != getCurrentActivity()) {
                intent = new Intent(getCurrentActivity(), StepService.class);
                getCurrentActivity().startService(intent);
            }
            // "104201" is sent on the normal path and "104102" when IllegalViewOperationException
            // is caught, always as the first callback argument.
            events.putString("code", "104201");
            WritableMap response = Arguments.createMap();
            if (StepCountCheckUtil.isSupportStepCountSensor(mContext)) {
                curSelDate = TimeUtil.getCurrentDate();
                StepEntity stepEntity = stepDataDao.getCurDataByDate(curSelDate);
                if (null != stepEntity) {
                    // Steps are stored as text, so parsing and re-formatting turns "0123" into
                    // "123".
                    int steps = Integer.parseInt(stepEntity.getSteps());
                    response.putString("step", String.valueOf(steps));
                } else {
                    response.putString("step", "0");
                }
            } else {
                // Devices without the sensor get a text message instead of a number, so "step" is
                // not always numeric.
                response.putString("step", "该设备不支持计步");
            }
            callback.invoke(events, response);
        } catch (IllegalViewOperationException e) {
            events.putString("code", "104102");
            // The failure path invokes the callback with the code map only, without a response
            // map.
            callback.invoke(events);
        }
    }

    /**
     * 从数据库中读取数据
     */
    private void getRecordList() {
        // Creates the store that getStepCounter later reads; it runs only when the sensor check
        // passes.
        stepDataDao = new StepDataDao(mContext);
        stepEntityList.clear();
        stepEntityList.addAll(stepDataDao.getAllDatas());
    }

    /**
     * 获取版本号名称
     *
     * @param context 上下文
     */
    public String getVersionName(Context context) {
        return
                getPackageInfo(context).versionName;
    }

    /**
     * 获取版本号
     *
     * @param context 上下文
     */
    public int getVersionCode(Context context) {
        return
                getPackageInfo(context).versionCode;
    }

    /**
     * On any exception the stack trace is printed and null is returned.
     */
    private PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    @ReactMethod
    public void startNotification(String title, String content) {
        try {
            Intent intent = new Intent(getCurrentActivity(), StepService.class);
            getCurrentActivity().startService(intent);
        } catch (Exception e) {
            throw new JSApplicationIllegalArgumentException("error "+e.getMessage());
        }
    }

    /**
     * Same service start and error wrapping as startNotification, without parameters.
     */
    private void setupService() {
        try {
            Intent intent = new Intent(getCurrentActivity(), StepService.class);
            getCurrentActivity().startService(intent);
        }catch (Exception e) {
            throw new JSApplicationIllegalArgumentException("error "+e.getMessage());
        }
    }
}
