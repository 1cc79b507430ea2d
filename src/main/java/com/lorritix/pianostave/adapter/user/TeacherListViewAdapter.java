/*
 * Shows a list of TeacherListInfo works, each with cover, name, author, praise, comment and browse
 * counts, a status state and a media-type icon. Row views are recycled, with their lookups cached
 * in a ViewItemHolder kept as the view's tag. Every bind reapplies the per-row values and a fresh
 * click listener, so a recycled row shows the current item. A click logs an analytics event, sends
 * a broadcast, then opens the work's detail screen as audio or video. setData can replace the
 * backing list, so positions captured in listeners are checked against the current size before
 * use.
 */
package com.lorritix.pianostave.adapter.user;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.find.ProductionDetailsActivity_;
import com.lorritix.pianostave.bean.TeacherListInfo;
import com.lorritix.pianostave.utils.GlideUtil;
import com.lorritix.pianostave.views.StarLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TeacherListViewAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<TeacherListInfo> teacherListInfo;
    private int isCollected;
    public boolean isBusy = false;
    private int index;

    public TeacherListViewAdapter(Context mContext, ArrayList<TeacherListInfo> teacherListInfo, int index, int isCollected) {
        this.mContext = mContext;
        this.teacherListInfo = teacherListInfo;
        this.index = index;
        this.isCollected = isCollected;
    }

    /**
     * Only swaps the list reference; the caller must call notifyDataSetChanged for the list to
     * redraw with the new data.
     */
    public void setData(ArrayList<TeacherListInfo> teacherListInfos) {
        this.teacherListInfo = teacherListInfos;
    }

    @Override
    public int getCount() {
        // The list must not be null here, since size is called on it directly.
        return teacherListInfo.size();
    }

    @Override
    public Object getItem(int i) {

        return teacherListInfo.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Views are inflated and looked up only when no recycled view is given; otherwise the
        // holder comes from the tag set below.
        ViewItemHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.fragment_mycollection_works_item, null);
            viewHolder = new ViewItemHolder();
            viewHolder.mWorksIcon = (ImageView) view.findViewById(R.id.works_icon);
            viewHolder.mTypeIcon = (ImageView)view.findViewById(R.id.iv_type);
            viewHolder.mWorksName = (TextView) view
                    .findViewById(R.id.works_name_tv);
            viewHolder.mfromTV = (TextView) view.findViewById(R.id.from_tv);
            viewHolder.mBrowseNum = (TextView) view
                    .findViewById(R.id.browse_num_tv);
            viewHolder.mCommentsNum = (TextView) view
                    .findViewById(R.id.comments_num_tv);
            viewHolder.mTvPraiseNum = (TextView) view
                    .findViewById(R.id.praise_num_tv);
            viewHolder.mStarNum = (StarLayout) view.findViewById(R.id.starlayout);
            viewHolder.reviewState = (TextView) view.findViewById(R.id.review_state_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewItemHolder) view.getTag();
        }
        // Star images are set again on every bind, before the status decides whether the stars are
        // shown.
        viewHolder.mStarNum.setLightStarRes(R.mipmap.star);
        viewHolder.mStarNum.setDarkStarRes(R.mipmap.no_star);
        GlideUtil.loadBookImage(mContext,
                teacherListInfo.get(position).getRecordImage(), viewHolder.mWorksIcon);
        viewHolder.mWorksName.setText(teacherListInfo.get(position).getRecordName());
        viewHolder.mfromTV.setText(teacherListInfo.get(position).getAccountName());
        viewHolder.mTvPraiseNum.setText(teacherListInfo.get(position).getPraiseCount());
        viewHolder.mCommentsNum.setText(teacherListInfo.get(position).getCommentCount());
        viewHolder.mBrowseNum.setText(teacherListInfo.get(position).getBrowseQuantity());

        // Status "1" shows the waiting text and hides the stars. Status "2" shows stars for the
        // score. Any other status hides both views.
        String status = teacherListInfo.get(position).getStatus();
        if ("1".equals(status)) {
            viewHolder.reviewState.setVisibility(View.VISIBLE);
            viewHolder.reviewState.setText("等待老师点评中...");
            viewHolder.mStarNum.setVisibility(View.GONE);
        } else if ("2".equals(status)) {
            viewHolder.reviewState.setVisibility(View.GONE);
            viewHolder.mStarNum.setVisibility(View.VISIBLE);
            // FinalScore must be an integer string, or parseInt throws NumberFormatException; the
            // parsed value is passed as the lit-star count.
            viewHolder.mStarNum.setLightStarNum(Integer.parseInt(teacherListInfo.get(position).getFinalScore()));
        } else {
            viewHolder.reviewState.setVisibility(View.GONE);
            viewHolder.mStarNum.setVisibility(View.GONE);
        }

        //设置类型
        if(teacherListInfo.get(position).getFileType()!=null){
            // File type "1" selects the audio icon and "2" the video icon; a null type skips both
            // checks.
            if(teacherListInfo.get(position).getFileType().equals("1")){
                viewHolder.mTypeIcon.setImageResource(R.mipmap.audio_icon);

            }else if(teacherListInfo.get(position).getFileType().equals("2")){
                viewHolder.mTypeIcon.setImageResource(R.mipmap.video_icon);

            }
        }

        // Only isCollected equal to 2 sets a white background; other values keep the layout's own
        // background.
        if (isCollected == 2) {
            view.setBackgroundColor(mContext.getResources().getColor(
                    R.color.white));
        }
        // Padding is cleared on every bind.
        view.setPadding(0, 0, 0, 0);

        // A new listener is attached on each bind, so the captured position matches the item now
        // shown.
        MyOnclick(view, position);
        return view;
    }

    /**
     * Replaces the row's click listener with one that captures this position.
     */
    private void MyOnclick(View view, final int position) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The analytics event and broadcast are sent on every click, before the range and
                // type checks, even when no screen is opened afterwards.
                MobclickAgent.onEvent(mContext,
                        "VideoDetail");
                // 发送广播
                Intent mIntent = new Intent();
                mIntent.setAction(
                        "com.lorritix.piano.WorksCollectionFragment");
                mIntent.putExtra("nihao", "hello");
                mContext.sendBroadcast(mIntent);
                    // The size check covers a list replaced through setData with fewer items after
                    // binding, and a null file type opens nothing. A value of "2" opens with
                    // fileType 2, and any other non-null value opens with fileType 1.
                    if(position<teacherListInfo.size() && teacherListInfo.get(position).getFileType()!=null){
                       if(!teacherListInfo.get(position).getFileType().equals("2")){
                          ProductionDetailsActivity_.intent(mContext)
                           .recordID(teacherListInfo.get(position).getRecordID()).findSelectBean(null).fileType(1).start();
                       }else{
                          ProductionDetailsActivity_.intent(mContext)
                           .recordID(teacherListInfo.get(position).getRecordID()).findSelectBean(null).fileType(2).start();
                       }

                    }
            }
        });
    }

    /**
     * Caches the row's view lookups; one instance is kept in each inflated row's tag.
     */
    private static class ViewItemHolder {
        private ImageView mWorksIcon;
        private ImageView mTypeIcon;
        private TextView mWorksName, reviewState;
        private TextView mfromTV;
        private TextView mBrowseNum;
        private TextView mCommentsNum;
        private TextView mTvPraiseNum;
        private StarLayout mStarNum;
    }
}
