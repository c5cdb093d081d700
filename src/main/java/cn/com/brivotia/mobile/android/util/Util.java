/*
 * Static helpers for device identification, key-factor requests, log upload and time-based
 * one-time passwords. The three key-factor methods share one flow: decode the Base64 SM3 digest of
 * a PIN, append 128 random bytes and a marker byte, SM2-encrypt that with the SDK public key, post
 * it through the SDK executor, and block on the Future. On result code "000000" the returned num
 * is SM4-decrypted with the random seed as key. Each network method writes the SDK-wide result
 * code field, which callers read afterwards to learn the outcome; currentOtp feeds a minute
 * counter to generateOtp, which hashes with Sm3Digest.
 */
package cn.com.brivotia.mobile.android.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings.Secure;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import cn.com.brivotia.mobile.android.IMSSdk;
import cn.com.brivotia.mobile.android.algorithm.SM2;
import cn.com.brivotia.mobile.android.algorithm.SM3;
import cn.com.brivotia.mobile.android.algorithm.SM4;
import cn.com.brivotia.mobile.android.net.JSONObjectCallable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.bouncycastle.util.encoders.Hex;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {
    @Keep
    public static String getIdentifier(Context context) {
        // Sources are tried in order: telephony device id (on M and later only with
        // READ_PHONE_STATE granted), Build.SERIAL, ANDROID_ID, then a UUID persisted in a file.
        String identifier = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                identifier = tm.getDeviceId();
            }
        } else {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            identifier = tm.getDeviceId();
        }

        // 依次回退到序列号、ANDROID_ID 和本地保存的随机 UUID
        if (TextUtils.isEmpty(identifier)) {
            identifier = Build.SERIAL;
            // A serial of "unknown" counts as missing, as does the fixed ANDROID_ID value checked
            // below.
            if (TextUtils.isEmpty(identifier) || "unknown".equalsIgnoreCase(identifier)) {
                identifier = Secure.getString(context.getContentResolver(),
                        Secure.ANDROID_ID);
                if (TextUtils.isEmpty(identifier) || "9774d56d682e549c".equalsIgnoreCase(identifier)) {
                    // On the first run a new 32-character UUID (hyphens removed) is written to the
                    // file; later runs read its first line back, so the value stays the same
                    // across calls. If an IOException occurs, the freshly generated UUID is
                    // returned and differs on each call.
                    File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), ".serial");
                    identifier = UUID.randomUUID().toString().replaceAll("-", "");
                    try {
                        if (!file.exists()) {
                            file.createNewFile();
                            FileWriter fileWriter = new FileWriter(file);
                            fileWriter.write(identifier);
                            fileWriter.close();
                        } else {
                            BufferedReader reader = new BufferedReader(new FileReader(file));
                            identifier = reader.readLine();
                            reader.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return identifier;
    }

    /**
     * Blocks the calling thread until the server answers; returns the decrypted key factor, or
     * null with the result code set. The encrypted payload is [PIN hash][128 seed bytes][marker],
     * so its length is the hash length plus 129.
     */
    public static String setKeyFactor(@NonNull String userName, @NonNull String pinOrMobileCode) {
        SM3 sm3 = new SM3();
        byte[] pinBytes = Base64.decode(sm3.digest(pinOrMobileCode.getBytes()), Base64.NO_WRAP);

        byte[] keySeed = new byte[128];
        SecureRandom random = new SecureRandom();
        random.nextBytes(keySeed);

        byte[] compositeBytes = new byte[keySeed.length + pinBytes.length + 1];
        System.arraycopy(pinBytes, 0, compositeBytes, 0, pinBytes.length);
        System.arraycopy(keySeed, 0, compositeBytes, pinBytes.length, keySeed.length);
        // compositeBytes 末尾以 1-ASCLL值 代表设置密钥因子
        compositeBytes[compositeBytes.length - 1] = 0x31;

        SM2 sm2 = new SM2();
        String param = sm2.encode(IMSSdk.publicKeyBytes, compositeBytes);
        Map<String, String> args = new HashMap<>();
        args.put("param", param);
        args.put("username", userName);
        args.put("imei", Util.getIdentifier(IMSSdk.mContext));

        String path = IMSSdk.PROTOCOL + "://" + IMSSdk.HOST + "/" + IMSSdk.APP_NAME + "/cert/requestCertNum.action";
        JSONObjectCallable callable = new JSONObjectCallable(path, args);
        Future<JSONObject> future = IMSSdk.mExecutorService.submit(callable);
        try {
            // get waits for the request on the executor; interruption or a failure inside the
            // callable lands in the first catch.
            JSONObject jsonObject = future.get();
            IMSSdk.RESULT_CODE = jsonObject.getString("resultcode");
            // Only "000000" counts as success; any other code stays in the shared field as the
            // server sent it and the method returns null.
            if (TextUtils.equals("000000", IMSSdk.RESULT_CODE)) {
                byte[] numBytes = Base64.decode(jsonObject.getString("num"), Base64.DEFAULT);
                SM4 sm4 = new SM4();
                // The same random seed that went to the server is the SM4 key, so only this call
                // can decrypt the response; the plaintext is itself Base64 and is decoded once
                // more.
                String result = sm4.decode(keySeed, null, numBytes);
                byte[] resultBytes = Base64.decode(result, Base64.DEFAULT);

                return new String(resultBytes);
            } else {
                String message = "setKeyFactor: 响应码 = " + IMSSdk.RESULT_CODE;
            }
        } catch (InterruptedException |ExecutionException e) {
            e.printStackTrace();
            String message = "setKeyFactor: 发生异常 = " + e.toString();
            // IE1009 marks a wait or execution failure, IE1008 a missing or malformed resultcode
            // or num field in the response.
            IMSSdk.RESULT_CODE = "IE1009";
        } catch (JSONException e) {
            e.printStackTrace();
            String message = "setKeyFactor: 发生异常 = " + e.toString();
            IMSSdk.RESULT_CODE = "IE1008";
        }

        return null;
    }

    /**
     * Returns null if either input is null or empty. The shorter byte array is zero-padded to the
     * longer one, so trailing bytes pass through unchanged: "AB" with "A" gives bytes 0x00, 0x42.
     * Both conversions use the platform default charset.
     */
    public static String xorStrings(String keyFactor, String pin) {
        String result = null;
        if (!TextUtils.isEmpty(keyFactor) && !TextUtils.isEmpty(pin)) {
            byte[] a = keyFactor.getBytes();
            byte[] b = pin.getBytes();
            if (a.length > b.length) {
                byte[] tmp = new byte[a.length];
                System.arraycopy(b, 0, tmp, 0, b.length);
                b = tmp;
            } else if (a.length < b.length) {
                byte[] tmp = new byte[b.length];
                System.arraycopy(a, 0, tmp, 0, a.length);
                a = tmp;
            }

            byte[] out = new byte[a.length];
            for (int i = 0; i < out.length; i++) {
                out[i] = (byte) (a[i] ^ b[i]);
            }

            result = new String(out);
        }
        return result;
    }

    /**
     * Same request as setKeyFactor except for the marker byte, 0x30 ('0').
     */
    public static String getKeyFactor(@NonNull String userName, @NonNull String pinOrMobileCode) {

        SM3 sm3 = new SM3();
        byte[] pinBytes = Base64.decode(sm3.digest(pinOrMobileCode.getBytes()), Base64.NO_WRAP);

        byte[] keySeed = new byte[128];
        SecureRandom random = new SecureRandom();
        random.nextBytes(keySeed);

        byte[] compositeBytes = new byte[keySeed.length + pinBytes.length + 1];
        System.arraycopy(pinBytes, 0, compositeBytes, 0, pinBytes.length);
        System.arraycopy(keySeed, 0, compositeBytes, pinBytes.length, keySeed.length);
        // compositeBytes 末尾以 0-ASCLL值 代表获取密钥因子
        compositeBytes[compositeBytes.length - 1] = 0x30;

        SM2 sm2 = new SM2();
        String param = sm2.encode(IMSSdk.publicKeyBytes, compositeBytes);
        Map<String, String> args = new HashMap<>();
        args.put("param", param);
        args.put("username", userName);
        args.put("imei", Util.getIdentifier(IMSSdk.mContext));

        String path = IMSSdk.PROTOCOL + "://" + IMSSdk.HOST + "/" + IMSSdk.APP_NAME + "/cert/requestCertNum.action";
        JSONObjectCallable callable = new JSONObjectCallable(path, args);
        Future<JSONObject> future = IMSSdk.mExecutorService.submit(callable);
        try {
            JSONObject jsonObject = future.get();
            IMSSdk.RESULT_CODE = jsonObject.getString("resultcode");
            if (TextUtils.equals("000000", IMSSdk.RESULT_CODE)) {
                byte[] numBytes = Base64.decode(jsonObject.getString("num"), Base64.DEFAULT);
                SM4 sm4 = new SM4();
                String result = sm4.decode(keySeed, null, numBytes);
                byte[] resultBytes = Base64.decode(result, Base64.DEFAULT);

                return new String(resultBytes);
            } else {
                String message = "getKeyFactor: 响应码 = " + IMSSdk.RESULT_CODE;
            }
        } catch (InterruptedException |ExecutionException e) {
            e.printStackTrace();
            String message = "getKeyFactor: 发生异常 = " + e.toString();
            IMSSdk.RESULT_CODE = "IE1009";
        } catch (JSONException e) {
            e.printStackTrace();
            String message = "getKeyFactor: 发生异常 = " + e.toString();
            IMSSdk.RESULT_CODE = "IE1008";
        }

        return null;
    }

    /**
     * The new PIN's hash goes into the encrypted payload, while the old PIN travels as a separate
     * "pin" argument.
     */
    public static String changeKeyFactor(@NonNull String userName, @NonNull String oldPin, @NonNull String newPin) {
        SM3 sm3 = new SM3();
        byte[] pinBytes = Base64.decode(sm3.digest(newPin.getBytes()), Base64.NO_WRAP);

        byte[] keySeed = new byte[128];
        SecureRandom random = new SecureRandom();
        random.nextBytes(keySeed);

        byte[] compositeBytes = new byte[keySeed.length + pinBytes.length + 1];
        System.arraycopy(pinBytes, 0, compositeBytes, 0, pinBytes.length);
        System.arraycopy(keySeed, 0, compositeBytes, pinBytes.length, keySeed.length);
        // compositeBytes 末尾以 0-ASCLL值 代表获取密钥因子
        compositeBytes[compositeBytes.length - 1] = 0x30;

        SM2 sm2 = new SM2();
        String param = sm2.encode(IMSSdk.publicKeyBytes, compositeBytes);
        Map<String, String> args = new HashMap<>();
        args.put("param", param);
        args.put("username", userName);
        // The old PIN is sent as the SM3 digest string exactly as returned, without the Base64
        // decoding applied to the new PIN.
        args.put("pin", new SM3().digest(oldPin.getBytes()));
        args.put("imei", Util.getIdentifier(IMSSdk.mContext));

        String path = IMSSdk.PROTOCOL + "://" + IMSSdk.HOST + "/" + IMSSdk.APP_NAME + "/cert/requestCertNum.action";
        JSONObjectCallable callable = new JSONObjectCallable(path, args);
        Future<JSONObject> future = IMSSdk.mExecutorService.submit(callable);
        try {
            JSONObject jsonObject = future.get();
            IMSSdk.RESULT_CODE = jsonObject.getString("resultcode");
            if (TextUtils.equals("000000", IMSSdk.RESULT_CODE)) {
                byte[] numBytes = Base64.decode(jsonObject.getString("num"), Base64.DEFAULT);
                SM4 sm4 = new SM4();
                String result = sm4.decode(keySeed, null, numBytes);
                byte[] resultBytes = Base64.decode(result, Base64.DEFAULT);

                return new String(resultBytes);
            } else {
                String message = "changeKeyFactor: 响应码 = " + IMSSdk.RESULT_CODE;
            }
        } catch (InterruptedException |ExecutionException e) {
            e.printStackTrace();
            String message = "changeKeyFactor: 发生异常 = " + e.toString();
            IMSSdk.RESULT_CODE = "IE1009";
        } catch (JSONException e) {
            e.printStackTrace();
            String message = "changeKeyFactor: 发生异常 = " + e.toString();
            IMSSdk.RESULT_CODE = "IE1008";
        }

        return null;
    }

    /**
     * Sends one log entry and blocks until the server answers; nothing is returned, only the
     * shared result code is set. If no userName is stored, put with a null value leaves that key
     * out of the JSON.
     */
    public static void uploadLogs(String logInfo) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(IMSSdk.mContext);
        String userName = preferences.getString("userName", null);
        Date date = new Date();

        JSONObject object = new JSONObject();
        try {
            object.put("userName", userName);
            object.put("date", date.toString());
            object.put("logInfo", logInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String path = IMSSdk.PROTOCOL + "://" + IMSSdk.HOST + "/" + IMSSdk.APP_NAME + "/mobileLog/writeLogs.action";
        Map<String, String> args = new HashMap<>();
        // The whole JSON object travels as a string in the single "msg" argument.
        args.put("msg", object.toString());

        JSONObjectCallable callable = new JSONObjectCallable(path, args);
        Future<JSONObject> future = IMSSdk.mExecutorService.submit(callable);
        try {
            JSONObject jsonObject = future.get();
            IMSSdk.RESULT_CODE = jsonObject.getString("resultcode");
            if (!TextUtils.equals("000000", IMSSdk.RESULT_CODE)) {
                String message = "uploadLogs: 日志传输失败 = " + IMSSdk.RESULT_CODE + "," + object.toString();
            }
        } catch (InterruptedException |ExecutionException e) {
            e.printStackTrace();
            String message = "uploadLogs: 发生异常 = " + e.toString();
            IMSSdk.RESULT_CODE = "IE1009";
        } catch (JSONException e) {
            e.printStackTrace();
            String message = "uploadLogs: 发生异常 = " + e.toString();
            IMSSdk.RESULT_CODE = "IE1008";
        }

    }


    public static String currentOtp() {
        // Minutes since the epoch, e.g. 125000 ms gives 2, so the code stays the same for a whole
        // minute.
        long value = System.currentTimeMillis() / 60000;

        byte[] key = IMSSdk.otpKey.getBytes();

        return generateOtp(key, value, null, 8);
    }


    /**
     * The moving factor becomes 8 big-endian bytes, e.g. 2 gives 00 00 00 00 00 00 00 02.
     */
    public static String generateOtp(byte[] key, long movingFactor, byte[] entropy, int digit) {
        byte[] data = new byte[8];
        long value = movingFactor;
        for (int i = 7; i >= 0; i--) {
            data[i] = (byte) (value & 0xff);
            value >>= 8;
        }

        String hexFactor = Hex.toHexString(data);
        while (hexFactor.length() < 16) {
            hexFactor = "0" + hexFactor;
        }

        String hexKey = Hex.toHexString(key);

        // Factor and entropy are right-padded with '0' to at least 32 hex characters; with null
        // entropy this appends 8 zero bytes, so a 3-byte key gives a 19-byte hash input.
        String hexData = hexFactor + (entropy != null ? Hex.toHexString(entropy) : "");
        while (hexData.length() < 32) {
            hexData += "0";
        }

        byte[] source = Hex.decode(hexKey + hexData);

        Sm3Digest digest = new Sm3Digest();
        digest.update(source);
        byte[] byteHash = new byte[32];
        digest.doFinal(byteHash);

        // Sums the eight 32-bit words of the hash as unsigned numbers; the sum can exceed 2^32, so
        // it is reduced below.
        BigInteger dataBigInt = BigInteger.ZERO;
        for (int i = 0; i < 8; i++) {
            byte[] temp = new byte[4];
            System.arraycopy(byteHash, i * 4, temp, 0, temp.length);
            dataBigInt = dataBigInt.add(new BigInteger(1, temp));
        }

        // 结果为 (dataBigInt % 2^32) % 10^digit
        BigInteger modBy = BigInteger.valueOf(2);
        modBy = modBy.pow(32);
        dataBigInt = dataBigInt.mod(modBy);

        modBy = BigInteger.valueOf(10);
        modBy = modBy.pow(digit);
        dataBigInt = dataBigInt.mod(modBy);

        // With digit 8 the value is below 10^8 and fits in an int.
        String result = String.valueOf(dataBigInt.intValue());

        // Left-pads to the requested width, e.g. 12345 with digit 8 becomes "00012345".
        while (result.length() < digit) {
            result = "0" + result;
        }

        return result;
    }
}
