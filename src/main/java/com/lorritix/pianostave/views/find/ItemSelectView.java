/*
 * Fills one list cell from a JSON record (cover image, avatar, account name and a media-type
 * badge) and opens the details screen for that record when the cell's root view is tapped.
 * loadData stores the record that rootViewClick later reads, so a tap before any loadData, or
 * after loadData(null), does nothing.
 */
package com.lorritix.pianostave.views.find;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.find.ProductionDetailsActivity_;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.utils.TypeUtils;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_item_find_plaza_production)//精选模块
public class ItemSelectView extends LinearLayout {

    @ViewById
    ImageView iv_cover;
    @ViewById
    TextView tv_user_name;
    @ViewById
    ImageView iv_record_head;
    @ViewById
    ImageView iv_media_type;

    JSONObject findSelectBean;

    public ItemSelectView(Context context) {
        super(context);
    }

    public ItemSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadData(JSONObject findSelectBean, BitmapLoader featuredWorksBitmapLoader, BitmapLoader headLoader) {
        this.findSelectBean = findSelectBean;
        if (findSelectBean != null) {
            // Both loaders are called whenever the record is non-null, so neither may be null in
            // that case.
            featuredWorksBitmapLoader.displayImage(TypeUtils.getJsonString(findSelectBean,"RecordImage"), iv_cover);
            headLoader.displayImage(TypeUtils.getJsonString(findSelectBean,"UserAvatar"), iv_record_head);
            tv_user_name.setText(TypeUtils.getJsonString(findSelectBean,"AccountName"));
            // FileType 2 selects the video badge; every other value falls through to the audio
            // badge.
            if (2 == TypeUtils.getJsonInteger(findSelectBean,"FileType")) {
                //视频
                iv_media_type.setBackgroundResource(R.mipmap.video_logo);
            } else {
                //音频
                iv_media_type.setBackgroundResource(R.mipmap.audio_logo);
            }
        }
    }


    @Click(R.id.rootView)
    public void rootViewClick() {
        if (findSelectBean != null) {
            int fileType = TypeUtils.getJsonInteger(findSelectBean,"FileType");
            // The file type is narrowed to 2 or 1, so an unexpected FileType such as 0 opens as 1,
            // matching the audio badge shown by loadData. findSelectBean is passed as null, so the
            // details screen receives only the record ID and the type.
            ProductionDetailsActivity_.intent(getContext())
                    .recordID(TypeUtils.getJsonString(findSelectBean,"RecordID"))
                    .findSelectBean(null)
                    .fileType((fileType == 2) ? 2 : 1)
                    .start();
        }
    }

}
