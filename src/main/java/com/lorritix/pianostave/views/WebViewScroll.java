package com.lorritix.pianostave.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll container of the page screen (OpenUrlActivity); adds nothing to ScrollView.
 */
public class WebViewScroll extends ScrollView {

    public WebViewScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
