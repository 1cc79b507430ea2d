package com.lorritix.pianostave;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.lorritix.pianostave.activity.recordvideo.SaveMediaActivity_;
import com.lorritix.pianostave.app.PianoApp_;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * What the works and community job tests share: finding what a screen shows, and what the host
 * gives (a recording, Wi-Fi, a new database).
 */
public class WorksTestHost {

    /** The shown text view under root that reads the text, or null. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list or grid item that shows the text, scrolled into view, or null. */
    public static View rowWith(AbsListView list, String text) {
        for (int p = 0; p < list.getCount(); p++) {
            list.setSelection(p);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (withText(list.getChildAt(i), text) != null) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    /**
     * What the recorder screen leaves when ten seconds are recorded: the mic's AMR file (6000 bytes
     * here) and the save screen's intent as the recorder sends it.
     */
    public static Intent recording() throws IOException {
        File file = new File(PianoApp_.getInstance().defaultBookPath + "piano/song/temporary/" + System.currentTimeMillis() + ".amr");
        file.getParentFile().mkdirs();
        byte[] data = new byte[6000];
        byte[] header = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(header, 0, data, 0, header.length);
        Files.write(file.toPath(), data);
        return SaveMediaActivity_.intent(RuntimeEnvironment.getApplication()).index(1).fileName(file.getPath())
                .count("00:10").isDraft(false).get();
    }


}
