/*
 * Registers a fresh account, opens its personal info from the user tab, and changes the nickname,
 * the gender and the avatar. The avatar goes through a fake media provider that returns one
 * picture written to a temporary folder, then through the gallery and the clip screen. Each screen
 * is entered with Accounts.follow and left with Accounts.returnTo. The backend user record is
 * checked only after the info screen has been left and is finishing.
 */
package com.lorritix.pianostave.activity.user;

import static com.lorritix.pianostave.AppHost.await;
import static com.lorritix.pianostave.activity.user.Accounts.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.lorritix.pianostave.AppHost;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.MainActivity_;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.gallery.ClipActivity;
import com.lorritix.pianostave.gallery.GalleryActivity;

import net.sf.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The device's media store, holding one picture. */
    public static class Pictures extends ContentProvider {
        /**
         * The field is static because Robolectric creates the provider instance itself, so the
         * test sets the path before registering it.
         */
        static String picture;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has only the DATA column, and projection, selection and order are
            // ignored, so every query returns the same single row.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {picture});
            return cursor;
        }

        /**
         * The other provider operations do nothing and return empty results.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void editsTheNickNameTheGenderAndTheAvatar() throws Exception {
        AppHost.start();
        Accounts.register("13700020007", "pass07");
        MainActivity_ home = Robolectric.buildActivity(MainActivity_.class).setup().get();
        AppHost.tap(home.findViewById(R.id.tabUser));
        ShadowLooper.idleMainLooper();
        AppHost.tap(home.findViewById(R.id.usercenter_head));
        // Tapping the avatar in the user tab starts the personal info screen, which is built from
        // that recorded intent.
        PersonInfoActivity_ screen = Robolectric.buildActivity(PersonInfoActivity_.class, shadowOf(home).getNextStartedActivity()).setup().get();

        AppHost.tap(screen.findViewById(R.id.nickNameLayout));
        ChangeInfoActivity_ nick = Accounts.follow(screen, ChangeInfoActivity_.class);
        type(nick, R.id.newNick, "Piano Two");
        AppHost.tap(nick.findViewById(R.id.submit));
        // After the change screen submits and control is back, the info screen must show the new
        // nickname.
        Accounts.returnTo(screen, nick);
        assertEquals("Piano Two", ((TextView) screen.findViewById(R.id.nickName)).getText().toString());

        AppHost.tap(screen.findViewById(R.id.genderLayout));
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.female_txt));
        // The female option shows its label here and ends up as Gender "0" in the backend record.
        assertEquals("女", ((TextView) screen.findViewById(R.id.gender)).getText().toString());

        // A 400x300 bitmap saved as PNG at quality 100 gives the gallery and the clipper a real
        // image file.
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        File file = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Pictures.picture = file.getPath();
        // Registered under the "media" authority, the provider answers the media store queries
        // made by the gallery.
        Robolectric.setupContentProvider(Pictures.class, "media");
        // The picking path runs with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppHost.tap(screen.findViewById(R.id.head_image_Layout));
        AppHost.tap(ShadowDialog.getLatestDialog().findViewById(R.id.image));
        GalleryActivity gallery = Accounts.follow(screen, GalleryActivity.class);
        GridView grid = gallery.findViewById(R.id.id_gridView);
        await(() -> grid.getAdapter() != null);
        // Position 0 is the only picture the provider offers.
        grid.performItemClick(null, 0, 0);
        Accounts.returnTo(screen, gallery);
        ClipActivity clip = Accounts.follow(screen, ClipActivity.class);
        ShadowLooper.idleMainLooper();
        AppHost.tap(clip.findViewById(R.id.useBitmap));
        Accounts.returnTo(screen, clip);
        // A non-empty head image URL in preferences marks the avatar upload as done.
        await(() -> !AppSharePreference.getHeadImageUrl().isEmpty());

        screen.onBackPressed();
        await(screen::isFinishing);
        JSONObject user = backend.BackendServer.startOnce().find("users", "PhoneNo", "13700020007");
        assertEquals("Piano Two", user.getString("NickName"));
        assertEquals("0", user.getString("Gender"));
        assertEquals(AppSharePreference.getHeadImageUrl(), user.getString("UserAvatar"));
        // The avatar URL starts with Store.FILES. Stripping that prefix gives the stored file's
        // name, and its data must be non-empty.
        assertTrue(backend.BackendServer.startOnce().file(user.getString("UserAvatar").substring(backend.Store.FILES.length())).data.length > 0);
    }
}
