/*
 * Returns a device identifier that is computed once and cached in a static field. It uses
 * ANDROID_ID from Settings.Secure unless that equals one specific value; in that case it uses a
 * random UUID kept in an INSTALLATION file in the app's files directory, created on first use and
 * read back on later calls.
 */
package com.dradavex.secondscreen.client.util;

import android.content.Context;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public final class DeviceInfo
{

    private static final String INSTALLATION = "INSTALLATION";
    private static String sID = null;

    private DeviceInfo() {}

    public static String getDeviceId(Context context)
    {
        if (sID == null)
        {
            String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

            // fall back to a per-installation ID when ANDROID_ID has this value
            if (!"9774d56d682e549c".equals(deviceId))
            {
                sID = deviceId;
            }
            else
            {
                File installation = new File(context.getFilesDir(), INSTALLATION);
                try
                {
                    if (!installation.exists())
                    {
                        writeInstallationFile(installation);
                    }
                    sID = readInstallationFile(installation);
                }
                catch (Exception e)
                {
                    // I/O failures are rethrown unchecked; sID stays null, so the next call tries
                    // again.
                    throw new RuntimeException(e);
                }
            }
        }
        return sID;
    }

    private static String readInstallationFile(File installation) throws IOException
    {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // Reads the whole file and decodes it with the platform default charset, matching how
        // writeInstallationFile encodes the UUID.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void writeInstallationFile(File installation) throws IOException
    {
        FileOutputStream out = new FileOutputStream(installation);
        // Set only after a successful close; otherwise the finally block closes quietly and
        // deletes the partial file, so a later call writes a fresh one.
        boolean written = false;
        try
        {
            String id = UUID.randomUUID().toString();
            out.write(id.getBytes());
            // Closing inside the try means a failed close also counts as a failed write.
            out.close();
            written = true;
        }
        finally
        {
            if (!written)
            {
                try
                {
                    out.close();
                }
                catch (IOException ignored)
                {
                }
                installation.delete();
            }
        }
    }

}
