package com.lorritix.pianostave;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lorritix.pianostave.activity.user.UserLoginActivity_;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.chat.Login;
import com.lorritix.pianostave.database.PianoSQLite;
import com.lorritix.pianostave.service.book.DownloadBookService_;
import com.lorritix.pianostave.service.version.VersionService_;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What a device gives the app when it runs in Robolectric, its host here: the backend stand-in
 * (back at its seed data for each test), the services whose bindings the host hands on, and media
 * that plays (a second of it each); and what the tests do on it alike: sign in, wait for the app.
 */
public class AppHost {

    /** The book download service bound here; a test hands it the intents the app starts. */
    public static ServiceController<DownloadBookService_> downloads;

    public static void start() throws Exception {
        backend.BackendServer.fresh();
        Application app = RuntimeEnvironment.getApplication();
        // As on a device, unbinding a service does not call the connection's onServiceDisconnected.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        downloads = Robolectric.buildService(DownloadBookService_.class).create();
        Intent download = new Intent(app, DownloadBookService_.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(download, download.getComponent(), downloads.get().onBind(download));
        VersionService_ version = Robolectric.buildService(VersionService_.class).create().get();
        Intent update = new Intent(app, VersionService_.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(update, update.getComponent(), version.onBind(update));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        CookieHandler.setDefault(null);
    }

    /** The address of each HTTP(S) request the app sends from now on, as the JDK's cookie hook sees it. */
    public static List<URI> sentRequests() {
        List<URI> sent = new CopyOnWriteArrayList<>();
        CookieHandler.setDefault(new CookieHandler() {
            @Override
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
                sent.add(uri);
                return Collections.emptyMap();
            }

            @Override
            public void put(URI uri, Map<String, List<String>> headers) {
            }
        });
        return sent;
    }

    /** Signs in on the login screen, leaving no chat session of an earlier test; answers the account id the app stored. */
    public static String signIn(String name, String password) {
        if (Login.isLogin()) {
            Login.getInstance().logout(null);
        }
        UserLoginActivity_ login = Robolectric.buildActivity(UserLoginActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username_input)).setText(name);
        ((EditText) login.findViewById(R.id.login_pwd_input)).setText(password);
        tap(login.findViewById(R.id.login_login_done));
        await(login::isFinishing);
        return AppSharePreference.getAccountid();
    }

    /**
     * Taps a control as a user does, once the screen is drawn: it is shown, with a size, and a text
     * or hint on it says what it does, not a code name (a check box may lean on its row's words).
     */
    public static void tap(View view) {
        ShadowLooper.idleMainLooper();
        String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError(name + " is not shown (" + view.getWidth() + "x" + view.getHeight() + ")");
        }
        if (view instanceof TextView && !(view instanceof EditText)) {
            TextView label = (TextView) view;
            String text = (label.getText().length() > 0 || label.getHint() == null ? label.getText() : label.getHint()).toString();
            if (text.isEmpty() && !(view instanceof CompoundButton) || text.equals(name) || text.matches("[A-Za-z0-9]*_[A-Za-z0-9_]*|[a-z][a-z0-9]*[A-Z][A-Za-z0-9]*")) {
                throw new AssertionError(name + " says \"" + text + "\"");
            }
        }
        view.performClick();
    }

    /** The row that a list shows for an adapter position (header rows counted), scrolled to as a user scrolls. */
    public static View row(AbsListView list, int position) {
        list.setSelection(position);
        ShadowLooper.idleMainLooper();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            throw new AssertionError("row " + position + " is not shown");
        }
        return row;
    }

    /**
     * Runs the main looper, its clock keeping pace, until the condition holds (background work ends
     * there), for at most twenty seconds.
     */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Stops the one-minute code countdowns that the account screens start: their threads tick on
     * after the test and would lay its screens out again in the next test's set-up, which has no
     * application yet.
     */
    public static void endCountdowns() throws InterruptedException {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("com.lorritix.pianostave.activity.user.") && frame.getMethodName().equals("run")) {
                    thread.getKey().interrupt();
                    thread.getKey().join(2000);
                    break;
                }
            }
        }
    }

    /** A new database, as on a fresh install: the app keeps its one open helper in a static field. */
    public static void freshDatabase() throws Exception {
        Field instance = PianoSQLite.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The device is on Wi-Fi. */
    public static void onWifi() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }
}
