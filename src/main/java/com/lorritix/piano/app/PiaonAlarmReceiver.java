/*
 * On each broadcast, sends a SyncRequest built from the context, a new Handler and the AppSession
 * with the argument "2", then starts a SyncRunnable on a new thread.
 */
package com.lorritix.piano.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.lorritix.piano.net.SyncRequest;

public class PiaonAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
        AppSession session = AppSession.getSession(paramContext);

        SyncRequest req = new SyncRequest(paramContext, new Handler(), session, "2");
        req.send();

        startSyncThread();
    }

    private void startSyncThread() {
        SyncRunnable runnable = new SyncRunnable(this);
        new Thread(runnable).start();
    }
}
