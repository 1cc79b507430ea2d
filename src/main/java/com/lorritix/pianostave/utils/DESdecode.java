package com.lorritix.pianostave.utils;

import android.util.Base64;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.app.PianoApp_;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The server sends the chat password DES-encrypted (CBC, the key as IV, Base64). The key is the
 * setting R.string.des_key, which the server shares.
 */
public class DESdecode {

	public static String decryptDES(String decryptString) throws Exception {
		byte[] key = PianoApp_.getInstance().getString(R.string.des_key).getBytes("UTF-8");
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE,
				SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
				new IvParameterSpec(key, 0, 8));
		return new String(cipher.doFinal(Base64.decode(decryptString, Base64.DEFAULT)), "UTF-8");
	}
}
