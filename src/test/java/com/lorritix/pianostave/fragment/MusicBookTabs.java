package com.lorritix.pianostave.fragment;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.MainActivity_;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The music-book tab of the home screen, as the book tests reach it.
 */
public class MusicBookTabs {

    /** Starts the app, taps its music-book tab, then the tab (0 Yamaha, 1 local, 2 online) of the given kind. */
    public static <T extends Fragment> T open(int tab, Class<T> kind) {
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        activity.findViewById(R.id.tabMusic).performClick();
        ShadowLooper.idleMainLooper();
        Fragment books = activity.getSupportFragmentManager().findFragmentById(R.id.musicBookContentFragment);
        ((ViewGroup) ((ViewGroup) books.getView().findViewById(R.id.findTab)).getChildAt(0)).getChildAt(tab).performClick();
        ShadowLooper.idleMainLooper();
        for (Fragment fragment : books.getChildFragmentManager().getFragments()) {
            if (kind.isInstance(fragment)) {
                return kind.cast(fragment);
            }
        }
        throw new AssertionError(kind + " not shown");
    }

    /** The rows of a list below its headers: a row's text in the given view, or "ad" for a row without it. */
    public static List<String> rows(ListView list, int text) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            TextView name = adapter.getView(i, null, list).findViewById(text);
            rows.add(name == null ? "ad" : name.getText().toString());
        }
        return rows;
    }
}
