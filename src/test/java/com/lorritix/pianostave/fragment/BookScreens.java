package com.lorritix.pianostave.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.MainActivity_;
import com.lorritix.pianostave.activity.book.BookLocalDetailsActivity_;
import com.lorritix.pianostave.activity.book.BookOnlineDetailsActivity_;
import com.lorritix.pianostave.service.book.DownloadBookService_;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The music-book tab of the home screen and what the book tests do on the way: the network, the
 * download service, signing in.
 */
public class BookScreens {

    /** Starts the app, taps its music-book tab, then the tab (0 Yamaha, 1 local, 2 online) of the given kind. */
    public static <T extends Fragment> T open(int tab, Class<T> kind) {
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        AppHost.tap(activity.findViewById(R.id.tabMusic));
        ShadowLooper.idleMainLooper();
        return tab(activity, tab, kind);
    }

    /** Taps a tab of the music-book tab the home screen shows. */
    public static <T extends Fragment> T tab(FragmentActivity activity, int tab, Class<T> kind) {
        Fragment books = activity.getSupportFragmentManager().findFragmentById(R.id.musicBookContentFragment);
        AppHost.tap(((ViewGroup) ((ViewGroup) books.getView().findViewById(R.id.findTab)).getChildAt(0)).getChildAt(tab));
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

    /** Hands the download service the intents the app started, as the system does, then the results to the screens; answers how many. */
    public static int deliverDownloads() {
        Application app = RuntimeEnvironment.getApplication();
        int delivered = 0;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            // Robolectric lists the intents of bindService among them too; those carry no extras.
            if (started.getComponent().getClassName().equals(DownloadBookService_.class.getName()) && started.getExtras() != null) {
                AppHost.downloads.withIntent(started).startCommand(0, ++delivered);
            }
        }
        ShadowLooper.idleMainLooper();
        return delivered;
    }


    /** Signs in from the login dialog a screen shows, and returns to the screen. */
    public static void signInFromDialog(ActivityController<? extends Activity> screen, String user) {
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.login_btn));
        // The login screen the dialog starts; AppHost.signIn opens one.
        shadowOf(screen.get()).getNextStartedActivity();
        AppHost.signIn(user, "123456");
        screen.pause().resume();
    }

    /** Downloads a book from its page (as an ad of the library opens it) on Wi-Fi, then opens it on the phone. */
    public static ActivityController<BookLocalDetailsActivity_> openDownloaded(int bookId) {
        AppHost.onWifi();
        Intent page = BookOnlineDetailsActivity_.intent(RuntimeEnvironment.getApplication()).bookId(bookId).bookInfo(null).get();
        BookOnlineDetailsActivity_ online = Robolectric.buildActivity(BookOnlineDetailsActivity_.class, page).setup().get();
        ShadowLooper.idleMainLooper();
        AppHost.tap(online.findViewById(R.id.downLoad));
        deliverDownloads();
        AppHost.tap(online.findViewById(R.id.downLoad));
        return Robolectric.buildActivity(BookLocalDetailsActivity_.class, shadowOf(online).getNextStartedActivity()).setup();
    }
}
