/*
 * Checks the SM3 digest class against a known answer: the hash of the three bytes of abc must
 * equal a fixed 32-byte value.
 */
package cn.com.brivotia.mobile.android.algorithm;

import static org.junit.Assert.assertArrayEquals;

import android.util.Base64;

import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlgorithmTest {

    /**
     * SM3.digest returns Base64 text, so it is decoded first and then compared byte for byte.
     */
    @Test
    public void sm3DigestMatchesTheStandardsAbcVector() {
        // GB/T 32905-2016, example 1
        assertArrayEquals(Hex.decode("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0"),
                Base64.decode(new SM3().digest("abc".getBytes()), Base64.NO_WRAP));
    }
}
