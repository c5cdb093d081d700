/*
 * Exercises two Util helpers: XOR of two strings, and a one-time password built on SM3. The
 * password test first checks generateOtp against an independent computation made with the crypto
 * library's SM3Digest. It then checks currentOtp after IMSSdk.initialization, whose key the test
 * changes through the app manifest's metadata. Because currentOtp reads the clock, each check
 * accepts the code for the minute the test read or for the next one.
 */
package cn.com.brivotia.mobile.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import java.nio.ByteBuffer;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.brivotia.mobile.android.IMSSdk;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void xorStringsPadsTheShorterWithZerosAndUndoesItself() {
        // 'a' ^ 'A' is a space; the rest of the longer string passes through
        assertEquals(" bc", Util.xorStrings("abc", "A"));
        // Swapping the arguments gives the same result.
        assertEquals(" bc", Util.xorStrings("A", "abc"));
        String factor = "k3yF4ct0r";
        // The first XOR pads 123456 with zeros to the factor's nine characters; the second
        // restores the digits and leaves three zero characters, hence the substring.
        assertEquals("123456", Util.xorStrings(Util.xorStrings("123456", factor), factor).substring(0, 6));
        // An empty first argument and a null second one both give null.
        assertNull(Util.xorStrings("", "x"));
        assertNull(Util.xorStrings("x", null));
    }

    @Test
    public void otpIsSm3OfKeyAndCounterFoldedToDigits() {
        byte[] key = "2017infosecAND".getBytes();
        // A count of minutes, the unit currentOtp uses below: milliseconds divided by 60000.
        long minute = 29000000L;
        assertEquals(expectedOtp(key, minute, 8), Util.generateOtp(key, minute, null, 8));
        // Asking for six digits gives six characters.
        assertEquals(6, Util.generateOtp(key, minute, null, 6).length());
        // Adjacent minutes must give different codes for this key.
        assertTrue(!Util.generateOtp(key, minute, null, 8).equals(Util.generateOtp(key, minute + 1, null, 8)));

        Application app = RuntimeEnvironment.getApplication();
        IMSSdk.initialization(app, "localhost", "ca", null);
        // Read before the call, so if the minute rolls over in between, the code belongs to now +
        // 1, which the assertion also accepts.
        long now = System.currentTimeMillis() / 60000;
        String otp = Util.currentOtp();
        assertTrue(otp.equals(expectedOtp(key, now, 8)) || otp.equals(expectedOtp(key, now + 1, 8)));

        // the key is the manifest's setting
        byte[] other = "another key".getBytes();
        // Robolectric's shadow package manager holds the app's metadata; changing it before
        // initialising again makes currentOtp use the new key.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString(IMSSdk.META_OTP_KEY, "another key");
        IMSSdk.initialization(app, "localhost", "ca", null);
        now = System.currentTimeMillis() / 60000;
        otp = Util.currentOtp();
        assertTrue(otp.equals(expectedOtp(other, now, 8)) || otp.equals(expectedOtp(other, now + 1, 8)));
    }

    /** SM3(key || counter as 8 bytes || 8 zero bytes); the eight 32-bit words summed mod 2^32, mod 10^digits. */
    private static String expectedOtp(byte[] key, long counter, int digits) {
        SM3Digest sm3 = new SM3Digest();
        sm3.update(key, 0, key.length);
        sm3.update(ByteBuffer.allocate(16).putLong(counter).array(), 0, 16);
        byte[] hash = new byte[32];
        sm3.doFinal(hash, 0);
        ByteBuffer words = ByteBuffer.wrap(hash);
        long sum = 0;
        for (int i = 0; i < 8; i++) {
            // The mask reads each word as unsigned; the sum of eight such words fits easily in a
            // long.
            sum += words.getInt() & 0xffffffffL;
        }
        // With 8 digits, a folded value of 4000000123 gives 4000000123 % 100000000 = 123, which is
        // formatted as 00000123.
        long otp = (sum & 0xffffffffL) % (long) Math.pow(10, digits);
        return String.format("%0" + digits + "d", otp);
    }
}
