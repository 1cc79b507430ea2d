package com.lorritix.piano.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.view.WindowManager;

import com.lorritix.piano.chat.DemoHXSDKHelper;
import com.lorritix.piano.chat.User;
import com.lorritix.piano.data.AssetExtractor;
import com.lorritix.piano.data.BookDao;
import com.lorritix.piano.data.UserSession;
import com.lorritix.piano.model.SongInfo;
import com.lorritix.piano.musicxml.Stave;
import com.lorritix.piano.state.DownloadState;
import com.lorritix.piano.util.ZipUtil;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.natives.PianoNatives;
import com.baidu.mapapi.SDKInitializer;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PianoApp extends Application {
    public static PianoApp instance;

    public static String filesDir;
    public static String dataDir;
    public static Resources resources;

    public static HashMap<String, String> channelValues = new HashMap<>();
    public static HashMap<String, String> keyValues = new HashMap<>();
    public static ArrayList<String> pendingIds = new ArrayList<>();
    public static HashMap<String, SongInfo> songCache = new HashMap<>();
    public static HashMap<String, DownloadState> downloadStates = new HashMap<>();

    public static int screenHeight = 0;
    public static int screenWidth = 0;

    public static boolean offlineMode = false;
    public static boolean restartRequired = false;

    public static ExecutorService ioExecutor = Executors.newSingleThreadExecutor();
    public static ExecutorService downloadExecutor = Executors.newSingleThreadExecutor();
    public static ExecutorService syncExecutor = Executors.newSingleThreadExecutor();

    public static DemoHXSDKHelper chatHelper = new DemoHXSDKHelper();
    public static String userId = "";

    public PianoApp() {
    }

    public void onCreate() {
        super.onCreate();
        instance = this;

        dataDir = UserSession.getInstance().getSavedDataDir();

        filesDir = Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/files/";

        if (Environment.getExternalStorageDirectory().getPath().equals(dataDir)) {
            dataDir = filesDir;
        }

        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        screenHeight = wm.getDefaultDisplay().getHeight();
        screenWidth = wm.getDefaultDisplay().getWidth();
        resources = getResources();

        userId = AppSession.getSession(instance).getUserId();

        Stave stave = new Stave(this);
        PianoNatives.Key = PianoNatives.getKey();
        PianoNatives.Iv = PianoNatives.getIv();
        PianoNatives natives = new PianoNatives();

        AppConfig.md5Key = PianoNatives.getMD5Key();

        String channel = getUmengChannel() + "";

        if (channel.equals("0")) {
            channel = resources.getString(R.string.market_id);
        }

        AppConfig.channel = channel;

        if (UserSession.getInstance().isFirstLaunch()) {

            BookDao bdb = new BookDao();
            bdb.open(userId, 2);
            bdb.close();

            InputStream inputStream = getClass().getResourceAsStream("/assets/10.txt");
            AssetExtractor extractor = new AssetExtractor();
            extractor.setup(userId, inputStream);
            extractor.extract();

            File file = new File(dataDir + userId + "/");

            if (!file.exists()) {
                file.mkdirs();
            }

            File zipFile = new File(dataDir + "10.zip");

            InputStream in = getClass().getResourceAsStream("/assets/10.zip");
            try {
                FileOutputStream fos = new FileOutputStream(zipFile);
                byte[] buffer = new byte[8192];
                int bytesRead = 0;

                while ((bytesRead = in.read(buffer)) > 0) {
                    fos.write(buffer, 0, bytesRead);
                }

                fos.close();
                in.close();

                ZipUtil.unzip(zipFile, dataDir + userId + "/10");
                zipFile.delete();
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }

        SDKInitializer.initialize(this);
        chatHelper.onInit(this);
        MobclickAgent.openActivityDurationTrack(false);
    }

    public static PianoApp getInstance() {
        return instance;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return (info != null && info.isConnectedOrConnecting());
    }

    public static boolean isLoggedIn() {
        String token = UserSession.getInstance().getToken();
        return !TextUtils.isEmpty(token);
    }

    public Map<String, User> getContactList() {
        return chatHelper.getContactList();
    }

    public String getHXId() {
        return chatHelper.getHXId();
    }

    public int getUmengChannel() {
        ApplicationInfo appInfo = null;
        int channelID = 0;
        try {
            appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            channelID = appInfo.metaData.getInt("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelID;
    }

    @Override
    protected void attachBaseContext(Context paramContext) {
        super.attachBaseContext(paramContext);
        MultiDex.install(this);
    }
}
