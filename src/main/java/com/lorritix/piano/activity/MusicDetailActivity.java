/*
 * Shows one teacher record taken from DetailHolder and sends each tap to a helper dialog or
 * another screen. onCreate needs a fixed order: it sets the layout, creates the image loader,
 * looks up the views in initViews and then fills them in bindData, because bindData uses both the
 * views and the loader. The shared handler is given to the correction and appointment helpers so
 * that their results come back to this activity.
 */
package com.lorritix.piano.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.piano.d.AmendBugHelper;
import com.lorritix.piano.d.AppointHelper;
import com.lorritix.piano.d.AppointDialogHelper;
import com.lorritix.piano.d.MapCoverHelper;
import com.lorritix.piano.b.TeacherInfo;
import com.lorritix.piano.j.ImageLoader;
import com.lorritix.piano.j.DetailHolder;
import com.lorritix.piano.c.UserSession;

import java.util.ArrayList;
import java.util.HashMap;

/*音乐详情页*/

public class MusicDetailActivity extends Activity implements OnClickListener {

	/**
	 * Set to the activity itself in onCreate and passed to the helpers and Intents.
	 */
	Context context;
	private ImageButton backButton;
	private TextView amendBugView, nameText, priceText, contactText,
			addressText, timeText, restDateRemarkText, remarkText;
	private ImageView coverImage, authImage;
	private ImageButton mapButton;
	private Button appointButton;

	/**
	 * Created at the end of bindData; clicks arrive only after onCreate returns, so onClick finds
	 * both helpers set.
	 */
	AmendBugHelper amendHelper;// 修改错误对象
	AppointHelper appointHelper;

	private TeacherInfo teacherInfo;
	private ImageLoader coverImageLoader;

	HashMap infoMap;

	/** 接受消息Hendler */
	private Handler handler = new MusicDetailHandler(this);

	/** 初始化界面总控件 */
	private void initViews() {
		// Needs setContentView to have run first, or every lookup returns null.
		backButton = (ImageButton) findViewById(R.id.back);
		amendBugView = (TextView) findViewById(R.id.amendBug);
		coverImage = (ImageView) findViewById(R.id.mapCover);
		authImage = (ImageView) findViewById(R.id.isAuth);
		nameText = (TextView) findViewById(R.id.name);
		priceText = (TextView) findViewById(R.id.price);
		contactText = (TextView) findViewById(R.id.contact);
		addressText = (TextView) findViewById(R.id.address);
		mapButton = (ImageButton) findViewById(R.id.gotoMap);
		timeText = (TextView) findViewById(R.id.time);
		restDateRemarkText = (TextView) findViewById(R.id.RestDateRemark);
		remarkText = (TextView) findViewById(R.id.Remark);
		appointButton = (Button) findViewById(R.id.piano_appoint_Btn);
	}

	/** 绑定V与数据 */
	private void bindData() {
		backButton.setOnClickListener(this);
		amendBugView.setOnClickListener(this);
		// While the image loads, or if it fails, the view shows the default drawable set in
		// onCreate.
		coverImageLoader.displayImage(teacherInfo.coverUrl, coverImage);// 地图封面
		coverImage.setOnClickListener(this);
		// Only the exact string "true" shows the badge; auth must not be null, or equals throws.
		if (teacherInfo.auth.equals("true")) {
			authImage.setVisibility(View.VISIBLE);// 是否认证
		} else {
			authImage.setVisibility(View.GONE);
		}
		nameText.setText(teacherInfo.name);
		// Shown as a range, e.g. minPrice 100 and maxPrice 200 give "100-200"; timeText below uses
		// the same pattern.
		priceText.setText(teacherInfo.minPrice + "-" + teacherInfo.maxPrice);
		contactText.setText(teacherInfo.contact);
		addressText.setText(teacherInfo.address);
		mapButton.setOnClickListener(this);
		timeText.setText(teacherInfo.startTime + "-" + teacherInfo.endTime);
		restDateRemarkText.setText(teacherInfo.restDateRemark);
		remarkText.setText(teacherInfo.remark);
		// 是否可预约
		if (teacherInfo.appointable.equals("true")) {
			// The listener is attached only when the record can be booked; otherwise the button is
			// hidden and has no listener.
			appointButton.setOnClickListener(this);
			appointButton.setVisibility(View.VISIBLE);
		} else {
			appointButton.setVisibility(View.GONE);
		}
		amendHelper = new AmendBugHelper(context, handler, teacherInfo);
		appointHelper = new AppointHelper(context, handler, teacherInfo);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		//返回
		case R.id.back:
			this.onBackPressed();
			break;
		//修改错误
		case R.id.amendBug:
			amendHelper.show();
			break;
		//立即预约
		case R.id.piano_appoint_Btn:
			// When the session user code equals "1" only a dialog is shown; otherwise name, code
			// and id go, in that order, into the "TeacherInfo" list, and the receiving screen
			// reads them by position.
			if (UserSession.getInstance().getUserCode().equals("1")) {
				new AppointDialogHelper(context).show();
			} else {
				ArrayList<String> arrayList = new ArrayList<String>();
				arrayList.add(teacherInfo.name);
				arrayList.add(teacherInfo.code);
				arrayList.add(teacherInfo.id);
				Intent intent2 = new Intent(context, AppointTeacherActivity.class);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("TeacherInfo", arrayList);
				intent2.putExtras(bundle);
				startActivity(intent2);
			}
			break;
		//查看地图
		case R.id.mapCover:
			new MapCoverHelper(context, teacherInfo).show();
			break;
		case R.id.gotoMap:
			intent.setClass(context, LookBaiduMapActivity.class);

			// The map screen reads these three extras by key.
			intent.putExtra("Longitude", teacherInfo.longitude);
			intent.putExtra("Latitude", teacherInfo.latitude);
			intent.putExtra("Name", teacherInfo.name);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_music_detail);

		// With no record held, the activity closes before any view is bound, so bindData never
		// sees a null teacherInfo.
		teacherInfo = (TeacherInfo) DetailHolder.get();
		if (teacherInfo == null) {
			this.finish();
			return;
		}

		coverImageLoader = new ImageLoader(context);
		coverImageLoader.setDefaultImage(R.drawable.music_detail_cover_bg);

		initViews();
		bindData();
	}

}
