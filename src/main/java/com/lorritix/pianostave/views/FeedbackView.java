/*
 * Relative layout that gets the login-select dialog layout through its
 * AndroidAnnotations-generated subclass; it adds no behavior of its own.
 */
package com.lorritix.pianostave.views;

import android.content.Context;
import android.widget.RelativeLayout;

import com.lorritix.pianostave.R;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.dialog_loginselect)
public class FeedbackView extends RelativeLayout {


    public FeedbackView(Context context) {
        super(context);
    }

}
