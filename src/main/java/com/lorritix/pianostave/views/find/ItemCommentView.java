/*
 * Binds a CommentInfo to a row: the avatar through the head loader, the user name, a display time
 * from TimeUtils and the comment text. The bound comment is kept for taps, and a tap passes it to
 * the listener from setItemClickListener. Both loadData and the setter must run before a tap.
 */
package com.lorritix.pianostave.views.find;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.adapter.event.ItemClickListener;
import com.lorritix.pianostave.bean.CommentInfo;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.utils.TimeUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * One comment on a work; a reply names the user it answers. A tap hands the comment to the
 * listener, which offers to reply.
 */
@EViewGroup(R.layout.view_item_comment)
public class ItemCommentView extends LinearLayout {
    @ViewById
    ImageView head;
    @ViewById
    TextView userName;
    @ViewById
    TextView tv_comment_time;
    @ViewById
    TextView tv_comment_content;
    CommentInfo commentInfo;
    ItemClickListener<CommentInfo> itemClickListener;

    public ItemCommentView(Context context) {
        super(context);
    }

    public void setItemClickListener(ItemClickListener<CommentInfo> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void loadData(CommentInfo commentInfo, BitmapLoader headLoader) {
        this.commentInfo = commentInfo;
        headLoader.displayImage(commentInfo.getUserHead(), head);
        userName.setText(commentInfo.getUserName());
        tv_comment_time.setText(TimeUtils.getShowTime(commentInfo.getUserCommentTime()));
        String parentName = commentInfo.getParentName();
        // A null or empty parent name marks a top-level comment. A parent name X shows the reply
        // prefix, then "X:", then the text.
        if (parentName != null && parentName.length() > 0) {
            tv_comment_content.setText("回复" + parentName + ":" + commentInfo.getUserCommentContent());
        } else {
            tv_comment_content.setText(commentInfo.getUserCommentContent());
        }
    }

    @Click(R.id.comment_layout)
    public void comment_layoutClick() {
        // Throws NullPointerException if no listener was set.
        itemClickListener.click(commentInfo);
    }
}
