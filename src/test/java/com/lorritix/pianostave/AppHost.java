package com.lorritix.pianostave;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.lorritix.pianostave.service.book.DownloadBookService_;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What a device gives the app when it runs in Robolectric, its host here: the backend stand-in,
 * and the book download service, whose binding the host hands on.
 */
public class AppHost {

    public static void start() throws Exception {
        backend.BackendServer.startOnce();
        Application app = RuntimeEnvironment.getApplication();
        DownloadBookService_ downloads = Robolectric.buildService(DownloadBookService_.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadBookService_.class),
                downloads.onBind(new Intent(app, DownloadBookService_.class)));
    }
}
