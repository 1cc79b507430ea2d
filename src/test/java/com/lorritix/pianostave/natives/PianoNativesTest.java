/*
 * Encrypts a small MusicXML score with 3DES in CBC mode, using the key and IV from the app's
 * string resources. It then decrypts the result through PianoNatives with its Key and Iv values.
 * Getting the original bytes back shows the two sources hold matching key material.
 */
package com.lorritix.pianostave.natives;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;

import com.lorritix.pianostave.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Score files come 3DES-CBC encrypted with the key and IV of the settings the server shares.
 */
@RunWith(RobolectricTestRunner.class)
public class PianoNativesTest {

    @Test
    public void aScoreEncryptedWithTheSettingIsReadBack() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The transformation sets cipher, mode and padding together; des3DecodeCBC must accept
        // exactly this ciphertext, and the IV has to be 8 bytes, the DES block size.
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(app.getString(R.string.score_key).getBytes("UTF-8"), "DESede"),
                new IvParameterSpec(app.getString(R.string.score_iv).getBytes("UTF-8")));
        byte[] score = "<score-partwise version=\"3.0\"><part id=\"P1\"/></score-partwise>".getBytes("UTF-8");

        // Both encryption and decryption are done in one test, so no stored ciphertext is needed.
        byte[] read = PianoNatives.des3DecodeCBC(PianoNatives.Key.getBytes(), PianoNatives.Iv.getBytes(), cipher.doFinal(score));

        assertArrayEquals(score, read);
    }
}
