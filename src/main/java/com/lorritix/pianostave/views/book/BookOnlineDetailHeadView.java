/*
 * Header for an online book's details that shows a single description string.
 */
package com.lorritix.pianostave.views.book;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_head_book_online_detail)
public class BookOnlineDetailHeadView extends LinearLayout {
    @ViewById
    TextView desc;

    public BookOnlineDetailHeadView(Context context) {
        super(context);
    }

    public BookOnlineDetailHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadData(String descStr) {
        // desc is assigned during view binding, so loadData must be called only after inflation.
        desc.setText(descStr);
    }
}
