/*
 * Supplies the score decryption routine and two accessors that read its key and IV text from the
 * application's string resources; des3DecodeCBC takes raw bytes, so those strings must be turned
 * into bytes before the call.
 */
package com.lorritix.pianostave.natives;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.app.PianoApp_;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * 乐谱文件(页面图片和MusicXML)以3DES-CBC加密,密钥和向量是设置score_key、score_iv
 */
public class PianoNatives {

    public static String Key;
    public static String Iv;

    public static String getKey() {
        return PianoApp_.getInstance().getString(R.string.score_key);
    }

    public static String getIv() {
        return PianoApp_.getInstance().getString(R.string.score_iv);
    }

    /**
     * DESedeKeySpec uses the first 24 key bytes and throws InvalidKeyException when fewer are
     * given; the IV must be 8 bytes, and a wrong key usually ends in BadPaddingException.
     */
    public static byte[] des3DecodeCBC(byte[] key, byte[] iv, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key)),
                new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
