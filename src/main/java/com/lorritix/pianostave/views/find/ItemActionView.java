/*
 * Binds one activity JSON object to a row: the cover image through the given BitmapLoader, title,
 * tag and a status label. The object is kept so a tap can log it and open its Link in
 * OpenUrlActivity. loadData must run before any tap, since the click reads actionInfo.
 */
package com.lorritix.pianostave.views.find;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.activity.OpenUrlActivity;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.utils.TypeUtils;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * One recommended activity, shown as in the activity list; a tap opens its Link page.
 */
@EViewGroup(R.layout.view_item_action)
public class ItemActionView extends LinearLayout {
    @ViewById
    ImageView iv_activity_bg;
    @ViewById
    TextView tv_people_num;
    @ViewById
    TextView tv_activity_title;
    @ViewById
    TextView tv_action_tag;
    JSONObject actionInfo;

    public ItemActionView(Context context) {
        super(context);
    }

    /**
     * Status L shows the participant count and E the finished label; W shows an empty label.
     */
    public void loadData(JSONObject actionInfo, BitmapLoader bitmapLoader) {
        this.actionInfo = actionInfo;
        bitmapLoader.displayImage(TypeUtils.getJsonString(actionInfo, "CoverImage"), iv_activity_bg);
        String status = TypeUtils.getJsonString(actionInfo, "Status");
        // The background and text are cleared first, so a view bound again to another item keeps
        // no earlier count or finished label.
        tv_people_num.setBackgroundDrawable(null);
        tv_people_num.setText("");
        // The status check ignores case, so "l" also counts. NumberOfParticipants "12" shows 12
        // followed by the participant suffix.
        if ("L".equalsIgnoreCase(status)) {
            tv_people_num.setText(TypeUtils.getJsonString(actionInfo, "NumberOfParticipants") + "人已参加");
        } else if ("E".equalsIgnoreCase(status)) {
            tv_people_num.setBackgroundResource(R.mipmap.activity_over_label);
            tv_people_num.setText("");
        }
        tv_activity_title.setText(TypeUtils.getJsonString(actionInfo, "Title"));
        tv_action_tag.setText(TypeUtils.getJsonString(actionInfo, "Tag"));
    }

    @Click(R.id.itemLayout)
    public void itemLayoutClick() {
        BaseActivity baseActivity = (BaseActivity) getContext();
        // The tap is logged with the item's ID, its Title and the type "AppActivity" before the
        // page opens.
        baseActivity.addLog(TypeUtils.getJsonString(actionInfo, "ID"), TypeUtils.getJsonString(actionInfo, "Title"), "AppActivity");
        Intent intent = new Intent(baseActivity, OpenUrlActivity.class);
        // Link travels as the HtmlUrl extra that OpenUrlActivity reads.
        intent.putExtra("HtmlUrl", TypeUtils.getJsonString(actionInfo, "Link"));
        baseActivity.startActivity(intent);
    }
}
