/*
 * Shows a list of ActionInfo activities with a cover image, a participant label, a title and a
 * tag, and opens an activity's link when its row is tapped. Rows are recycled through a holder
 * stored as the view tag. The click listener is attached once per inflated row and finds its item
 * through a second tag that holds the current position. A tap logs the activity through the host
 * BaseActivity, then starts OpenUrlActivity with the link as the HtmlUrl extra.
 */
package com.lorritix.pianostave.adapter.find;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.activity.OpenUrlActivity;
import com.lorritix.pianostave.bean.ActionInfo;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.imageload.DefaultBitmapLoader;
import com.lorritix.pianostave.utils.TypeUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ActivityListAdapter extends BaseAdapter {
    private BaseActivity baseActivity;
    private ArrayList<ActionInfo> activityListBeans;

    private BitmapLoader mBitmapLoader;

    public ActivityListAdapter(BaseActivity baseActivity, ArrayList<ActionInfo> activityListBeans) {
        this.baseActivity = baseActivity;
        this.activityListBeans = activityListBeans;

        mBitmapLoader = new DefaultBitmapLoader(Glide.with(baseActivity),
				R.mipmap.square_activity_map);
    }

    /**
     * @return the activityListBeans
     */
    public ArrayList<ActionInfo> getActivityListBeans() {
        return activityListBeans;
    }


    @Override
    public int getCount() {
        return TypeUtils.getListSize(activityListBeans);
    }

    @Override
    public Object getItem(int position) {
        return activityListBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewItemHolder mViewItemHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(baseActivity).inflate(R.layout.view_item_activity_list, null);
            mViewItemHolder = new ViewItemHolder();
            mViewItemHolder.mIvActivityCover = (ImageView) convertView.findViewById(R.id.iv_activity_bg);
            mViewItemHolder.mTvPersonNum = (TextView) convertView.findViewById(R.id.tv_people_num);
            // The label's own background and text from the layout are captured once, at inflate
            // time, so each bind can restore them after an E status replaced the background or an
            // L status replaced the text.
            mViewItemHolder.mPersonNumDefaultBg = mViewItemHolder.mTvPersonNum.getBackground();
            mViewItemHolder.mPersonNumDefaultText = mViewItemHolder.mTvPersonNum.getText();
            mViewItemHolder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_activity_title);
            mViewItemHolder.mTvTag = (TextView) convertView.findViewById(R.id.tv_action_tag);
            convertView.setTag(mViewItemHolder);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception thrown by the lookup, the logging or the launch is caught and
                    // ignored, so the tap then has no effect.
                    try {
                        // The position is read at click time rather than captured, because this
                        // listener stays with the row while recycling binds the row to other
                        // positions.
                        Integer positionIndex = (Integer) v.getTag(R.id.tag_position);
                        ActionInfo actionInfo = TypeUtils.getObject(activityListBeans, positionIndex);
                        // Logs the tap with the activity's ID and title and the fixed label
                        // AppActivity before opening its link.
                        baseActivity.addLog(actionInfo.ID, actionInfo.Title, "AppActivity");
                        String link=actionInfo.Link;
                        Intent tempIntent = new Intent();
                        tempIntent.setClass(baseActivity,
                                OpenUrlActivity.class);
                        tempIntent.putExtra("HtmlUrl", link);
                        baseActivity.startActivity(tempIntent);
                    } catch (Exception e) {
                    }
                }
            });

        } else {
            mViewItemHolder = (ViewItemHolder) convertView.getTag();
        }

        // Refreshed on every bind, for new and recycled rows alike, so the shared click listener
        // resolves the position this row currently shows.
        convertView.setTag(R.id.tag_position, position);

        ActionInfo actionInfo = TypeUtils.getObject(activityListBeans, position);
        mBitmapLoader.displayImage(actionInfo.CoverImage, mViewItemHolder.mIvActivityCover);
        // Status is compared case-insensitively. W shows the layout's default participant text, L shows
        // the participant count, and E shows the finished label with empty text.
        mViewItemHolder.mTvPersonNum.setBackgroundDrawable(mViewItemHolder.mPersonNumDefaultBg);
        if ("w".equalsIgnoreCase(actionInfo.Status)) {
            // status "w": participant label shows the layout's default text
            mViewItemHolder.mTvPersonNum.setText(mViewItemHolder.mPersonNumDefaultText);
        } else if ("L".equalsIgnoreCase(actionInfo.Status)) {
            // For example, 12 participants reads 12人已参加.
            mViewItemHolder.mTvPersonNum.setText(actionInfo.NumberOfParticipants + "人已参加");
        } else if ("E".equalsIgnoreCase(actionInfo.Status)) {
            mViewItemHolder.mTvPersonNum.setBackgroundResource(R.mipmap.activity_over_label);
            mViewItemHolder.mTvPersonNum.setText("");
        }

        mViewItemHolder.mTvTitle.setText(actionInfo.Title);
        // Tag styling is applied in code on every bind; setTextSize with one argument uses sp,
        // while the padding is in pixels.
        mViewItemHolder.mTvTag.setTextSize(10);
        mViewItemHolder.mTvTag.setPadding(10, 6, 10, 6);
        mViewItemHolder.mTvTag.setTextColor(baseActivity.getResources().getColor(R.color.actvity_color));
        mViewItemHolder.mTvTag.setText(actionInfo.Tag);
        return convertView;
    }

    private static class ViewItemHolder {
        private ImageView mIvActivityCover;
        private TextView mTvPersonNum;
        private Drawable mPersonNumDefaultBg;
        private CharSequence mPersonNumDefaultText;
        private TextView mTvTitle;
        private TextView mTvTag;
    }
}
