/*
 * Shows the single book passed in as a fragment argument inside an ItemYamahaBookView, using a
 * bitmap loader the fragment creates for itself with R.mipmap.book_bg.
 */
package com.lorritix.pianostave.fragment.book.yamaha;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.fragment.BaseFragment;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.imageload.DefaultBitmapLoader;
import com.lorritix.pianostave.views.book.ItemYamahaBookView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_item_yamaha_book)
public class ItemYamahaBookFragment extends BaseFragment {

    @FragmentArg
    BookInfo bookInfo;

    BitmapLoader bitmapLoader;

    @ViewById
    ItemYamahaBookView itemYamahaBookView;



    @AfterViews
    @Override
    public void initView() {
        bitmapLoader=new DefaultBitmapLoader(getBaseActivity(), R.mipmap.book_bg);
        // The bookInfo argument is already set by the time views are bound. The remaining literal
        // arguments are passed to the view unchanged.
        itemYamahaBookView.loadData(bookInfo,0,bitmapLoader,-1, 6);
    }
}
