package com.lorritix.pianostave;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lorritix.pianostave.service.book.DownloadBookService_;
import com.lorritix.pianostave.service.version.VersionService_;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * What a device gives the app when it runs in Robolectric, its host here: the backend stand-in
 * (back at its seed data for each test), the services whose bindings the host hands on, and media
 * that plays (a second of it each).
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
    }
}
