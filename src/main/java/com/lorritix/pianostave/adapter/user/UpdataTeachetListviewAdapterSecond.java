/*
 * Shows the user's uploaded works. Each row has a cover, name, upload time, counts, a media-type
 * icon, and an audit or teacher-comment state that also changes colors and background. Rows are
 * recycled through ViewItemHolder, and each bind stores the record ID and position as keyed tags
 * on the row. The long-press DeleteClick reads those tags to report a delete request to the
 * ClickCallback given to the constructor. A short click opens the work's detail screen as audio or
 * video. toMyStrings pads praise and comment counts so the text width stays close for one to four
 * digits.
 */
package com.lorritix.pianostave.adapter.user;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.find.ProductionDetailsActivity_;
import com.lorritix.pianostave.bean.TeacherListInfo;
import com.lorritix.pianostave.utils.GlideUtil;
import com.lorritix.pianostave.utils.MyDateTime;
import com.lorritix.pianostave.views.StarLayout;

import java.util.ArrayList;

public class UpdataTeachetListviewAdapterSecond extends BaseAdapter {
    private Context mContext;
    private ArrayList<TeacherListInfo> teacherListInfo;

    public UpdataTeachetListviewAdapterSecond(Context mContext, ArrayList<TeacherListInfo> teacherListInfo, ClickCallback clickCallback) {
        this.mContext = mContext;
        this.teacherListInfo = teacherListInfo;
        this.clickCallback = clickCallback;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of throwing.
        return teacherListInfo == null ? 0 : teacherListInfo.size();
    }

    @Override
    public Object getItem(int i) {

        // Returns the position itself, not the TeacherListInfo; callers who want the item must
        // index the list they passed in.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewItemHolder mViewItemHolder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.fragment_myworks_upload_item, null);
            mViewItemHolder = new ViewItemHolder();
            mViewItemHolder.mWorksIcon = (ImageView) view.findViewById(R.id.works_icon);
            mViewItemHolder.mTypeIcon = (ImageView) view.findViewById(R.id.iv_type);
            mViewItemHolder.mWorksName = (TextView) view
                    .findViewById(R.id.works_name_tv);
            mViewItemHolder.reviewState = (TextView) view.findViewById(R.id.review_state_tv);
            mViewItemHolder.mTvTime = (TextView) view
                    .findViewById(R.id.publish_time_tv);
            mViewItemHolder.mStarNum = (StarLayout) view.findViewById(R.id.ll_star);
            mViewItemHolder.mBrowseNum = (TextView) view
                    .findViewById(R.id.browse_num_tv);
            mViewItemHolder.mCommentsNum = (TextView) view
                    .findViewById(R.id.comments_num_tv);
            mViewItemHolder.mPraiseNum = (TextView) view
                    .findViewById(R.id.praise_num_tv);
            mViewItemHolder.auditState = (TextView) view.findViewById(R.id.upload_audit_tv);
            mViewItemHolder.ll = (LinearLayout) view.findViewById(R.id.ll);
            mViewItemHolder.rlRoot = (RelativeLayout) view.findViewById(R.id.rl_root);
            view.setTag(mViewItemHolder);

            // The long-press listener is attached once per inflated view and stays on it through
            // reuse. It needs no position of its own because it reads the tags refreshed on every
            // bind below.
            view.setOnLongClickListener(new DeleteClick());
        } else {
            mViewItemHolder = (ViewItemHolder) view.getTag();
        }

        // These tags must be set on every bind, or a recycled row would report the record ID and
        // position of the item it showed before.
        view.setTag(R.id.tag_object, teacherListInfo.get(position).getRecordID());
        view.setTag(R.id.tag_position, position);
        mViewItemHolder.mStarNum.setLightStarRes(R.mipmap.song_spectrum_list_light_star);
        mViewItemHolder.mStarNum.setDarkStarRes(R.mipmap.no_star);
        GlideUtil.loadBookImage(mContext,
                teacherListInfo.get(position).getRecordImage(), mViewItemHolder.mWorksIcon);
        mViewItemHolder.mWorksName.setText(teacherListInfo.get(position).getRecordName());
        mViewItemHolder.mTvTime.setText(MyDateTime.getShowTime(teacherListInfo.get(position).getUploadDate()));
        mViewItemHolder.mBrowseNum.setText(teacherListInfo.get(position).getBrowseQuantity());
        // Praise and comment counts go through toMyStrings, so they must be integer strings; the
        // browse count is shown as given.
        mViewItemHolder.mPraiseNum.setText(toMyStrings(teacherListInfo.get(position).getPraiseCount()));
        mViewItemHolder.mCommentsNum.setText(toMyStrings(teacherListInfo.get(position).getCommentCount()));

        String type = teacherListInfo.get(position).getFileType();
        // Only "1" shows the audio icon; any other value, null included, shows the video icon.
        if("1".equals(type)){
            mViewItemHolder.mTypeIcon.setImageResource(R.mipmap.audio_icon);
        }else {
            mViewItemHolder.mTypeIcon.setImageResource(R.mipmap.video_icon);
        }

        String status = teacherListInfo.get(position).getStatus();
        // With a null status none of the state views are touched, so they keep their last
        // settings.
        if (status != null) {
            // Status "0" means the upload arrived and awaits audit: ll is hidden, the audit text
            // is shown in jacinth, and the name is grayed.
            if ("0".equals(status)) {
                // INVISIBLE keeps these views taking up their space, while GONE on ll removes it
                // from the layout.
                mViewItemHolder.reviewState.setVisibility(View.INVISIBLE);
                mViewItemHolder.mStarNum.setVisibility(View.INVISIBLE);
                mViewItemHolder.ll.setVisibility(View.GONE);
                mViewItemHolder.auditState.setVisibility(View.VISIBLE);
                mViewItemHolder.auditState.setText("已上传成功!  等待审核中...");
                mViewItemHolder.auditState.setTextColor(mContext.getResources().getColor(R.color.jacinth));
                mViewItemHolder.rlRoot.setBackgroundColor(Color.WHITE);
                mViewItemHolder.mWorksName.setTextColor(mContext.getResources().getColor(R.color.thin_gray1));
            } else if ("1".equals(status)) {
                mViewItemHolder.reviewState.setVisibility(View.VISIBLE);
                mViewItemHolder.reviewState.setText("等待老师点评中...");
                mViewItemHolder.mStarNum.setVisibility(View.INVISIBLE);
                mViewItemHolder.auditState.setVisibility(View.GONE);
                mViewItemHolder.ll.setVisibility(View.VISIBLE);
                mViewItemHolder.rlRoot.setBackgroundColor(Color.WHITE);
                mViewItemHolder.mWorksName.setTextColor(mContext.getResources().getColor(R.color.main_gray));
            } else if ("2".equals(status)) {
                mViewItemHolder.reviewState.setVisibility(View.INVISIBLE);
                mViewItemHolder.mStarNum.setVisibility(View.VISIBLE);
                // FinalScore must parse as an integer, or parseInt throws NumberFormatException;
                // the value becomes the lit-star count.
                mViewItemHolder.mStarNum.setLightStarNum(Integer.parseInt(teacherListInfo.get(position).getFinalScore()));
                mViewItemHolder.auditState.setVisibility(View.GONE);
                mViewItemHolder.ll.setVisibility(View.VISIBLE);
                mViewItemHolder.rlRoot.setBackgroundColor(Color.WHITE);
                mViewItemHolder.mWorksName.setTextColor(mContext.getResources().getColor(R.color.main_gray));
            }  else {
                // Any other non-null status is treated as a failed audit: the audit text says the
                // work did not pass, and the row background turns gray.
                mViewItemHolder.reviewState.setVisibility(View.INVISIBLE);
                mViewItemHolder.mStarNum.setVisibility(View.INVISIBLE);
                mViewItemHolder.ll.setVisibility(View.GONE);
                mViewItemHolder.auditState.setVisibility(View.VISIBLE);
                mViewItemHolder.auditState.setText("该作品审核未通过,  请继续努力!");
                mViewItemHolder.auditState.setTextColor(mContext.getResources().getColor(R.color.jacinth));
                mViewItemHolder.rlRoot.setBackgroundColor(mContext.getResources().getColor(R.color.thin_gray3));
                mViewItemHolder.mWorksName.setTextColor(mContext.getResources().getColor(R.color.thin_gray1));
            }
        }
        // A new click listener is set on each bind so it captures the current position.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only "2" opens as video here. Every other value, null included, opens as
                // audio.
                if (position < teacherListInfo.size()) {
                    if ("2".equals(teacherListInfo.get(position).getFileType())) {
                        ProductionDetailsActivity_.intent(mContext)
                                .recordID(teacherListInfo.get(position).getRecordID()).findSelectBean(null).fileType(2).start();
                    } else {
                        ProductionDetailsActivity_.intent(mContext)
                                .recordID(teacherListInfo.get(position).getRecordID()).findSelectBean(null).fileType(1).start();
                    }
                }
            }
        });

        return view;
    }

    /**
     * Pads a count with one leading space and trailing spaces, with fewer trailing spaces the more
     * digits the number has: "7" gets the most and "1234" the fewest. Values of 10000 or more get
     * the same padding as 1000, and negative values fall into the last branch. num must be an
     * integer string, since null or non-numeric text makes parseInt throw NumberFormatException.
     */
    private String toMyStrings(String num) {
        String aString = "";
        if (Integer.parseInt(num) >= 1000) {
            aString = " " + num + "           ";
            return aString;
        } else if (Integer.parseInt(num) >= 100) {
            aString = " " + num + "            ";
            return aString;
        } else if (Integer.parseInt(num) >= 10) {
            aString = " " + num + "             ";
            return aString;
        } else {
            aString = " " + num + "              ";
            return aString;
        }

    }

    /**
     * Caches the row's view lookups; one instance lives in each inflated row's default tag,
     * separate from the keyed ID and position tags.
     */
    private static class ViewItemHolder {
        private ImageView mWorksIcon;
        private ImageView mTypeIcon;
        private TextView mWorksName;
        private TextView mBrowseNum;
        private TextView mCommentsNum;
        private TextView mPraiseNum;
        private StarLayout mStarNum;
        private TextView reviewState, auditState;
        private TextView mTvTime;
        private LinearLayout ll;
        private RelativeLayout rlRoot;
    }

    /**
     * 接口回调 删除的具体按钮
     */
    public interface ClickCallback {
        /**
         * Receives the record ID as a String together with the row position. The ID is whatever
         * String.valueOf makes of the tag, so a missing tag arrives as "null".
         */
        public void deleteClick(String mworksID, int mposition);
    }

    /**
     * Set by the constructor; while it is null, long presses do nothing beyond being consumed.
     */
    public ClickCallback clickCallback;


    /**
     * Handles long presses on rows, with one new instance created per inflated view.
     */
    class DeleteClick implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {

            if (clickCallback != null) {
                // Any exception from the callback, or from casting the position tag, is caught and
                // dropped, so the long press ends quietly.
                try {
                    /**
                     * 长按删除
                     */
                    clickCallback.deleteClick(String.valueOf(view.getTag(R.id.tag_object)), (Integer)view.getTag(R.id.tag_position));

                } catch (Exception e) {
                }
            }

            // Returning true consumes the long press, so the row's click listener does not also
            // fire.
            return true;
        }
    }
}
