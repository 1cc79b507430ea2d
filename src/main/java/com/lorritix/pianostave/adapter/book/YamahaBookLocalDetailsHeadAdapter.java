/*
 * Supplies two pager pages for one book: position 0 builds a book fragment from the whole
 * BookInfo, and any other position builds a details fragment from its bookDesc alone.
 */
package com.lorritix.pianostave.adapter.book;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.fragment.book.yamaha.ItemYamahaBookFragment_;
import com.lorritix.pianostave.fragment.book.yamaha.ItemYamahaHeadDetailsFragment_;

public class YamahaBookLocalDetailsHeadAdapter extends FragmentPagerAdapter {
    BookInfo bookInfo;
    public YamahaBookLocalDetailsHeadAdapter(FragmentManager fm, BookInfo bookInfo,BaseActivity context) {
        super(fm);
        this.bookInfo = bookInfo;
    }
    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on each call; FragmentPagerAdapter calls getItem() only when it
        // holds no fragment for that position.
        Fragment fragment = position == 0 ? ItemYamahaBookFragment_.builder().bookInfo(bookInfo).build():
                ItemYamahaHeadDetailsFragment_.builder().bookDesc(bookInfo.bookDesc).build();
        return fragment;
    }
    @Override
    public int getCount() {
        // Fixed at 2 to match the two branches in getItem().
        return 2;
    }
}
