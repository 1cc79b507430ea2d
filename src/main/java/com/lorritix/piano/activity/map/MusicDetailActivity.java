/*
 * Shows one TeacherInfo record taken from PrefsUtil's stored object and offers actions on it.
 * onCreate loads the record and prepares the image loader. initView then finds the views, and
 * bindData fills them and wires the click listeners. onClick dispatches on the view id: go back,
 * open the map screen with the record's coordinates, open AmendBugActivity, dial the service or
 * teacher number, start an order (login required), or open a share dialog from the cover. The
 * single handler is shared with the CollectRequest and CourseOrderHelper built at the end of
 * bindData, so their results come back through MusicDetailHandler.
 */
package com.lorritix.piano.activity.map;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.piano.activity.BaseActivity;
import com.lorritix.piano.activity.LookBaiduMapActivity;
import com.lorritix.piano.activity.user.LoginActivity;
import com.lorritix.piano.app.PianoApp;
import com.lorritix.piano.session.UserSession;
import com.lorritix.piano.helper.CollectRequest;
import com.lorritix.piano.helper.CourseOrderHelper;
import com.lorritix.piano.helper.CourseShareDialog;
import com.lorritix.piano.model.TeacherInfo;
import com.lorritix.piano.util.ImageLoader;
import com.lorritix.piano.util.NetworkUtil;
import com.lorritix.piano.util.PrefsUtil;
import com.lorritix.pianostave.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

public class MusicDetailActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    private TeacherInfo pianoCourse;

    private ImageButton backButton;
    private TextView amendBugView;

    private ImageView mapCoverView;
    private ImageView authIconView;
    private TextView nameView;
    private TextView priceView;
    private TextView contactView;
    private TextView addressView;
    private TextView timeView;
    private TextView remarkView;
    private Button consultCustomButton;
    private Button consultTeacherButton;
    private Button buyClassButton;

    private ImageLoader imageLoader; // Load image.
    HashMap<String, String> params;
    private Handler handler = new MusicDetailHandler(this);
    CollectRequest courseDialogHelper;
    CourseOrderHelper courseOrderHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_music_detail);
        // The record comes from PrefsUtil rather than the intent. If nothing is stored, the screen
        // closes before any view is set up, so every later method can assume pianoCourse is
        // non-null.
        pianoCourse = (TeacherInfo) PrefsUtil.getObject();
        if (pianoCourse == null) {
            finish();
            return;
        }
        // The loader is configured here, before bindData calls display, so the placeholder setting
        // is already in place when the cover is requested.
        imageLoader = new ImageLoader(Glide.with(this));
        imageLoader.init();
        imageLoader.setPlaceholder(R.drawable.piano_map_bg);
        // initView must run before bindData, because bindData dereferences every view field that
        // initView assigns.
        initView();
        bindData();
    }

    @Override
    public void initView() {
        backButton = (ImageButton) findViewById(R.id.back);
        amendBugView = (TextView) findViewById(R.id.amendBug);

        mapCoverView = (ImageView) findViewById(R.id.mapCover);
        authIconView = (ImageView) findViewById(R.id.isAuth);
        nameView = (TextView) findViewById(R.id.name);
        priceView = (TextView) findViewById(R.id.price);
        contactView = (TextView) findViewById(R.id.contact);
        addressView = (TextView) findViewById(R.id.address);
        timeView = (TextView) findViewById(R.id.time);
        remarkView = (TextView) findViewById(R.id.Remark);
        consultCustomButton = (Button) findViewById(R.id.consult_custom_btn2);
        consultTeacherButton = (Button) findViewById(R.id.consult_teacher_btn2);
        buyClassButton = (Button) findViewById(R.id.buy_class_btn2);
    }

    private void bindData() {
        backButton.setOnClickListener(this);
        amendBugView.setOnClickListener(this);
        imageLoader.display(pianoCourse.coverUrl, mapCoverView);
        mapCoverView.setOnClickListener(this);
        consultCustomButton.setOnClickListener(this);
        consultTeacherButton.setOnClickListener(this);
        buyClassButton.setOnClickListener(this);
        // isAuth is compared as a string, so only the exact value "true" shows the badge.
        // INVISIBLE hides the badge but keeps its layout space.
        if (pianoCourse.isAuth.equals("true")) {
            authIconView.setVisibility(View.VISIBLE);
        } else {
            authIconView.setVisibility(View.INVISIBLE);
        }
        nameView.setText(pianoCourse.name);
        // The grey span covers only the price range. Example: priceMin "100" and priceMax "200"
        // give the text "授课价格：100-200  元/课", with start 5 (the label length) and end 12, so only
        // "100-200" is coloured.
        int start = "授课价格：".length();
        int end = ("授课价格：" + pianoCourse.priceMin + "-" + pianoCourse.priceMax).length();
        String priceViewText = "授课价格：" + pianoCourse.priceMin + "-" + pianoCourse.priceMax + "  元/课";
        SpannableString sp = new SpannableString(priceViewText);
        sp.setSpan(new ForegroundColorSpan(context.getResources()
                .getColor(R.color.main_gray)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceView.setText(sp);
        contactView.setText("联系电话：" + pianoCourse.phone);
        addressView.setText(pianoCourse.address);
        addressView.setOnClickListener(this);
        // Start and end are joined by a hyphen, and timeNote is appended directly with no
        // separator.
        timeView.setText(pianoCourse.startTime + "-" + pianoCourse.endTime + pianoCourse.timeNote);

        remarkView.setText(pianoCourse.remark);
        // Both helpers receive this activity's handler, and "1" is passed through unchanged.
        courseDialogHelper = new CollectRequest(context, handler, pianoCourse, "1");
        courseOrderHelper = new CourseOrderHelper(context, handler, pianoCourse);
    }

    @Override
    public void onClick(View v) {
        // This blank intent is used only by the address case; the other cases build their own
        // intents.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.address:
                intent.setClass(context, LookBaiduMapActivity.class);
                // The coordinates and name travel as extras under these exact keys, in whatever
                // type the record's fields hold.
                intent.putExtra("Longitude", pianoCourse.longitude);
                intent.putExtra("Latitude", pianoCourse.latitude);
                intent.putExtra("Name", pianoCourse.name);
                startActivity(intent);
                break;
            case R.id.amendBug:
                // The whole record is passed as a Serializable under "piano", along with the type
                // string "1".
                intent = new Intent(MusicDetailActivity.this, AmendBugActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("piano", pianoCourse);
                bundle.putString("type", "1");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.consult_custom_btn2:
                // ACTION_DIAL only pre-fills the dialer and does not place the call. It is
                // attempted only when hasTelephony reports true; otherwise a short toast appears
                // (duration 0 is Toast.LENGTH_SHORT).
                NetworkUtil networkUtil1 = new NetworkUtil(context);
                if (networkUtil1.hasTelephony()) {
                    Uri uri1 = Uri.parse("tel:" + pianoCourse.servicePhone);
                    Intent intent1 = new Intent(Intent.ACTION_DIAL, uri1);
                    startActivity(intent1);

                } else {
                    Toast.makeText(context, "您的设备不支持拨号", 0).show();
                }
                break;
            case R.id.consult_teacher_btn2:
                // Same flow as the service button, but it dials the record's own phone field
                // instead of servicePhone.
                NetworkUtil networkUtil = new NetworkUtil(context);
                if (networkUtil.hasTelephony()) {
                    Uri uri = Uri.parse("tel:" + pianoCourse.phone);
                    Intent intent0 = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent0);
                } else {
                    Toast.makeText(context, "您的设备不支持拨号", 0).show();
                }
                break;
            case R.id.buy_class_btn2:// 购买跳转到确定界面
                // There are three outcomes: a user who is not logged in goes to LoginActivity,
                // login type "1" gets a toast asking to bind an account, and any other type goes
                // to ConfirmOrderActivity.
                if (PianoApp.isLoggedIn()) {
                    if (UserSession.getInstance().getLoginType().equals("1")) {
                        Toast.makeText(context, "购买课程请绑定帐号", 0).show();
                    } else {
                        Intent intent2 = new Intent(context, ConfirmOrderActivity.class);
                        // The list has no keys, so its meaning rests on its position: id,
                        // coverUrl, priceMin, priceMax, name, then the fixed "1". Keep this order
                        // when changing it.
                        ArrayList<String> map = new ArrayList<>();
                        map.add(pianoCourse.id);
                        map.add(pianoCourse.coverUrl);
                        map.add(pianoCourse.priceMin);
                        map.add(pianoCourse.priceMax);
                        map.add(pianoCourse.name);
                        map.add("1");
                        intent2.putStringArrayListExtra("result", map);
                        startActivity(intent2);
                    }
                } else {
                    startActivity(new Intent(context, LoginActivity.class));
                }

                break;
            case R.id.mapCover:
                // Tapping the cover image opens a share dialog for the current record, not a
                // larger view of the image.
                CourseShareDialog courseShareDialog = new CourseShareDialog(context, pianoCourse);
                courseShareDialog.show();
                break;
        }
    }

}
