/*
 * LinearLayout subclass adding no behaviour; both constructors only pass their arguments to
 * LinearLayout.
 */
package com.lorritix.pianostave.views.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MyLinerLayout extends LinearLayout {
    public MyLinerLayout(Context context) {
        super(context);
    } 

    public MyLinerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
