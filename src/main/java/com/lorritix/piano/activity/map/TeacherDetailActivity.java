/*
 * Shows one teacher's details and the actions a user can take on that teacher. onCreate reads the
 * teacher's account id from the "taccountid" extra and starts the detail request, whose result
 * goes to TeacherRequestCallback. It then finds the views and wires the buttons to onClick. The
 * request methods (remark, follow check, course, comments) each build a fresh OrderSubmitter with
 * their own callback object and read teacher.accountId, so they need teacher to be set first. One
 * Handler is shared by this activity's collect, share and consult requests and by onResume's
 * refresh message.
 */
package com.lorritix.piano.activity.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.piano.activity.MyBaseActivity;
import com.lorritix.piano.activity.user.LoginActivity;
import com.lorritix.piano.app.AppSession;
import com.lorritix.piano.app.PianoApp;
import com.lorritix.piano.callback.LoadCallback;
import com.lorritix.piano.helper.CollectRequest;
import com.lorritix.piano.model.ChildItem;
import com.lorritix.piano.model.GroupItem;
import com.lorritix.piano.model.LessonInfo;
import com.lorritix.piano.model.TeacherInfo;
import com.lorritix.piano.request.ConsultRequest;
import com.lorritix.piano.request.OrderSubmitter;
import com.lorritix.piano.session.UserSession;
import com.lorritix.piano.share.ShareRequest;
import com.lorritix.piano.util.NetworkUtil;
import com.lorritix.piano.views.expandable_teacher.TeacherDetailExpandableListView;
import com.lorritix.piano.views.expandable_teacher.TeacherExpandableAdapter;
import com.lorritix.pianostave.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class TeacherDetailActivity extends MyBaseActivity implements View.OnClickListener, LoadCallback {

	//老师详情
    TeacherDetailExpandableListView teacherListView;
	Context context;
	TeacherExpandableAdapter adapter;
	HashMap<String,String> teacherMap;
	TeacherInfo teacher = null;
	public ArrayList<Map<String,String>> groupData = new ArrayList<Map<String,String>>();
	//课程项
	ArrayList<LessonInfo> lessons = new ArrayList<>();
	List<Object> groupList = new ArrayList<Object>();
	List<GroupItem> groupItems = new ArrayList<GroupItem>();
	List<ChildItem> childItems = new ArrayList<ChildItem>();
	//组名
	String[] groupNames = new String[2];
	//状态
	private final int statusLoading = 1;
	private final int statusSuccess = 2;
	private final int statusError = 3;
	private final int statusEmpty = 6;
	private int mode = statusLoading;
	HashMap<String,String> detailMap;
	//收藏
	CollectRequest collectRequest;
    private ImageButton backButton;
	private TextView amendBugText;
	private Button consultCustomButton;
	private Button consultTeacherButton;
	private Button buyClassButton;
	int backState = 0;
	int refreshMessage = 1;
	//列表
	private int pageNumber = 1;
	private int pageSize = 200;

	private String teacherAccountId = "";
	//内容
	String content = "";
	
	/**
	 * The single Handler given to CollectRequest, ShareRequest and ConsultRequest; onResume posts
	 * refreshMessage (1) to it.
	 */
	Handler handler = new TeacherHandler(this);

	//地球半径(单位:m)
	private final double earthRadius = 6378137.0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_teacher_detail_new);
		teacherAccountId = getIntent().getStringExtra("taccountid");
		loadTeacher();
		initView();
		initListeners();
	}

	@Override
	public void initView() {
		backButton = (ImageButton) findViewById(R.id.back);
		amendBugText = (TextView) findViewById(R.id.amendBug);
		consultCustomButton = (Button) findViewById(R.id.consult_custom_btn);
		consultTeacherButton = (Button) findViewById(R.id.consult_teacher_btn);
		buyClassButton = (Button) findViewById(R.id.buy_class_btn);
		teacherListView = (TeacherDetailExpandableListView) findViewById(R.id.expandableListView);
	}

	/**
	 * Fills groupNames with "第0组" and "第1组". It adds teacher to groupList as it stands at this
	 * moment, which is null if no detail has been stored yet. CollectRequest, with type "2", is
	 * only created when teacher is already non-null.
	 */
	private void initListeners()
	{

		for(int i = 0;i < groupNames.length; i++)
		{
			groupNames[i] = "第" + i + "组";
		}

		groupList.add(teacher);
		GroupItem groupItem = new GroupItem();
		groupItems.add(groupItem);

		if(teacher != null)
			collectRequest = new CollectRequest(context, handler, teacher, "2");
		backButton.setOnClickListener(this);
		amendBugText.setOnClickListener(this);
		consultCustomButton.setOnClickListener(this);
		consultTeacherButton.setOnClickListener(this);
		buyClassButton.setOnClickListener(this);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		handler.sendEmptyMessage(refreshMessage);
		if(adapter != null)
		{
			adapter.refresh();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		
	}

	/**
	 * Asks for the teacher's details by account id and app version, with the answer going to
	 * TeacherRequestCallback. An exception thrown while starting the request is swallowed, so the
	 * screen is then left without data and nothing is shown to the user.
	 */
	private void loadTeacher()
	{
		OrderSubmitter orderSubmitter = new OrderSubmitter();
		orderSubmitter.setCallback(new TeacherRequestCallback(this));
		try {
			orderSubmitter.loadTeacherDetail(teacherAccountId, AppSession.getInstance(context).getVersion());
		} catch (Exception ex) {
			
		};
	}

	/**
	 * Haversine distance between two points given in degrees, returned in metres and rounded to
	 * four decimals. For example, (0,0) to (0,1) gives a = 0 and b ≈ 0.0174533, so s ≈ 0.0174533
	 * rad. Multiplied by 6378137 that is about 111319.49 m.
	 */
	private double calculateDistance(double lat1, double lng1,double lat2,double lng2){
		double radLat1 = (lat1 * Math.PI / 180.0);
		double radLat2 = (lat2 * Math.PI / 180.0);
		double a = radLat1 - radLat2;
		double b = (lng1 - lng2) * Math.PI / 180.0;
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * 6378137.0;// 取WGS84标准参考椭球中的地球长半径(单位:m)
		// Scaling by 10000, rounding and dividing back keeps four decimal places, so 111319.490793
		// becomes 111319.4908.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}

	//发送备注
	final void sendRemark() {
		OrderSubmitter orderSubmitter = new OrderSubmitter();
		orderSubmitter.setCallback(new RemarkCallback(this));
		try {
			orderSubmitter.sendRemark(teacher.accountId, AppSession.getInstance(context).getVersion(), content);
		} catch (Exception ex) {
			
		}
	}

	//检查关注
	final void checkFollow() {
		OrderSubmitter orderSubmitter = new OrderSubmitter();
		orderSubmitter.setCallback(new FollowCallback(this));
		try {
			orderSubmitter.checkFollow(teacher.accountId, AppSession.getInstance(context).getVersion());
		} catch (Exception ex) {
		}
	}

	//读取课程
	final void loadCourse(long courseId) {
		OrderSubmitter orderSubmitter = new OrderSubmitter();
		orderSubmitter.setCallback(new LessonCallback(this, courseId));
		try {
			orderSubmitter.loadLesson(teacher.accountId,
					AppSession.getInstance(context).getVersion(), courseId);
		} catch (Exception ex) {

		}
	}
	
	//分享
	final void shareTeacher() {
		final ShareRequest shareRequest = new ShareRequest(context,handler,getAccountId(),getToken(),teacher.shareUrl);
		shareRequest.share();
	}
	
	private String getAccountId() {
		return UserSession.getInstance().getAccountId();
	}

	private String getToken() {
		return UserSession.getInstance().getToken();
	}
	
	/**
	 * Loads the teacher's comments, with CommentCallback receiving the page named by pageNumber
	 * and pageSize.
	 */
	final void loadComments() {
		OrderSubmitter orderSubmitter = new OrderSubmitter();
		orderSubmitter.setCallback(new CommentCallback(this));
		try {
			orderSubmitter.loadComments(teacher.accountId,
					AppSession.getInstance(context).getVersion(), pageNumber, pageSize);
		} catch (Exception ex) {
		};
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		backState = 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				backState = 0;
				finish();
				break;
			case R.id.amendBug:
				if (teacher != null) {
					Intent intent = new Intent(TeacherDetailActivity.this, AmendBugActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("piano", teacher);
					bundle.putString("type", "2");
					intent.putExtras(bundle);
					startActivity(intent);
				}
				break;
			case R.id.consult_custom_btn:
				if (teacher != null) {
					// ACTION_DIAL only opens the dialer with the number filled in and does not
					// place the call. An empty phone string gives the "failed to get number" toast
					// instead.
					if (new NetworkUtil(context).canDial()) {
						if (teacher!= null && teacher.phone.length() > 0) {
							Uri uri = Uri.parse("tel:" + teacher.phone);
							Intent it = new Intent(Intent.ACTION_DIAL, uri);
							startActivity(it);
						} else {
							Toast.makeText(context, "获取号码失败!", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(context, "您的设备不支持拨号", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.consult_teacher_btn:
				if (teacher != null) {
					// Logged-in users whose login type is "1" are told to bind an account instead
					// of being allowed to consult. Users who are not logged in are sent to
					// LoginActivity.
					if (PianoApp.isLoggedIn()) {
						if (UserSession.getInstance().getLoginType().equals("1")) {
							Toast.makeText(TeacherDetailActivity.this, "咨询老师请绑定帐号",
									Toast.LENGTH_SHORT).show();
						} else {
							ConsultRequest convsultRequest = new ConsultRequest(context, handler,teacher.accountId);
							convsultRequest.send();
						}
					}else{
						Intent login = new Intent(context,LoginActivity.class);
						startActivity(login);
					}
				}
				break;
			case R.id.buy_class_btn:
				if (teacher != null) {
					if (PianoApp.isLoggedIn()) {
						if (UserSession.getInstance().getLoginType().equals("1")) {
							Toast.makeText(context, "购买课程请绑定帐号", Toast.LENGTH_SHORT).show();
						} else {
							Intent ithis = new Intent(TeacherDetailActivity.this, ConfirmOrderActivity.class);
							// The order details travel as one positional list under "result":
							// account id, name, price, teaching way, class id, then "0". Each
							// value's meaning rests on its index, so keep this order when changing
							// it.
							ArrayList<String> list = new ArrayList<String>();
							list.add(teacher.accountId);
							list.add(teacher.name);
							list.add(teacher.price);
							list.add(teacher.teachWay);
							list.add(teacher.classId);
							list.add("0");
							ithis.putStringArrayListExtra("result", list);
							startActivity(ithis);
						}
					}else{
						Intent login = new Intent(context,LoginActivity.class);
						startActivity(login);
					}
				}
				break;
		}
	}
}
