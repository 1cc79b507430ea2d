/*
 * Service that, on each start not tagged "Start", queues a resumable video download when the
 * session enables video sync and starts the DownloadManager on a new thread. It then launches one
 * download task per score in the session's score list on the shared IO executor. Each task is
 * recorded in DownloadTask.taskMap under its score id, and the session's scores are cleared
 * afterwards.
 */
package com.lorritix.piano.app;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.lorritix.piano.data.UserSession;
import com.lorritix.piano.model.MusicScore;
import com.lorritix.piano.net.DownloadManager;
import com.lorritix.piano.net.DownloadTask;
import com.lorritix.piano.util.Md5Util;
import com.lorritix.piano.util.NetworkUtil3;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PianoAppService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // An intent whose tag extra is "Start" ends the call here, skipping all downloads and
        // super.onStart.
        if (intent != null && "Start".equals(intent.getStringExtra("tag"))) {
            return;
        }

        if (UserSession.getInstance().isVideoSyncEnabled().equals("true")) {
            String accountId = UserSession.getInstance().getAccountId();
            String token = UserSession.getInstance().getToken();
            String videoId = UserSession.getInstance().getVideoId();
            String localFile = PianoApp.dataDir + "video/" + videoId+".mp4";

            String url = "https://api.service.example/services/upanddown.ashx?action="
                    + "17" + "&accountid=" + accountId
                    + "&token=" + token + "&vedioid=" + videoId
                    + Md5Util.encode("17", accountId);

            // Resume point is the byte length of any partial file already on disk, or 0 if none;
            // for example, a 4096-byte file gives a range of 4096.
            long range = 0;

            File file = new File(localFile);
            if (file != null && file.exists()) {
                range = file.length();
            }

            DownloadManager.getInstance().enqueue(null, url, localFile, 0, range, videoId);
        }

        // The manager runs as a Runnable on its own thread, started whether or not a video was
        // queued.
        new Thread(DownloadManager.getInstance()).start();

        List<MusicScore> scores = UserSession.getInstance().getScoreList();

        if (scores != null && scores.size() > 0) {
            // Score downloads are skipped only when the network is unavailable and the network
            // setting is the string "false"; either condition alone lets them proceed.
            if (!NetworkUtil3.isNetworkAvailable(PianoApp.getInstance())
                    && "false".equals(UserSession.getInstance().getNetworkSetting())) {
                return;
            }

            Handler handler = new Handler();
            for (int i = 0; i < scores.size(); i++) {
                MusicScore score = scores.get(i);
                String fileName = score.id + ".zip";

                String localFile = PianoApp.dataDir + fileName;
                DownloadTask task = new DownloadTask("", localFile);

                // Several tasks can be held per score id; the list is created on first use and the
                // new task is added to it.
                List<DownloadTask> tasks = DownloadTask.taskMap.get(score.id);
                task.running = false;
                task.prepare(handler, score, 0);

                if (tasks == null) {
                    tasks = new ArrayList<>();
                    DownloadTask.taskMap.put(score.id, tasks);
                }

                DownloadTask.taskMap.get(score.id).add(task);
                PianoApp.ioExecutor.execute(task);
            }

            // Runs once all tasks are submitted, without waiting for them to finish.
            UserSession.getInstance().clearScores((Map) null);
        }

        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
