/*
 * Application object that installs MultiDex, works out the default and saved book folders, loads
 * the native key and IV into PianoNatives, records the display size in static fields, and
 * initialises the chat helper. The contact list and user name are both read through that helper.
 */
package com.lorritix.pianostave.app;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.view.WindowManager;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.chat.DemoHXSDKHelper;
import com.lorritix.pianostave.chat.User;
import com.lorritix.pianostave.natives.PianoNatives;

import org.androidannotations.annotations.EApplication;

import java.util.HashMap;
import java.util.Map;

@EApplication
public class PianoApp extends Application {

    /**
     * Filled once in onCreate from the default display and stay 0 until then.
     */
    public static int screenHeight = 0;
    public static int screenWidth = 0;

    /**
     * Where books are stored: the folder the user chose, or defaultBookPath.
     */
    public String bookPath;
    public String defaultBookPath;

    /**
     * Upload progress in percent by record name, for the uploads that are watched.
     */
    public Map<String, String> mYRecordHashMap = new HashMap<>();

    public DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();

    public PianoApp() {
    }

    public void onCreate() {
        super.onCreate();

        // Built as the app's own folder under external storage, ending with a slash.
        defaultBookPath = Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/files/";
        bookPath = AppSharePreference.getBookPath();
        PianoNatives.Key = PianoNatives.getKey();
        PianoNatives.Iv = PianoNatives.getIv();

        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        // Both values come from the same default display and are read once at start.
        screenHeight = wm.getDefaultDisplay().getHeight();
        screenWidth = wm.getDefaultDisplay().getWidth();
        hxSDKHelper.onInit(this);
    }

    public Map<String, User> getContactList() {
        return hxSDKHelper.getContactList();
    }

    public String getUserName() {
        return hxSDKHelper.getHXId();
    }

    @Override
    protected void attachBaseContext(Context paramContext) {
        super.attachBaseContext(paramContext);
        // Installed in attachBaseContext so secondary dex files are loaded before onCreate runs.
        MultiDex.install(this);
    }
}
