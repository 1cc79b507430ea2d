/*
 * Shows a teacher's profile, taken from DataHolder rather than the intent, and offers the map, an
 * error report, certificate viewing, booking and payment from it. onCreate closes at once when no
 * teacher is held. Otherwise it builds two Glide loaders and then runs initView, bindTeacherData
 * and fillTeacherInfoList in that order, because binding needs both the views and the loaders.
 * Each onResume sends a TeacherDetailRequest for the same teacher with the current user id and
 * token, and onClick routes every tap by view id.
 */
package com.lorritix.piano.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorritix.piano.adapter.TeacherDetailAdapter;
import com.lorritix.piano.dialog.ErrorReportDialog;
import com.lorritix.piano.dialog.LoginDialog;
import com.lorritix.piano.dialog.ProofImageDialog;
import com.lorritix.piano.dialog.TeacherCollectDialog;
import com.lorritix.piano.dialog.TeacherCoverDialog;
import com.lorritix.piano.manager.UserManager;
import com.lorritix.piano.model.GroupItem;
import com.lorritix.piano.model.TeacherInfo;
import com.lorritix.piano.request.TeacherDetailRequest;
import com.lorritix.piano.util.DataHolder;
import com.lorritix.piano.util.GlideImageLoader;
import com.lorritix.piano.views.RoundHeadImage;
import com.lorritix.pianostave.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 老师详情界面
 */
public class TeacherDetailActivity extends MyBaseActivity implements View.OnClickListener {
	private ImageButton backButton;
	private TextView errorReportText;
	private RoundHeadImage coverImage;
	private ImageButton mapButton;
	private LinearLayout orderLayout;
	private TextView nameText;
	private TextView ageText;
	private TextView experienceText;
	private TextView schoolText;
	private TextView priceText;
	private TextView contactText;
	private TextView addressText;
	private TextView areaText;
	private TextView objectText;
	private TextView wayText;
	private TextView remarkText;
	private TextView imageCountText;
	private Button appointButton;
	private Button payButton;
	private ScrollView scrollView;
	private ImageView genderIcon;
	private LinearLayout detailLayout;
	private ImageView authIcon;
	
	List<GroupItem> lessons;
    private GlideImageLoader imageLoader;
	TeacherDetailAdapter listAdapter;
	ListView listView;
	private TeacherInfo teacherInfo;
	
	//证书
	private LinearLayout graduateLayout;
	private ImageView proofImage1;
	private ImageView proofImage2;
	private ImageView proofImage3;
	private ImageView proofImage4;
	private RelativeLayout bookProofLayout;
	private GlideImageLoader proofLoader;
	
	private LinearLayout teachWayLayout;
	
	/**
	 * Filled once by fillTeacherInfoList, with the pay account first and then the name, and handed
	 * unchanged to PayTeacherMoneyActivity.
	 */
	private ArrayList<String> teacherInfoList = new ArrayList<String>();
	
	/**
	 * Shared by the detail request and by both dialogs built in bindTeacherData.
	 */
	private Handler handler = new TeacherDetailHandler(this);
	Context context;
	
	ErrorReportDialog errorReport;
	TeacherCollectDialog teacherCollector;
	
	HashMap<String, String> extraInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_teacher_detail);
		// Whatever object the previous screen stored in DataHolder; the cast assumes it is a
		// TeacherInfo.
		teacherInfo = (TeacherInfo)DataHolder.getData();
		
		if (teacherInfo == null) {
			// Calling finish() inside onCreate makes Android skip onStart and onResume, so
			// onResume never runs with a null teacherInfo.
			this.finish();
		} else {
			// Both loaders share one RequestManager bound to this activity but use different
			// placeholders: teacher_map_detail_bg2 for the cover and proof_bg for certificates.
			RequestManager manager = Glide.with(this);
			imageLoader = new GlideImageLoader(manager);
			imageLoader.setDefaultImage(R.drawable.teacher_map_detail_bg2);
			
			proofLoader = new GlideImageLoader(manager);
			proofLoader.setDefaultImage(R.drawable.proof_bg);
			
		    initView();
		    bindTeacherData();
		    fillTeacherInfoList();
		}	
	}
	
	@Override
	protected void onResume() {
		// Runs on every return to this screen, not only the first, and sends the request before
		// the base class's onResume.
		String usrID = UserManager.getInstance().getUserId();
		String sign = UserManager.getInstance().getToken();
		new TeacherDetailRequest(context, handler, usrID, sign, teacherInfo.teacherId).send();
		
		super.onResume();
	}
	
	@Override
	public void initView() {
		backButton = (ImageButton) findViewById(R.id.back);
		errorReportText = (TextView) findViewById(R.id.amendBug);
		coverImage = (RoundHeadImage) findViewById(R.id.mapCover);
		authIcon = (ImageView) findViewById(R.id.isAuth);
		imageCountText = (TextView) findViewById(R.id.imageNum);
		nameText = (TextView) findViewById(R.id.name);
		ageText = (TextView) findViewById(R.id.Age);
		experienceText = (TextView) findViewById(R.id.Experience);
		schoolText = (TextView) findViewById(R.id.graduate_School);
		priceText = (TextView) findViewById(R.id.price);
		contactText = (TextView) findViewById(R.id.contact);
		addressText = (TextView) findViewById(R.id.address);
		mapButton = (ImageButton) findViewById(R.id.gotoMap);
		objectText = (TextView) findViewById(R.id.teachObject);
		wayText = (TextView) findViewById(R.id.teachWay);
		areaText = (TextView) findViewById(R.id.teachArea);
		remarkText = (TextView) findViewById(R.id.Remark);
		genderIcon = (ImageView) findViewById(R.id.gender_icon);
		orderLayout = (LinearLayout) findViewById(R.id.teacherOrderLayout);
		appointButton = (Button) findViewById(R.id.teacher_appoint_Btn);
		payButton = (Button) findViewById(R.id.teacher_pay_Btn);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		detailLayout = (LinearLayout) findViewById(R.id.detaiLayout);
		proofImage1 = (ImageView) findViewById(R.id.proof1);
		proofImage2 = (ImageView) findViewById(R.id.proof2);
		proofImage3 = (ImageView) findViewById(R.id.proof3);
		proofImage4 = (ImageView) findViewById(R.id.proof4);
		graduateLayout = (LinearLayout) findViewById(R.id.graduateLayout);
		teachWayLayout = (LinearLayout) findViewById(R.id.teachwayLayout);
		bookProofLayout = (RelativeLayout) findViewById(R.id.bookproof);
		
		// FILL_PARENT in both directions lets the list take up all of detailLayout.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		
		// The list is created in code and added to detailLayout with no divider, rather than
		// declared in the layout file.
		listView = new TeacherListView(this, context);
		listView.setDivider(null);
		detailLayout.addView(listView, params);
		//滑动到最顶端
		scrollView.scrollTo(0, 0);
	}
	
	/** 绑定老师信息 */
	private void bindTeacherData() {
		backButton.setOnClickListener(this);
		errorReportText.setOnClickListener(this);
		imageLoader.loadImage(teacherInfo.coverUrl, coverImage);
		coverImage.setOnClickListener(this);
		
		//是否认证
		if(teacherInfo.isAuth.equals("true")) {
			// isAuth is a string, and only the exact value "true" shows the badge.
			authIcon.setVisibility(View.VISIBLE);
		}else {
			authIcon.setVisibility(View.GONE);
		}
		
		//显示证书
		if (teacherInfo.proofImages != null && teacherInfo.proofImages.size() > 0) {
			// The whole certificate block is hidden when the list is null or empty, so
			// bindProofImages never sees size 0.
			bookProofLayout.setVisibility(View.VISIBLE);
			this.bindProofImages();
		}else {
			bookProofLayout.setVisibility(View.GONE);
		}
		
		//性别
		if(teacherInfo.gender.equals("true")) {
			// gender "true" shows the female icon and "false" shows the male one; any other value
			// leaves genderIcon as the layout set it.
			genderIcon.setImageResource(R.drawable.female_icon);
		}else if(teacherInfo.gender.equals("false")) {
			genderIcon.setImageResource(R.drawable.male_icon);
		}

		nameText.setText(teacherInfo.name);
		// For example, age 25 and teachingYears 3 read "25岁  |" and "3年授课经验".
		ageText.setText(teacherInfo.age + "岁  |");
		experienceText.setText(teacherInfo.teachingYears + "年授课经验");
		
		//教学费用
		priceText.setText(teacherInfo.minPrice+"-"+teacherInfo.maxPrice);
		// The price line above joins minPrice and maxPrice with a dash, so 100 and 200 give
		// "100-200".
		contactText.setText(teacherInfo.contact);
		addressText.setText(teacherInfo.address);
		areaText.setText(teacherInfo.teachArea);
		mapButton.setOnClickListener(this);
		objectText.setText(teacherInfo.teachObject);
		
		//教学方式
		if(!teacherInfo.teachWay.equals("")) {
			// An empty teachWay, remark or graduateSchool hides its row instead of showing a blank
			// label.
			teachWayLayout.setVisibility(View.VISIBLE);
			wayText.setText(teacherInfo.teachWay);
		}else {
			teachWayLayout.setVisibility(View.GONE);
		}
		
		//老师备注信息
		if(!teacherInfo.remark.equals("")) {
			remarkText.setVisibility(View.VISIBLE);
			// The remark is shown after the 个人简介： prefix.
			remarkText.setText("个人简介："+teacherInfo.remark);
		}else {
			remarkText.setVisibility(View.GONE);
		}
		
		//毕业院校
		if(!teacherInfo.graduateSchool.equals("")) {
			schoolText.setText(teacherInfo.graduateSchool);
			graduateLayout.setVisibility(View.VISIBLE);
		}else {
			graduateLayout.setVisibility(View.GONE);
		}	
		
		// canOrder "true" wires up the booking and pay buttons and shows their row; otherwise the
		// row stays hidden and the buttons get no listener.
		if (teacherInfo.canOrder.equals("true")) {
			appointButton.setOnClickListener(this);
			payButton.setOnClickListener(this);
			orderLayout.setVisibility(View.VISIBLE);
		} else {
			orderLayout.setVisibility(View.GONE);
		}
		
		// All four slots get listeners, but a slot hidden by bindProofImages cannot be tapped, so
		// a tap on slot N always has an entry N-1 in proofImages.
		proofImage1.setOnClickListener(this);
		proofImage2.setOnClickListener(this);
		proofImage3.setOnClickListener(this);
		proofImage4.setOnClickListener(this);
		
		// Both dialogs are built once per creation with the handler and the teacher; the error
		// report also receives the argument "2".
		errorReport = new ErrorReportDialog(context, handler, teacherInfo, "2");
		teacherCollector = new TeacherCollectDialog(context, handler, teacherInfo);
	}
	
	/**
	 * Loads list entries into the slots in order and hides the unused slots. Sizes above four
	 * show only the first four entries.
	 */
	private void bindProofImages() {
		int size = teacherInfo.proofImages.size();
		if(size == 1) {
			proofLoader.loadImage(teacherInfo.proofImages.get(0), proofImage1);
			proofImage2.setVisibility(View.GONE);
			proofImage3.setVisibility(View.GONE);
			proofImage4.setVisibility(View.GONE);
		}else if(size == 2) {
			proofLoader.loadImage(teacherInfo.proofImages.get(0), proofImage1);
			proofLoader.loadImage(teacherInfo.proofImages.get(1), proofImage2);
			proofImage3.setVisibility(View.GONE);
			proofImage4.setVisibility(View.GONE);
		}else if(size == 3) {
			proofLoader.loadImage(teacherInfo.proofImages.get(0), proofImage1);
			proofLoader.loadImage(teacherInfo.proofImages.get(1), proofImage2);
			proofLoader.loadImage(teacherInfo.proofImages.get(2), proofImage3);
			proofImage4.setVisibility(View.GONE);
		}else if(size >= 4) {
			proofLoader.loadImage(teacherInfo.proofImages.get(0), proofImage1);
			proofLoader.loadImage(teacherInfo.proofImages.get(1), proofImage2);
			proofLoader.loadImage(teacherInfo.proofImages.get(2), proofImage3);
			proofLoader.loadImage(teacherInfo.proofImages.get(3), proofImage4);
		}
	}
	
	private void fillTeacherInfoList() {
		// The pay account goes at index 0 and the name at index 1.
		teacherInfoList.add(teacherInfo.payAccount);
		teacherInfoList.add(teacherInfo.name);
	}

	@Override
	public void onClick(View v) {
		// Only the map case uses this intent; the other branches build their own.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			this.onBackPressed();
			break;
		case R.id.gotoMap:
			// The teacher's longitude, latitude and name go to LookBaiduMapActivity as extras.
			intent.setClass(context, LookBaiduMapActivity.class);
			intent.putExtra("Longitude", teacherInfo.longitude);
			intent.putExtra("Latitude", teacherInfo.latitude);
			intent.putExtra("Name", teacherInfo.name);
			startActivity(intent);
			break;
		case R.id.amendBug:		//老师错误反馈
			errorReport.display();
			break;
		case R.id.mapCover:
			new TeacherCoverDialog(context, teacherInfo).display();
			break;
		case R.id.teacher_appoint_Btn:		//我要预约

			// The analytics event is sent before the login check, so taps from logged-out users
			// are counted too. A user id of "1" is treated as not logged in and gets a
			// LoginDialog.
			MobclickAgent.onEvent(context, "TeacherDetail","AppointTeacher");
			if (UserManager.getInstance().getUserId().equals("1")) {
				new LoginDialog(context).display();
			} else {
				// The booking screen receives a string list under "TeacherInfo" holding name,
				// teacherId and appointParam, in that order.
				ArrayList<String> list = new ArrayList<String>();
				list.add(teacherInfo.name);
				list.add(teacherInfo.teacherId);
				list.add(teacherInfo.appointParam);
				Intent intent2 = new Intent(context, AppointTeacherActivity.class);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("TeacherInfo", list);
				intent2.putExtras(bundle);
				startActivity(intent2);
			}
			break;
		case R.id.teacher_pay_Btn:{		//授课结算
			// Follows the same analytics-then-login order as booking, and the pay screen receives
			// teacherInfoList under "teacherInfo".
			MobclickAgent.onEvent(context, "TeacherDetail","PayTeacherMoney");
			if (UserManager.getInstance().getUserId().equals("1")) {
				new LoginDialog(context).display();
			} else {
				Intent intent2 = new Intent(context, PayTeacherMoneyActivity.class);
				intent2.putStringArrayListExtra("teacherInfo", teacherInfoList);
				startActivity(intent2);
			}
			break;
		}
		
		case R.id.proof1:
			// Each certificate slot opens the image at its own index, from 0 to 3.
			new ProofImageDialog(context, teacherInfo.proofImages.get(0)).display();
			break;
		case R.id.proof2:
			new ProofImageDialog(context, teacherInfo.proofImages.get(1)).display();
			break;
		case R.id.proof3:
			new ProofImageDialog(context, teacherInfo.proofImages.get(2)).display();
			break;
		case R.id.proof4:
			new ProofImageDialog(context, teacherInfo.proofImages.get(3)).display();
			break;
		default:
			break;
		}
	}
}
