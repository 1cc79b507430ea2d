/*
 * Starts OpenUrlActivity from the given context, handing it the parameters string as the "HtmlUrl"
 * extra.
 */
package com.lorritix.pianostave.utils;

import android.content.Context;
import android.content.Intent;

import com.lorritix.pianostave.activity.OpenUrlActivity;

public class TagUtils {
    public static void openUrl(Context mContext, String parameters) {
        Intent intent = new Intent();
        intent.setClass(mContext, OpenUrlActivity.class);
        intent.putExtra("HtmlUrl", parameters);
        mContext.startActivity(intent);
    }
}
