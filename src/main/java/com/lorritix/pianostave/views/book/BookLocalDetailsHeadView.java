/*
 * Header for a locally stored book's details: difficulty shown as stars, a video button whose look
 * reflects whether the user has the book's video opened and downloaded, a progress label and an ad
 * banner. loadData derives hasOpen and hasDown from the BookInfo and UserInfo, and videoOpenClick
 * passes both flags to the listener. beginDownloadBookVideo shows the label and
 * downloadBookVideoChange updates its percentage.
 */
package com.lorritix.pianostave.views.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.bean.UserInfo;
import com.lorritix.pianostave.views.find.HeadAdvertisingView;
import com.lorritix.pianostave.views.StarLayout;

import net.sf.json.JSONArray;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_head_book_local_details)
public class BookLocalDetailsHeadView extends LinearLayout {

    @ViewById
    TextView progerssText;
    @ViewById
    Button videoOpen;
    @ViewById
    StarLayout starLayout;
    @ViewById
    HeadAdvertisingView headAdvertisingView;

    public BookLocalDetailsHeadView(Context context) {
        super(context);
    }

    VideoOpenListener videoOpenListener;
    /**
     * Both start false and are only ever set to true, by loadData.
     */
    boolean hasOpen, hasDown;

    public void setVideoOpenListener(VideoOpenListener videoOpenListener) {
        this.videoOpenListener = videoOpenListener;
    }

    public BookLocalDetailsHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadData(BookInfo bookInfo, UserInfo userInfo) {
        if (bookInfo != null) {
            starLayout.setLightStarNum(bookInfo.HardLevel);
            String[] pList = userInfo.pList;
            // With account id "1" or no pList, hasOpen stays false; otherwise the book counts as
            // opened when its id as a string appears in pList, e.g. bookID 42 matches the entry
            // "42".
            if (pList != null && !"1".equals(userInfo.getAccountid())) {
                for (int i = 0; i < pList.length; i++) {
                    if (pList[i].equals(String.valueOf(bookInfo.bookID))) {
                        videoOpen.setBackgroundResource(R.mipmap.stave_list_video_down);
                        hasOpen = true;
                    }
                }
            }
            if (!bookInfo.HasVedio) {
                videoOpen.setVisibility(View.INVISIBLE);
                progerssText.setVisibility(View.GONE);
            } else {
                // hasDown needs all three: the book reports a download, the account id is not "1",
                // and hasOpen was set by the loop above.
                if (bookInfo.HasDown && !"1".equals(userInfo.getAccountid()) && hasOpen) {
                    hasDown = true;
                    videoOpen.setBackgroundResource(R.mipmap.stave_list_video_ok);
                    videoOpen.setVisibility(View.VISIBLE);
                    progerssText.setVisibility(View.GONE);
                } else {
                    videoOpen.setVisibility(View.VISIBLE);
                }
            }
        }
        // Runs whatever branch was taken, so after loadData the progress label is hidden until
        // beginDownloadBookVideo shows it.
        progerssText.setVisibility(View.GONE);
    }

    public void loadAdvertisingData(JSONArray data) {
        headAdvertisingView.updateAdvertisingList(data);
    }

    @Click(R.id.videoOpen)
    public void videoOpenClick() {
        if (videoOpenListener != null) {
            videoOpenListener.videoOpen(hasOpen, hasDown);
        }
    }

    public interface VideoOpenListener {
        public void videoOpen(boolean open, boolean down);
    }

    public void beginDownloadBookVideo() {
        progerssText.setVisibility(View.VISIBLE);
    }

    public void downloadBookVideoChange(int progress) {
        // Shows the number as given with a percent sign, e.g. 37 becomes "37%"; the value is not
        // clamped.
        progerssText.setText(progress + "%");
    }

}
