/*
 * Recomputes the request signs and the chat password encryption by hand and compares them with the
 * app's helpers. It reads the sign and DES keys from the same string resources the app uses, so
 * the test holds whatever those resources contain.
 */
package com.lorritix.pianostave.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.app.PianoApp_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * What the server checks: request signs, and the chat password it sends encrypted.
 */
@RunWith(RobolectricTestRunner.class)
public class SigningTest {

    private static String key() {
        return PianoApp_.getInstance().getString(R.string.sign_key);
    }

    @Test
    public void md5IsUpperCaseHex() {
        // This is the MD5 of "abc" in upper-case hex; the sign checks below lower-case the output
        // of MD5.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", EncryptionMD5.MD5("abc"));
    }

    @Test
    public void postSignCoversEveryParameterWhateverTheOrder() {
        Map<String, String> a = new LinkedHashMap<>();
        a.put("time", "1700000000");
        a.put("fun", "List");
        a.put("accountid", "42");
        Map<String, String> b = new LinkedHashMap<>();
        b.put("accountid", "42");
        b.put("fun", "List");
        b.put("time", "1700000000");

        String sign = EncryptionMD5.postMd5(a);
        assertEquals(sign, EncryptionMD5.postMd5(b));
        // The expected sign is built from the parameters sorted by name (accountid, fun, time),
        // joined as name=value with &, then "&key=" and the key; the whole string is hashed and
        // lower-cased.
        assertEquals(EncryptionMD5.MD5("accountid=42&fun=List&time=1700000000&key=" + key()).toLowerCase(), sign);
        b.put("accountid", "43");
        assertNotEquals(sign, EncryptionMD5.postMd5(b));
    }

    @Test
    public void urlSignIsAQuerySuffixWithTimeAndSign() {
        String suffix = EncryptionMD5.urlMd5("4", "42");
        Matcher m = Pattern.compile("&time=(\\d+)&sign=([0-9a-f]{32})").matcher(suffix);
        assertTrue(suffix, m.matches());
        // The URL sign hashes the two arguments, the time and the key, joined with no separators:
        // "4" + "42" + time + key.
        assertEquals(EncryptionMD5.MD5("442" + m.group(1) + key()).toLowerCase(), m.group(2));
    }

    @Test
    public void chatPasswordIsDecrypted() throws Exception {
        byte[] desKey = PianoApp_.getInstance().getString(R.string.des_key).getBytes("UTF-8");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // Encrypts as the server does: DES/CBC/PKCS5Padding, with the UTF-8 key bytes as key and
        // their first eight bytes as IV. The result is Base64 with Android's DEFAULT flags, which
        // end the text with a newline.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(desKey)),
                new IvParameterSpec(desKey, 0, 8));
        String sent = Base64.encodeToString(cipher.doFinal("hx-secret-1".getBytes("UTF-8")), Base64.DEFAULT);

        assertEquals("hx-secret-1", DESdecode.decryptDES(sent));
    }
}
