/*
 * A JNI bridge to native one-time-password, PIN and seed routines. Only clearData is public, and
 * it returns the native result for the given key factor unchanged.
 */
package cn.com.brivotia.mobile.android.otp;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

@Keep
public class InfosecOTP {

    /**
     * No local check is made on keyFactor; success or failure is whatever clearDataNative reports.
     */
    public boolean clearData(@NonNull String keyFactor){
        return clearDataNative(keyFactor);
    }

    @Keep
    private native boolean writeSeedNative(String userName, String keyAttr, String certPath);

    @Keep
    private native String getOTPNative(String userName, String userPin, String challenge, long timeInterval, String keyAttr, int otpLen, int timeStep);

    @Keep
    private native int verifyPINNative(String userName, String userPin);

    @Keep
    private native String getPubKeyNative(String userName, String userPin);

    @Keep
    private native boolean changePINNative(String userName, String oldPin, String newPin);

    @Keep
    private native boolean checkSeedNative(String userName);

    @Keep
    private native boolean clearDataNative(String keyFactor);
    
}
