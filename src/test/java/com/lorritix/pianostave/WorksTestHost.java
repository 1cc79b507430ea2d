package com.lorritix.pianostave;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.lorritix.pianostave.activity.user.UserLoginActivity_;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** What the works and community job tests share: signing in as a user does, and waiting for background work. */
public class WorksTestHost {

    /** Signs in on the login screen with the seeded password and waits until the screen closes. */
    public static void signIn(String name) {
        UserLoginActivity_ login = Robolectric.buildActivity(UserLoginActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.login_username_input)).setText(name);
        ((EditText) login.findViewById(R.id.login_pwd_input)).setText("123456");
        login.findViewById(R.id.login_login_done).performClick();
        await(login::isFinishing);
    }

    /**
     * Runs the main looper, its clock keeping pace, until the condition holds (background work ends
     * there), for at most ten seconds.
     */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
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
}
