/*
 * Runs the user centre screen. The top shows the signed-in user's name, gold count and avatar,
 * read from UserSession; below it is a three-tab list (gift exchange, timed tasks, exchange
 * records) fetched through UserApi. Checking a tab posts its number to the handler, which calls
 * loadListData. Each success callback builds a PianoListAdapter, stretches the ListView to its
 * full content height and pads the rest of the screen with a blank layout, so layoutTopBar can pin
 * the tab bar as the page scrolls. The avatar flow goes from gallery or camera through
 * ClipActivity, then writes a JPEG and sends it to uploadHeadIcon. onCreate must create
 * imageLoader and read screenHeight before initViews, and must run initViews before bindListeners.
 */
package com.lorritix.piano.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.piano.app.LoginGuard;
import com.lorritix.piano.app.PianoApp;
import com.lorritix.piano.bean.GoodsInfo;
import com.lorritix.piano.bean.RecordInfo;
import com.lorritix.piano.bean.TaskInfo;
import com.lorritix.piano.bean.UserInfo;
import com.lorritix.piano.session.UserSession;
import com.lorritix.piano.dialog.AppointDialogHelper;
import com.lorritix.piano.dialog.RechargeHelper;
import com.lorritix.piano.dialog.ShareHelper;
import com.lorritix.piano.net.UserApi;
import com.lorritix.piano.listener.DownloadListener;
import com.lorritix.piano.message.MessageCleaner;
import com.lorritix.piano.util.BitmapUtil;
import com.lorritix.piano.util.ImageLoader;
import com.lorritix.piano.util.ToastUtil;
import com.lorritix.piano.gallery.ClipActivity;
import com.lorritix.piano.gallery.GalleryActivity;
import com.lorritix.piano.pay.activity.OrderFormActivity;
import com.lorritix.piano.views.ChangeNameDialog;
import com.lorritix.piano.views.MyScrollView;
import com.lorritix.piano.views.RoundHeadImage;
import com.lorritix.piano.views.ScrollListener;
import com.lorritix.pianostave.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class UserCenterActivity extends Activity implements View.OnClickListener,
		ScrollListener {

	/**
	 * Set to this at the start of initViews; the listeners, dialogs and intents in this class use
	 * it as their Context.
	 */
	Context activityContext;
	MyScrollView scrollView;// 滚动容器
	private LinearLayout buyLayout; // 购物布局
	private LinearLayout topBuyLayout;// 顶部购物布局
	RadioGroup tabGroup;
	RadioButton tabButton1;
	RadioButton tabButton2;
	RadioButton tabButton3;
	ListView listView;
	private ImageView messageIcon, settingIcon;
	public static RoundHeadImage headImage;

	public static ImageButton loginButton;
	public static Button bindingButton;
	private ImageButton mainButton1;
	private ImageButton goldQueButton;
	private ImageButton mainButton2;

	private LinearLayout goldBeanRow, goldBeanRow2;
	private RelativeLayout userInfoRelative;
	private Button payMoneyButton;
	private Button getMoneyButton; // 提款按钮
	/**
	 * File name under external storage that both openCamera and openGallery point photoFile at.
	 */
	private String headIconFileName = "head_icon.jpg"; // 头像图像名称

	/**
	 * Each code sends its result to its own branch of onActivityResult; the values only need to
	 * differ from one another.
	 */
	private int galleryRequestCode = 1001, cameraRequestCode = 1002,
			cropRequestCode = 1003, clipRequestCode = 1004;
	/**
	 * Shared between openCamera and the camera result branch. photoUri is set only when storage
	 * was mounted at capture time.
	 */
	private File photoFile;
	private Bitmap croppedBitmap;
	private Uri photoUri;
	/**
	 * Service endpoints that loadListData passes to UserApi: urlAction5 for the goods tab,
	 * urlAction2 for tasks and urlAction3 for records.
	 */
	private String urlAction2 = "http://api.musicapp.example/services/service5.ashx?action=2&accountid=";
	private String urlAction5 = "http://api.musicapp.example/services/service5.ashx?action=5&accountid=";
	private String urlAction3 = "http://api.musicapp.example/services/service5.ashx?action=3&accountid=";
	/**
	 * tabIndex values are the Handler message codes and also the cases in highlightTab. The
	 * tabCode values go to PianoListAdapter with each tab's rows.
	 */
	int tabIndex1 = 1, tabIndex2 = 2, tabIndex3 = 3;
	int tabCode11 = 11, tabCode22 = 22, tabCode33 = 33;
	/**
	 * Raw bean lists, replaced by each successful fetch of the matching tab.
	 */
	ArrayList goodsList = null;
	ArrayList taskList = null;
	ArrayList recordList = null;
	public static ImageView pointImage;
	LinearLayout blankLayout;
	private RelativeLayout frontLayout;
	/**
	 * Holds the checked RadioButton's view id rather than a tabIndex, because onResume switches on
	 * the R.id values to reload the same tab.
	 */
	int currentTabId = 0;
	/**
	 * On the first onResume, tab 1 is checked instead of reloading currentTabId, which is still 0
	 * at that point.
	 */
	private boolean firstResume = true;
	private boolean tab1Loaded = false;// 礼品兑换
	private boolean tab2Loaded = false;// 限时任务
	/**
	 * Set when onResume moves a signed-out user from tab 3 back to tab 2. The next loadListData
	 * cancels the pending toast and clears the flag.
	 */
	boolean needRefresh = false;
	private boolean avatarChanged = false;
	/**
	 * Filled from DisplayMetrics in onCreate before initViews, which uses it to size the blank
	 * layout.
	 */
	private int screenHeight = 0;
	private int blankHeight = 0;// 列表的空白布局高度
	private int savedScrollY = 0;
	/**
	 * Last offset given to layoutTopBar; onResume reapplies it after the views come back.
	 */
	private int scrollOffset = 0;// 当前滚动偏移量
	TextView shopNameText;
	private LinearLayout scrollViewLayout;
	RelativeLayout shopLayout;
	private ImageView tabUnderline1, tabUnderline2, tabUnderline3;

	// 按Tab加载列表数据
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what is the tab number (1, 2 or 3) sent by the tab listeners and onResume; any
			// other value makes loadListData do nothing.
			loadListData(msg.what);
		}
	};

	/**
	 * Given to the login helpers. After a login it hides the login button, but only if a token is
	 * now present; errors and begin events are ignored.
	 */
	DownloadListener loginCallback = new DownloadListener() {

		@Override
		public void onSuccessful(Object result) {
			if (!TextUtils.isEmpty(UserSession.getInstance().getToken())) {
				loginButton.setVisibility(View.GONE);
			}
		}

		@Override
		public void onError(Object result) {

		}

		@Override
		public void onBegin() {

		}
	};

	// 礼品转值标准实体
	private List toGoodsMaps(ArrayList list) {
		// Turns each GoodsInfo into a String map keyed by field name, keeping list order; an empty
		// list gives an empty result. Every element must be a GoodsInfo or the cast throws.
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		for (int i = 0; i < list.size(); i++) {
			GoodsInfo g = (GoodsInfo) list.get(i);
			Map<String, String> map = new HashMap<String, String>();
			map.put("IsReal", g.getIsReal());// 是否实物
			map.put("GoodsID", g.getGoodsId());// id
			map.put("GoodsImg", g.getGoodsImg());// 图片
			map.put("GoodsName", g.getGoodsName()); // 名称
			map.put("GoodsDesc", g.getGoodsDesc());// 描述
			map.put("GoodsPrice", g.getGoodsPrice());// 价格
			map.put("Status", g.getStatus()); // 状态
			map.put("GoodsNum", g.getGoodsNum()); // 兑换数量
			map.put("GoodsBuyType", g.getGoodsBuyType()); // 兑换方式
			data.add(map);
		}
		return data;
	}

	// 限时任务
	private List toTaskMaps(ArrayList list) {
		// Same conversion for TaskInfo. The status key is spelled taskMode in lower camel case,
		// unlike the other keys, so anything reading it must use that exact spelling.
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		for (int i = 0; i < list.size(); i++) {
			TaskInfo t = (TaskInfo) list.get(i);
			Map<String, String> map = new HashMap<String, String>();
			map.put("TaskDesc", t.getTaskDesc());// 任务名称
			map.put("TaskReward", t.getTaskReward());// 奖励
			map.put("StartTime", t.getStartTime());// 开始时间
			map.put("EndTime", t.getEndTime());// 结束时间
			map.put("DescLink", t.getDescLink());// 任务描述链接
			map.put("DetailDesc", t.getDetailDesc());// 任务详情
			map.put("taskMode", t.getTaskMode());// 状态
			data.add(map);
		}
		return data;
	}

	// 兑换记录
	private List toRecordMaps(ArrayList list) {
		// Records carry only the goods name and the creation date.
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		for (int i = 0; i < list.size(); i++) {
			RecordInfo t = (RecordInfo) list.get(i);
			Map<String, String> map = new HashMap<String, String>();
			map.put("GoodsName", t.getGoodsName());// 兑换名称
			map.put("CreateDate", t.getCreateDate());// 兑换时间
			data.add(map);
		}
		return data;
	}

	/**
	 * Static so that the static refreshUserInfo can reach them without an instance. They point at
	 * the views of the last instance that ran initViews and are null before that.
	 */
	private static RelativeLayout noLoginLayout, userInfoLayout;
	static TextView nameText; // 姓名控件
	private static TextView goldCountText; // 金豆数控件
	private static TextView inviteCodeText; // 邀请码控件
	static ImageLoader imageLoader;
	private static LinearLayout goldBeanLayout;

	// 刷新用户信息
	public static void refreshUserInfo() {
		// Needs the static views and imageLoader already set. onCreate creates imageLoader before
		// initViews, which ends by calling this method.
		UserSession cookie = UserSession.getInstance();
		nameText.setText(cookie.getUserName());
		goldCountText.setText(cookie.getGoldCount());
		// "--" is the session's placeholder for a missing value; a missing head URL shows the
		// default drawable instead of loading.
		if (!UserSession.getInstance().getHeadUrl().equals("--")) {
			imageLoader.displayImage(cookie.getHeadUrl(), headImage);
		} else {
			headImage
					.setImageResource(R.drawable.usercenter_head_pressed);
		}
		// A placeholder user name switches to the not-logged-in layout. INVISIBLE keeps the gold
		// area's space so the header does not shift. The else branch leaves bindingButton alone;
		// onResume sets it from the bind state.
		if (cookie.getUserName().equals("--")) {
			bindingButton.setVisibility(View.GONE);
			nameText.setVisibility(View.GONE);
			goldBeanLayout.setVisibility(View.INVISIBLE);
			noLoginLayout.setVisibility(View.VISIBLE);
			userInfoLayout.setVisibility(View.GONE);
		} else {
			nameText.setVisibility(View.VISIBLE);
			goldBeanLayout.setVisibility(View.VISIBLE);
			noLoginLayout.setVisibility(View.GONE);
			userInfoLayout.setVisibility(View.VISIBLE);
		}
	}

	// 高亮显示Tab Button
	private void highlightTab(int tabId) {
		// The selected tab (1 to 3) gets the underline drawable and the other two get a flat
		// light-grey fill; any other id changes nothing.
		switch (tabId) {
		case 1:
			tabUnderline1.setImageResource(R.drawable.tab_underline_bg);
			tabUnderline2.setImageDrawable(new ColorDrawable(Color.rgb(239, 239, 239)));
			tabUnderline3.setImageDrawable(new ColorDrawable(Color.rgb(239, 239, 239)));
			break;
		case 2:
			tabUnderline1.setImageDrawable(new ColorDrawable(Color.rgb(239, 239, 239)));
			tabUnderline2.setImageResource(R.drawable.tab_underline_bg);
			tabUnderline3.setImageDrawable(new ColorDrawable(Color.rgb(239, 239, 239)));
			break;
		case 3:
			tabUnderline3.setImageResource(R.drawable.tab_underline_bg);
			tabUnderline1.setImageDrawable(new ColorDrawable(Color.rgb(239, 239, 239)));
			tabUnderline2.setImageDrawable(new ColorDrawable(Color.rgb(239, 239, 239)));
			break;
		}
	}

	// 加载tab列表数据
	private void loadListData(int type) {
		// Worked out at call time and copied into a final local for the async callbacks; it hides
		// the field of the same name. Example: screen 1920, frontLayout 600, topBuyLayout 120
		// gives 1200 px of space below the tab bar.
		final int blankHeight = screenHeight - frontLayout.getHeight()
				- topBuyLayout.getHeight();
		if (needRefresh) {
			ToastUtil.cancel();
			needRefresh = false;
		}
		// Each branch makes a new UserApi and sets its listener before starting the fetch, so the
		// callback is in place when results arrive.
		if (type == tabIndex1) {
			UserApi api = new UserApi();
			api.setListener(new DownloadListener() {

				@Override
				public void onSuccessful(Object result) {
					goodsList = (ArrayList) result;
					PianoListAdapter adapter = new PianoListAdapter(
							activityContext, toGoodsMaps(goodsList), tabCode11);
					listView.setAdapter(adapter);
					// measure(0, 0) measures each row unconstrained in both directions. The summed
					// heights let the ListView show every row inside the outer scroll view instead
					// of scrolling on its own.
					int totalHeight = 0;
					for (int i = 0; i < adapter.getCount(); i++) {
						View listItem = adapter.getView(i, null, listView);
						// 计算子项View 的宽高
						listItem.measure(0, 0);
						// 统计所有子项的总高度
						totalHeight += listItem.getMeasuredHeight();
					}
					ViewGroup.LayoutParams params = listView.getLayoutParams();
					// Adds one divider between each pair of rows. Example: 3 rows of 150 px with a
					// 2 px divider gives 450 + 2*2 = 454.
					params.height = totalHeight
							+ (listView.getDividerHeight() * (adapter.getCount() - 1));
					listView.setLayoutParams(params);
					listView.setVisibility(View.VISIBLE);
					// 列表不足一屏时用空白布局补齐
					ViewGroup.LayoutParams blankParams = blankLayout.getLayoutParams();
					// Pads a short list up to the space below the tab bar, so the bar can still
					// scroll to the top. From the example above, 1200 - 454 leaves 746 px of
					// blank; a list taller than 1200 gets 0.
					blankParams.height = Math.max(blankHeight - params.height, 0);
					blankLayout.setLayoutParams(blankParams);
				}

				@Override
				public void onError(Object result) {

				}

				@Override
				public void onBegin() {

				}
			});
			// A FileNotFoundException is only printed, and the list keeps whatever adapter it had.
			try {
				api.getGoodsList(urlAction5);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else if (type == tabIndex2) {
			UserApi api = new UserApi();
			api.setListener(new DownloadListener() {

				@Override
				public void onSuccessful(Object result) {
					// Same measuring and padding as the goods branch, applied to the task rows.
					taskList = (ArrayList) result;
					PianoListAdapter adapter2 = new PianoListAdapter(
							activityContext, toTaskMaps(taskList), tabCode22);
					listView.setAdapter(adapter2);
					int totalHeight = 0;
					for (int i = 0; i < adapter2.getCount(); i++) {
						View listItem = adapter2.getView(i, null, listView);
						// 计算子项View 的宽高
						listItem.measure(0, 0);
						// 统计所有子项的总高度
						totalHeight += listItem.getMeasuredHeight();
					}
					ViewGroup.LayoutParams params = listView.getLayoutParams();
					params.height = totalHeight
							+ (listView.getDividerHeight() * (adapter2.getCount() - 1));
					listView.setLayoutParams(params);
					listView.setVisibility(View.VISIBLE);
					// 列表不足一屏时用空白布局补齐
					ViewGroup.LayoutParams blankParams = blankLayout.getLayoutParams();
					blankParams.height = Math.max(blankHeight - params.height, 0);
					blankLayout.setLayoutParams(blankParams);
				}

				@Override
				public void onError(Object result) {

				}

				@Override
				public void onBegin() {

				}
			});
			try {
				api.getTaskList(urlAction2);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else if (type == tabIndex3) {
			UserApi api = new UserApi();
			api.setListener(new DownloadListener() {

				@Override
				public void onSuccessful(Object result) {
					// Same measuring and padding again, applied to the exchange records.
					recordList = (ArrayList) result;
					PianoListAdapter adapter3 = new PianoListAdapter(
							activityContext, toRecordMaps(recordList), tabCode33);
					listView.setAdapter(adapter3);
					int totalHeight = 0;
					for (int i = 0; i < adapter3.getCount(); i++) {
						View listItem = adapter3.getView(i, null, listView);
						// 计算子项View 的宽高
						listItem.measure(0, 0);
						// 统计所有子项的总高度
						totalHeight += listItem.getMeasuredHeight();
					}
					ViewGroup.LayoutParams params = listView.getLayoutParams();
					params.height = totalHeight
							+ (listView.getDividerHeight() * (adapter3.getCount() - 1));
					listView.setLayoutParams(params);
					listView.setVisibility(View.VISIBLE);
					// 列表不足一屏时用空白布局补齐
					ViewGroup.LayoutParams blankParams = blankLayout.getLayoutParams();
					blankParams.height = Math.max(blankHeight - params.height, 0);
					blankLayout.setLayoutParams(blankParams);
				}

				@Override
				public void onError(Object result) {

				}

				@Override
				public void onBegin() {

				}
			});
			try {
				api.getRecordList(urlAction3);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	// 上传头像
	private void uploadHeadIcon(String accountid, String token, File file) {
		// The server's UserInfo reply refreshes the header through updateUserInfo; a null reply
		// and any error leave the header unchanged.
		UserApi api = new UserApi();

		api.setListener(new DownloadListener() {
			@Override
			public void onSuccessful(Object result) {
				UserInfo userinfo = (UserInfo) result;
				if (userinfo != null) {
					updateUserInfo(userinfo);
				}
			}

			@Override
			public void onError(Object result) {

			}

			@Override
			public void onBegin() {

			}

		});
		try {
			api.uploadHeadIcon(accountid, token, file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	// 初始化控件
	private void initViews() {
		// Must be set first, because refreshUserInfo at the end and every later listener rely on
		// it.
		activityContext = this;
		scrollView = (MyScrollView) findViewById(R.id.scrollView);
		buyLayout = (LinearLayout) findViewById(R.id.buy);
		topBuyLayout = (LinearLayout) findViewById(R.id.top_buy_layout);
		// The tab buttons and underlines are looked up inside topBuyLayout, the bar that
		// layoutTopBar moves.
		tabGroup = (RadioGroup) topBuyLayout.findViewById(R.id.pinnerhead);
		tabButton1 = (RadioButton) topBuyLayout
				.findViewById(R.id.usercenter_tab1);
		tabButton2 = (RadioButton) topBuyLayout
				.findViewById(R.id.usercenter_tab2);
		tabButton3 = (RadioButton) topBuyLayout
				.findViewById(R.id.usercenter_tab3);
		tabUnderline1 = (ImageView) topBuyLayout
				.findViewById(R.id.tab_underline1);
		tabUnderline2 = (ImageView) topBuyLayout
				.findViewById(R.id.tab_underline2);
		tabUnderline3 = (ImageView) topBuyLayout
				.findViewById(R.id.tab_underline3);
		listView = (ListView) findViewById(R.id.pianolistview);
		messageIcon = (ImageView) findViewById(R.id.usercenter_message);
		settingIcon = (ImageView) findViewById(R.id.usercenter_setting);
		headImage = (RoundHeadImage) findViewById(R.id.usercenter_head);
		loginButton = (ImageButton) findViewById(R.id.usercenter_login);
		noLoginLayout = (RelativeLayout) findViewById(R.id.tipLayout);
		userInfoLayout = (RelativeLayout) findViewById(R.id.usercenter_userinfo);
		// Sets the login button's first state from the token; onResume checks the token again on
		// every return.
		if (!UserSession.getInstance().getToken().equals("")) {
			loginButton.setVisibility(View.GONE);
		} else {
			loginButton.setVisibility(View.VISIBLE);
		}

		goldQueButton = (ImageButton) findViewById(R.id.usercenter_goldque);

		// Same id as userInfoLayout, so both fields refer to one view.
		userInfoRelative = (RelativeLayout) findViewById(R.id.usercenter_userinfo);
		nameText = (TextView) findViewById(R.id.usercenter_username);
		goldCountText = (TextView) findViewById(R.id.usercenter_goldcount);
		bindingButton = (Button) findViewById(R.id.binding);
		payMoneyButton = (Button) findViewById(R.id.pay_money_Btn);
		getMoneyButton = (Button) findViewById(R.id.get_money_Btn);
		goldBeanLayout = (LinearLayout) findViewById(R.id.usercenter_goldbean);
		blankLayout = (LinearLayout) findViewById(R.id.blankLayout);
		frontLayout = (RelativeLayout) findViewById(R.id.usercenter_frontLayout);
		shopNameText = (TextView) findViewById(R.id.shop_name);
		scrollViewLayout = (LinearLayout) findViewById(R.id.scrollviewLayout);
		shopLayout = (RelativeLayout) findViewById(R.id.shopLayout1);
		// In onCreate no layout has run yet, so both getHeight calls return 0 and the blank starts
		// one full screen tall; loadListData recomputes it once real heights exist.
		blankHeight = screenHeight - frontLayout.getHeight()
				- topBuyLayout.getHeight();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.height = blankHeight;
		blankLayout.setLayoutParams(lp);
		blankLayout.setVisibility(View.VISIBLE);
		// The list stays hidden until the first successful fetch makes it visible.
		shopLayout.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		refreshUserInfo();
	}

	// 绑定监听器
	private void bindListeners() {
		// Every plain click goes to onClick, which tells the views apart by reference.
		messageIcon.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		settingIcon.setOnClickListener(this);
		headImage.setOnClickListener(this);

		goldBeanLayout.setOnClickListener(this);
		goldQueButton.setOnClickListener(this);
		payMoneyButton.setOnClickListener(this);
		getMoneyButton.setOnClickListener(this);
		bindingButton.setOnClickListener(this);
		scrollView.setOnScrollListener(this);
		// Each tab listener acts only on isChecked, because the tab being unchecked also fires its
		// listener.
		tabButton1
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {// 礼物
							currentTabId = tabButton1.getId();
							// Loading is posted through the handler, so it runs after this
							// checked-change callback returns.
							handler.sendEmptyMessage(tabIndex1);
							highlightTab(tabIndex1);
						}
					}
				});
		tabButton2
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {// 任务
							currentTabId = tabButton2.getId();
							handler.sendEmptyMessage(tabIndex2);
							highlightTab(tabIndex2);
							tab1Loaded = false;
						}

					}
				});
		tabButton3
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {// 记录
							// Records need a login. Otherwise the code checks tab 1 instead, which
							// fires tab 1's listener and loads the goods list.
							if (PianoApp.isLogin()) {
								currentTabId = tabButton3.getId();
								handler.sendEmptyMessage(tabIndex3);
								highlightTab(tabIndex3);
								tab1Loaded = false;
								tab2Loaded = false;
							} else {
								tabButton1
										.setChecked(true);

							}
						}
					}
				});

		// 获取上下文的视图树,并添加这个监听器
		findViewById(R.id.parentLayout)
				.getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					// 当布局绘制完成的时候，会回调这个函数
					@Override
					public void onGlobalLayout() {
						// Removes itself on the first global layout pass and does no other work.
						findViewById(R.id.parentLayout)
								.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});
	}

	// 检测sdcard是否存在
	private boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	final String getAccountId() {
		return UserSession.getInstance().getAccountId();
	}

	final String getAccessToken() {
		return UserSession.getInstance().getToken();
	}

	// 按比例显示图片
	public Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
		// Scales each axis on its own, so the aspect ratio can change. Example: 400x300 to 200x200
		// uses 0.5 horizontally and about 0.667 vertically. Filtering is on for smoother results.
		int width = origin.getWidth();
		int height = origin.getHeight();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);// 使用后乘
		Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix,
				true);
		return newBM;
	}

	public void loadUserInfo() {
		// Runs on every onResume. Success does nothing here; a non-null error result is shown as a
		// toast.
		UserApi api = new UserApi();
		api.setListener(new DownloadListener() {

			@Override
			public void onSuccessful(Object result) {

			}

			@Override
			public void onError(Object result) {
				if (result != null){
					ToastUtil.show(activityContext, String.valueOf(result));
				}
			}

			@Override
			public void onBegin() {

			}
		});
		try {
			api.getUserInfo();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void layoutTopBar(int offset) {
		// ScrollListener callback. The tab bar sits at whichever is lower, its place in the
		// content or the scroll offset. Example: with buyLayout top at 700, offset 300 leaves it
		// at 700, and offset 900 moves it to 900 so it stays at the top of the view. layout()
		// places it directly, and the next layout pass can undo that, which is why onResume
		// reapplies it.
		scrollOffset = offset;
		int top = Math.max(offset, buyLayout.getTop());
		topBuyLayout.layout(0, top, topBuyLayout.getWidth(),
				top + topBuyLayout.getHeight());
	}

	public void showChangeNameDialog(Context context) {

		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_change_username, null);

		final ChangeNameDialog dlg = new ChangeNameDialog(
				UserCenterActivity.this,
				R.style.dialog, view);
		final ImageButton doneButton = (ImageButton) view
				.findViewById(R.id.usercenter_changename_done);
		ImageButton closeButton = (ImageButton) view
				.findViewById(R.id.usercenter_changename_close);
		final EditText nameInput = (EditText) view
				.findViewById(R.id.usercenter_changename_input);
		TextView currentName = (TextView) view
				.findViewById(R.id.usercenter_currentname);
		// Shows the name currently displayed in the header, not a fresh value from the session.
		currentName.setText(nameText.getText());
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				// Done closes the dialog only when checkNickname accepts the name; on rejection
				// that method has already shown a toast and the dialog stays open. Any other view
				// closes it.
				if (clicked == doneButton) {
					String newUserName = nameInput.getText().toString();
					if (checkNickname(newUserName)) {
						dlg.dismiss();
					}
				} else {
					dlg.dismiss();
				}
			}

		};
		doneButton.setOnClickListener(listener);
		closeButton.setOnClickListener(listener);
		dlg.show();
	}

	// 用户信息更新
	public void updateUserInfo(UserInfo info) {
		// A null info is ignored. inviteCodeText is checked for null because nothing in this class
		// assigns it.
		if (info != null) {
			nameText.setText(info.getUserName());
			goldCountText.setText(info.getGoldCount());
			if (inviteCodeText != null) {
				inviteCodeText.setText(info.getInviteCode());
			}
			imageLoader.displayImage(info.getHeadUrl(), headImage);
			if (info.getUserName().equals("--")) {
				bindingButton.setVisibility(View.GONE);
				nameText.setVisibility(View.GONE);
				goldBeanLayout.setVisibility(View.INVISIBLE);
				noLoginLayout.setVisibility(View.VISIBLE);
				userInfoLayout.setVisibility(View.GONE);
			} else {
				nameText.setVisibility(View.VISIBLE);
				goldBeanLayout.setVisibility(View.VISIBLE);
				noLoginLayout.setVisibility(View.GONE);
				userInfoLayout.setVisibility(View.VISIBLE);
			}
			UserSession.getInstance().getAccount();
			// Stores the new head URL in the session, so a later refreshUserInfo shows the same
			// avatar.
			UserSession.getInstance().setHeadUrl(info.getHeadUrl());
		}
	}

	// 检查昵称是否正确
	public boolean checkNickname(String nickname) {
		// Counts each character as a digit, an ASCII letter or a CJK ideograph in the range U+4E00
		// to U+9FA5; other characters are not counted. The checks then run in order: more than 8
		// ideographs, digits only, weighted length over 14 (ideographs count 2), no counted
		// characters at all, leading digit. Example: "钢琴ab12" gives 2*2 + 2 + 2 = 8 and passes,
		// while "12345" fails as digits only. A null or empty name passes every check and returns
		// true.
		int strLength = 0;
		int numLength = 0;
		int liteLength = 0;
		boolean result = false;
		boolean numFirst = false;
		if (nickname != null && !nickname.isEmpty()) {
			for (int i = 0; i < nickname.length(); ++i) {

				if ((i + 1) <= nickname.length()) {
					String temp = nickname.substring(i, i + 1);
					String regex = "[0-9]*";
					// On a one-character string the pattern [0-9]* matches only a single digit.
					if (Pattern.compile(regex).matcher(temp).matches()) {
						numLength++;
					}
					regex = "[a-zA-Z]";
					if (Pattern.compile(regex).matcher(temp).matches()) {
						liteLength++;
					}
					regex = "[\u4e00-\u9fa5]";
					if (Pattern.compile(regex).matcher(temp).matches()) {
						strLength++;
					}
				}
			}

			// Only the first character decides numFirst; "a1" passes this check and "1a" fails it.
			String temp = nickname.substring(0, 1);
			String regex = "[0-9]*";
			if (Pattern.compile(regex).matcher(temp).matches()) {
				numFirst = true;
			}
		}

		if (strLength > 8) {
			ToastUtil.show(activityContext, "不得超过8个汉字");
		} else if ((numLength > 0) && (liteLength == 0 && strLength == 0)) {
			ToastUtil.show(activityContext, "不能纯数字");
		} else if ((strLength * 2 + numLength + liteLength) > 14) {
			ToastUtil.show(activityContext, "不能超过14个字节");
		} else if (nickname != null && !nickname.isEmpty()
				&& strLength + numLength + liteLength == 0) {
			ToastUtil.show(activityContext, "昵称只允许英文中文和数字,且不能用数字开头");
		} else if (numFirst) {
			ToastUtil.show(activityContext, "昵称只允许英文中文和数字,且不能用数字开头");
		} else {
			result = true;
		}
		return result;
	}

	// 打开金豆Activity
	public void openGoldActivity(Context context) {
		// The given context only builds the intent; the activity is started from this instance.
		Intent intent = new Intent(context, GoldActivity.class);
		startActivity(intent);
	}

	// 开照相机拍照并截图
	public void openCamera() {
		// If storage is mounted, the camera writes to head_icon.jpg through EXTRA_OUTPUT. If not,
		// the intent has no output, and the result branch only shows a toast.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (isSdCardMounted()) {
			photoFile = new File(Environment.getExternalStorageDirectory(),
					headIconFileName);
			photoUri = Uri.fromFile(photoFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		}
		startActivityForResult(intent, cameraRequestCode);
	}

	// 选取手机图库截图
	public void openGallery() {
		// Sets photoFile even though the gallery returns its own path in the "imagePath" extra.
		photoFile = new File(Environment.getExternalStorageDirectory(),
				headIconFileName);
		Intent intent = new Intent(activityContext, GalleryActivity.class);
		((Activity) activityContext).startActivityForResult(intent, galleryRequestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Route by request code. A gallery pick is sent to ClipActivity; a clip result is saved
		// and uploaded; a camera shot is shrunk, rotated and rewritten, then sent to ClipActivity;
		// the crop branch rereads photoUri and uploads it.
		if (requestCode == galleryRequestCode) {
			if (data != null && data.getStringExtra("imagePath") != null) {
				Intent intent = new Intent(activityContext, ClipActivity.class);
				intent.putExtra("imagePath", data.getStringExtra("imagePath"));
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivityForResult(intent, clipRequestCode);
			}
		} else if (requestCode == clipRequestCode) {
			if (data != null) {
				// ClipActivity returns encoded image bytes under "bitmap". Decoding only confirms
				// they form an image; the raw bytes are then written unchanged to nx.jpg for
				// upload.
				byte[] bis = data.getByteArrayExtra("bitmap");
				croppedBitmap = BitmapFactory.decodeByteArray(bis, 0,
						bis.length);
				if (croppedBitmap != null) {
					try {
						File file = new File(Environment
								.getExternalStorageDirectory().getPath()
								+ "/nx.jpg");
						if (!file.exists()) {
							file.createNewFile();
						}
						FileOutputStream fos = new FileOutputStream(file);
						try {
							fos.write(bis);
						} finally {
							fos.close();
						}
						String accountid = getAccountId();
						String token = getAccessToken();
						// The preview is scaled to RoundHeadImage's fixed size right away, before
						// the upload reply arrives.
						if (croppedBitmap != null)
							headImage.setImageBitmap(scaleBitmap(croppedBitmap,
									RoundHeadImage.imageWidth,
									RoundHeadImage.imageHeight));
						avatarChanged = true;
						uploadHeadIcon(accountid, token, file);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else if (requestCode == cameraRequestCode) {// 相机
			if (isSdCardMounted()) {
				// 在拍照成功请求情况下
				if (resultCode != Activity.RESULT_CANCELED) {
					try {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = false;
						opts.inPurgeable = true;
						// inSampleSize 4 cuts each dimension to a quarter. Example: a 4000x3000
						// photo decodes as 1000x750, 1/16 of the pixels.
						opts.inSampleSize = 4;
						InputStream in = getContentResolver().openInputStream(photoUri);
						try {
							croppedBitmap = BitmapFactory.decodeStream(in, null, opts);
						} finally {
							in.close();
						}
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 10,
								baos);
						// Rotated by BitmapUtil using the photo's path, then written over the same
						// file at quality 100, so ClipActivity reads the corrected image.
						croppedBitmap = BitmapUtil.rotateBitmap(croppedBitmap,
								photoFile.getPath());
						FileOutputStream fos = new FileOutputStream(photoFile);
						try {
							croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
									fos);
							fos.flush();
						} finally {
							fos.close();
						}
						// The bitmap is recycled here because ClipActivity works from the file
						// path, not from this object.
						if (!croppedBitmap.isRecycled()) {
							croppedBitmap.recycle();
							croppedBitmap = null;
						}

						Intent intent = new Intent(activityContext,
								ClipActivity.class);
						intent.putExtra("imagePath", photoFile.getPath());
						intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						startActivityForResult(intent, clipRequestCode);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				Toast.makeText(activityContext, "未找到存储卡，无法存储照片！",
						Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == cropRequestCode) {
			if (data != null) {
				try {
					croppedBitmap = BitmapFactory.decodeStream(getContentResolver()
							.openInputStream(photoUri));
					File file = new File(Environment.getExternalStorageDirectory()
							.getPath() + "/nx.jpg");
					if (!file.exists()) {
						file.createNewFile();
					}
					FileOutputStream fos = new FileOutputStream(file);
					croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
					fos.flush();
					fos.close();
					String accountid = getAccountId();
					String token = getAccessToken();
					uploadHeadIcon(accountid, token, file);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				// photoFile is deleted after the crop branch, whether or not data came back.
				photoFile.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// super runs last, after every branch has handled its result.
		super.onActivityResult(requestCode, resultCode, data);
	}

	AppointDialogHelper loginHelper;

	@Override
	public void onBackPressed() {
		// Sends a tabHost broadcast with index "1" instead of calling super, so back does not
		// finish this activity here.
		Intent intent = new Intent("com.lorritix.piano.tabHost");
		intent.putExtra("index", "1");
		sendBroadcast(intent);
	}

	@Override
	public void onClick(View v) {
		if (v == loginButton) {
			if (TextUtils.isEmpty(UserSession.getInstance().getToken())) {
				// The login callback is attached only when there is no token; with a token the
				// helper is shown with whatever callback it already had.
				loginHelper.setCallback(loginCallback);
				loginHelper.show();
			} else {
				loginHelper.show();
			}
		} else if (v == messageIcon) {
			Intent intent = new Intent(UserCenterActivity.this,
					MessageActivity.class);
			startActivity(intent);
		} else if (v == settingIcon) {
			Intent intent = new Intent(UserCenterActivity.this,
					SettingActivity.class);
			startActivity(intent);
		} else if (v == headImage) {
			// When logged in, tapping the avatar opens ShareHelper rather than the photo picker.
			if (PianoApp.isLogin()) {
				new ShareHelper(activityContext).show();
			} else {
				LoginGuard.showLogin(activityContext, loginCallback, loginHelper);
			}
		} else if (v == goldBeanRow || v == mainButton1) { // 更改昵称
			if (PianoApp.isLogin()) {
				showChangeNameDialog(this);
			} else {
				LoginGuard.showLogin(activityContext, loginCallback, loginHelper);
			}
		} else if (v == goldBeanLayout || v == goldQueButton) { // 打开金豆界面
			openGoldActivity(activityContext);
		} else if (v == goldBeanRow2 || v == mainButton2) {// 邀请好友
			if (PianoApp.isLogin()) {
				// Copies the displayed invite code text to the clipboard.
				ClipboardManager c = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				c.setText(inviteCodeText.getText());
				ToastUtil.show(this, "邀请码已成功复制到剪贴板");
			} else {
				LoginGuard.showLogin(activityContext, loginCallback, loginHelper);
			}
		} else if (v == payMoneyButton) {// 充值
			if (PianoApp.isLogin()) {
				// A bind state of "1" opens the RechargeHelper dialog; any other value goes to
				// OrderFormActivity.
				if (UserSession.getInstance().getBindState().equals("1")) {// 检测是否绑定手机号码
					RechargeHelper helper = new RechargeHelper(
							activityContext);
					helper.show();
				} else {
					Intent intent = new Intent(activityContext,
							OrderFormActivity.class);
					startActivity(intent);
				}
			} else {
				LoginGuard.showLogin(activityContext, loginCallback, loginHelper);
			}
		} else if (v == getMoneyButton) {// 提款
			if (PianoApp.isLogin()) {
				Intent intent = new Intent(activityContext,
						GetMoneyActivity.class);
				startActivity(intent);
			} else {
				LoginGuard.showLogin(activityContext, loginCallback, loginHelper);
			}
		} else if (v == bindingButton) { // 绑定手机号码
			Intent intent = new Intent(activityContext, BindingActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set before any findViewById call below.
		setContentView(R.layout.activity_user_center);
		pointImage = (ImageView) findViewById(R.id.point);
		// Created before initViews, because the refreshUserInfo call at its end uses imageLoader.
		imageLoader = new ImageLoader(UserCenterActivity.this);
		imageLoader.setDefaultImage(R.drawable.usercenter_head_pressed);
		ViewGroup layout = (ViewGroup) findViewById(R.id.parentLayout);
		Bitmap bitmap = BitmapUtil.decodeResource(UserCenterActivity.this,
				R.drawable.login_bg, Bitmap.Config.ARGB_8888);
		layout.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Read before initViews, which uses it to size the blank layout.
		screenHeight = dm.heightPixels;
		initViews();
		bindListeners();

		// 清除用户中心消息
		MessageCleaner cleaner = new MessageCleaner();
		cleaner.clear(activityContext, 1);
		// Created after bindListeners; that is fine because onClick, which uses it, runs only
		// after onCreate returns.
		loginHelper = new AppointDialogHelper(activityContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Checked on every resume, because a login or logout on another screen changes the token.
		if (TextUtils.isEmpty(UserSession.getInstance().getToken())) {// 未登录
			loginButton.setVisibility(View.VISIBLE);
		} else {
			loginButton.setVisibility(View.GONE);
		}

		if (UserSession.getInstance().getBindState().equals("1")) {
			bindingButton.setVisibility(View.VISIBLE);
		} else {
			bindingButton.setVisibility(View.GONE);
		}

		// A user name of "1" forces the bind state to "1" and shows the binding button.
		if (UserSession.getInstance().getUserName().equals("1")) {
			UserSession.getInstance().setBindState("1");
			bindingButton.setVisibility(View.VISIBLE);
		}

		loadUserInfo();
		// Later resumes reload the tab stored in currentTabId. The first resume checks tab 1,
		// which triggers that tab's listener and its load.
		if (firstResume == false) {
			switch (currentTabId) {
			case R.id.usercenter_tab1:
				handler.sendEmptyMessage(tabIndex1);
				highlightTab(tabIndex1);
				tab1Loaded = true;
				break;
			case R.id.usercenter_tab2:
				handler.sendEmptyMessage(tabIndex2);
				highlightTab(tabIndex2);
				tab2Loaded = true;
				break;
			case R.id.usercenter_tab3:
				if (PianoApp.isLogin()) {
					handler.sendEmptyMessage(tabIndex3);
					highlightTab(tabIndex3);
					tab1Loaded = false;
					tab2Loaded = false;
				} else {
					// A signed-out user on tab 3 is moved to tab 2, whose listener does the load;
					// needRefresh makes that load cancel the pending toast first.
					tabGroup.check(R.id.usercenter_tab2);
					needRefresh = true;
				}
				break;
			}
		} else {
			tabGroup.check(R.id.usercenter_tab1);
			firstResume = false;
			currentTabId = R.id.usercenter_tab1;
			highlightTab(tabIndex1);
		}

		// The repositioning is posted so it runs after the current main-thread message, putting
		// the bar back at the saved scrollOffset once the resumed views have settled.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				layoutTopBar(scrollOffset);
			}
		});
		super.onResume();
	}
}
