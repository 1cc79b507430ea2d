/*
 * Stands in for the app's backend (stubs/backend): the secrets it shares with the app, read from
 * the app's settings (src/main/res/values/settings.xml), and what the server encrypts with them.
 */
package backend;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Secrets {

    static File settingsFile = new File(System.getProperty("backend.settings", "src/main/res/values/settings.xml"));

    public static String setting(String name) {
        try {
            String xml = new String(Files.readAllBytes(settingsFile.toPath()), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("<string name=\"" + name + "\"[^>]*>([^<]*)</string>").matcher(xml);
            if (!m.find()) {
                throw new IllegalStateException("no setting " + name);
            }
            return m.group(1);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The chat password as the app's DESdecode reads it: DES-CBC, the key as IV, Base64. */
    public static String desEncrypt(String text) throws Exception {
        byte[] key = setting("des_key").getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
                new IvParameterSpec(key, 0, 8));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** A score file as the app's PianoNatives.des3DecodeCBC reads it. */
    public static byte[] scoreEncrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                SecretKeyFactory.getInstance("DESede").generateSecret(
                        new DESedeKeySpec(setting("score_key").getBytes(StandardCharsets.UTF_8))),
                new IvParameterSpec(setting("score_iv").getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(data);
    }
}
