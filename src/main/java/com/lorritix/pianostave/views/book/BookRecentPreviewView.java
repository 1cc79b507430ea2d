/*
 * Shows up to four recently practised books as cover images and reports a tapped cover's book id
 * to a listener. loadData puts the first four list entries into fixed slots, shows each cover
 * through the BitmapLoader and hides slots that have no entry. Each slot's click handler passes
 * its stored bean to the shared recordBookClcik, which forwards the id.
 */
package com.lorritix.pianostave.views.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.bean.RecentlyPracticeBean;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.utils.TypeUtils;

import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_book_recent_preview)
public class BookRecentPreviewView extends LinearLayout {
    @ViewById
    ImageView recordBook1, recordBook2, recordBook3, recordBook4;

    public BookRecentPreviewView(Context context) {
        super(context);
    }

    public BookRecentPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface BookRecentPreviewClick {
        public void recordBookClcik(int bookId);
    }

    BookRecentPreviewClick bookRecentPreviewClick;

    public void setBookRecentPreviewClick(BookRecentPreviewClick bookRecentPreviewClick) {
        this.bookRecentPreviewClick = bookRecentPreviewClick;
    }

    /**
     * Slot n holds list entry n-1 from the last loadData, so a tap reports the book shown in that
     * slot.
     */
    RecentlyPracticeBean recentlyPracticeBean1, recentlyPracticeBean2, recentlyPracticeBean3, recentlyPracticeBean4;

    public void loadData(List<RecentlyPracticeBean> recentlyPracticeBeans, BitmapLoader bitmapLoader) {
        recentlyPracticeBean1 = TypeUtils.getObject(recentlyPracticeBeans, 0);
        recentlyPracticeBean2 = TypeUtils.getObject(recentlyPracticeBeans, 1);
        recentlyPracticeBean3 = TypeUtils.getObject(recentlyPracticeBeans, 2);
        recentlyPracticeBean4 = TypeUtils.getObject(recentlyPracticeBeans, 3);
        setRecordBook(recentlyPracticeBean1, recordBook1, bitmapLoader);
        setRecordBook(recentlyPracticeBean2, recordBook2, bitmapLoader);
        setRecordBook(recentlyPracticeBean3, recordBook3, bitmapLoader);
        setRecordBook(recentlyPracticeBean4, recordBook4, bitmapLoader);
    }

    private void setRecordBook(RecentlyPracticeBean recentlyPracticeBean, ImageView recordBook,
            BitmapLoader bitmapLoader) {
        // A null bean hides the slot with INVISIBLE, so the other covers keep their positions; the
        // loader is used only for non-null beans.
        if (recentlyPracticeBean == null) {
            recordBook.setVisibility(View.INVISIBLE);
        } else {
            recordBook.setVisibility(View.VISIBLE);
            bitmapLoader.displayImage(recentlyPracticeBean.bookImg, recordBook);
        }
    }

    @Click(R.id.recordBook1)
    public void recordBookClcik1() {
        recordBookClcik(recentlyPracticeBean1);
    }

    @Click(R.id.recordBook2)
    public void recordBookClcik2() {
        recordBookClcik(recentlyPracticeBean2);
    }

    @Click(R.id.recordBook3)
    public void recordBookClcik3() {
        recordBookClcik(recentlyPracticeBean3);
    }

    @Click(R.id.recordBook4)
    public void recordBookClcik4() {
        recordBookClcik(recentlyPracticeBean4);
    }
    private void recordBookClcik(RecentlyPracticeBean recentlyPracticeBean){
        // Without a listener taps are ignored; the id passed is the bookId of the bean stored for
        // that slot.
        if (bookRecentPreviewClick != null) {
            bookRecentPreviewClick.recordBookClcik(recentlyPracticeBean.bookId);
        }
    }
}
