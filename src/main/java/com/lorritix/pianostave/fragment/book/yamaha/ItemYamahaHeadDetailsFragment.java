/*
 * Shows the bookDesc fragment argument as text in the song_spectrum_introduce view once the views
 * are bound.
 */
package com.lorritix.pianostave.fragment.book.yamaha;

import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.fragment.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_item_head_yamaha_details)
public class ItemYamahaHeadDetailsFragment extends BaseFragment {
    @FragmentArg
    String bookDesc;

    @ViewById
    TextView song_spectrum_introduce;

    @AfterViews
    @Override
    public void initView() {

        // The argument is read only here, so a description changed after the views are bound is
        // not shown.
        song_spectrum_introduce.setText(bookDesc);
    }
}
