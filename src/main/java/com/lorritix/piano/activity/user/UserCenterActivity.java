/*
 * Drives the user center screen: a grid of entries whose clicks either open the login dialog, show
 * a toast for visitor accounts, or start the matching screen. The rules depend on the shared
 * UserSession token, visitor flag, user name and auth status. onResume starts message and record
 * fetches that report to a UserCenterHandler, then refreshLoginState redraws the login button,
 * binding button, name, gold beans, auth label and unread-message dot from the session. A token
 * triggers loadUserStatus, whose UserInfoCallback can feed showUserInfo. onBackPressed implements
 * press-back-twice-to-exit.
 */
package com.lorritix.piano.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.piano.activity.BindingActivity;
import com.lorritix.piano.activity.MyBaseActivity;
import com.lorritix.piano.activity.OpenUrlActivity;
import com.lorritix.piano.activity.PersonInfoActivity;
import com.lorritix.piano.activity.SettingActivity;
import com.lorritix.piano.app.PianoApp;
import com.lorritix.piano.chat.Login;
import com.lorritix.piano.dialog.AuthDialog;
import com.lorritix.piano.dialog.LoginDialog;
import com.lorritix.piano.account.UserSession;
import com.lorritix.piano.account.UserStore;
import com.lorritix.piano.net.RecordFetcher;
import com.lorritix.piano.net.AvatarUploadRequest;
import com.lorritix.piano.net.MessageFetcher;
import com.lorritix.piano.listener.ResponseListener;
import com.lorritix.piano.task.DownloadTask;
import com.lorritix.piano.model.ExclusiveAd;
import com.lorritix.piano.model.UserInfo;
import com.lorritix.piano.util.ImageLoader;
import com.lorritix.pianostave.R;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

public class UserCenterActivity extends MyBaseActivity implements
		View.OnClickListener
{

	Context context;
	TextView usernameText;
	TextView goldBeanText;
	TextView exclusiveText;
	TextView authText;

	RelativeLayout exclusiveLayout;

	Button loginButton;
	Button bindingButton;
	private LoginDialog loginHelper;
	ImageView myMessagePoint;
	ImageView sysMessagePoint;
	ExclusiveAd exclusiveAd;
	private ImageLoader imageLoader;

	private RelativeLayout giftLayout;
	private RelativeLayout consumptionLayout;
	private RelativeLayout taskLayout;
	private RelativeLayout myMessageLayout;
	private RelativeLayout sysMessageLayout;
	private RelativeLayout goldBeanLayout;
	private RelativeLayout settingLayout;
	private RelativeLayout myCourseLayout;
	private RelativeLayout myWorksLayout;
	private RelativeLayout myCollectionLayout;
	private RelativeLayout authLayout;
	private ImageView headImage;
	/**
	 * Back-press state machine: 0 means no pending press, and 1 means one press was seen at
	 * firstBackTime and the next one is timed against it.
	 */
	private int backPressState = 0;
	private long firstBackTime = 0;
	private long secondBackTime = 0;
	private MessageFetcher messageFetcher;
	/**
	 * Message and record fetchers are given this handler in onResume, so their results come back
	 * through UserCenterHandler, which holds this activity.
	 */
	private Handler handler = new UserCenterHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usercenter_new);

		context = this;
		// initView runs before initData, but loginHelper and imageLoader are created in onCreate,
		// so they exist before onResume calls refreshLoginState, which loads the head image
		// through imageLoader.
		initView();
		initData();
	}

	private void initData()
	{
		loginHelper = new LoginDialog(context);
		imageLoader = new ImageLoader(Glide.with(this));
		// Head images loaded through this loader show the visitor-login drawable as their
		// placeholder.
		imageLoader.setPlaceholder(R.drawable.my_visitor_login);
	}

	@Override
	public void initView()
	{
		myMessagePoint = (ImageView) findViewById(R.id.myMessagePoint);
		sysMessagePoint = (ImageView) findViewById(R.id.sysMessagePoint);
		myMessageLayout = (RelativeLayout) findViewById(R.id.myMessageRelativeLayout);
		sysMessageLayout = (RelativeLayout) findViewById(R.id.sysMessageRelativeLayout);
		settingLayout = (RelativeLayout) findViewById(R.id.settingRelativeLayout);

		exclusiveLayout = (RelativeLayout) findViewById(R.id.ExclusiveActivitiesRelativeLayout);
		exclusiveText = (TextView) findViewById(R.id.tv_exclusive_activities);
		authLayout = (RelativeLayout) findViewById(R.id.isAutheRelativeLayout);
		taskLayout = (RelativeLayout) findViewById(R.id.taskRelativeLayout);
		giftLayout = (RelativeLayout) findViewById(R.id.giftRelativeLayout);
		goldBeanLayout = (RelativeLayout) findViewById(R.id.goldBeanRelativeLayout);
		consumptionLayout = (RelativeLayout) findViewById(R.id.consumptionRelativeLayout);
		myCourseLayout = (RelativeLayout) findViewById(R.id.myCourseRelativeLayout);
		myWorksLayout = (RelativeLayout) findViewById(R.id.myWorksRelativeLayout);
		myCollectionLayout = (RelativeLayout) findViewById(R.id.myCollectionRelativeLayout);
		loginButton = (Button) findViewById(R.id.usercenter_login);
		headImage = (ImageView) findViewById(R.id.usercenter_head);
		usernameText = (TextView) findViewById(R.id.usercenter_username);
		authText = (TextView) findViewById(R.id.isAutheTextView2);
		goldBeanText = (TextView) findViewById(R.id.goldBeanTextView2);
		bindingButton = (Button) findViewById(R.id.binding);

		taskLayout.setOnClickListener(this);
		usernameText.setOnClickListener(this);
		giftLayout.setOnClickListener(this);
		myMessageLayout.setOnClickListener(this);
		sysMessageLayout.setOnClickListener(this);
		goldBeanLayout.setOnClickListener(this);
		settingLayout.setOnClickListener(this);
		exclusiveLayout.setOnClickListener(this);
		authLayout.setOnClickListener(this);
		myCourseLayout.setOnClickListener(this);
		myWorksLayout.setOnClickListener(this);
		myCollectionLayout.setOnClickListener(this);
		consumptionLayout.setOnClickListener(this);
		taskLayout.setOnClickListener(this);
		headImage.setOnClickListener(this);
		usernameText.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		bindingButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{

		case R.id.usercenter_head:
			// An empty or missing token means not signed in, so the login dialog is shown with the
			// shared loginListener instead of opening a screen.
			if (TextUtils.isEmpty(UserSession.getInstance().getToken()))
			{
				loginHelper.setListener(this.loginListener);
				loginHelper.show();
			}
			else
			{
				// A visitor flag of "1" or a user name of "1" sends the user to the binding
				// screen. Any other signed-in user gets the personal info screen.
				if (UserSession.getInstance().getVisitorFlag().equals("1")
						|| UserSession.getInstance().getUserName().equals("1"))
				{
					Intent intent = new Intent(UserCenterActivity.this,
							BindingActivity.class);
					startActivity(intent);
				}
				else
				{
					Intent intent = new Intent(UserCenterActivity.this,
							PersonInfoActivity.class);
					startActivity(intent);
				}
			}
			break;

		case R.id.binding:
			Intent intent = new Intent(UserCenterActivity.this,
					BindingActivity.class);
			startActivity(intent);
			break;

		case R.id.usercenter_login: // 登录
			if (TextUtils.isEmpty(UserSession.getInstance().getToken()))
			{
				loginHelper.setListener(this.loginListener);
				loginHelper.show();
			}
			else
			{
				loginHelper.setListener(this.loginListener);
				loginHelper.show();
			}
			break;
		case R.id.usercenter_username: // 点击用户名
			if (TextUtils.isEmpty(UserSession.getInstance().getToken()))
			{
				loginHelper.setListener(this.loginListener);
				loginHelper.show();
			}
			else
			{
				if (UserSession.getInstance().getVisitorFlag().equals("1")
						|| UserSession.getInstance().getUserName().equals("1"))
				{
					Intent intent2 = new Intent(UserCenterActivity.this,
							BindingActivity.class);
					startActivity(intent2);
				}
				else
				{
					Intent intent2 = new Intent(UserCenterActivity.this,
							PersonInfoActivity.class);
					startActivity(intent2);
				}
			}
			break;

		case R.id.goldBeanRelativeLayout: // 我的金豆
			if (TextUtils.isEmpty(UserSession.getInstance().getToken()))
			{
				loginHelper.setListener(this.loginListener);
				loginHelper.show();
			}
			else
			{
				// Signed-in visitor accounts are stopped with a toast asking them to bind an
				// account. Only non-visitors reach the gold bean screen. The same
				// token-then-visitor gate guards consumption details, works and collections.
				if (UserSession.getInstance().getVisitorFlag().equals("1"))
				{
					Toast.makeText(this, "您是游客账号，请绑定账户", Toast.LENGTH_SHORT)
							.show();
				}
				else
				{
					Intent intent1 = new Intent(UserCenterActivity.this,
							MyGoldBeanActivity.class);
					startActivity(intent1);
				}
			}
			break;
		case R.id.consumptionRelativeLayout: // 消费明细
			if (TextUtils.isEmpty(UserSession.getInstance().getToken()))
			{
				loginHelper.setListener(this.loginListener);
				loginHelper.show();
			}
			else
			{
				if (UserSession.getInstance().getVisitorFlag().equals("1"))
				{
					Toast.makeText(this, "您是游客账号，请绑定账户", Toast.LENGTH_SHORT)
							.show();
				}
				else
				{
					Intent intent2 = new Intent(UserCenterActivity.this,
							ConsumptionDetailsActivity.class);
					startActivity(intent2);
				}
			}
			break;

		case R.id.myCourseRelativeLayout: // 我的课程
			// This entry checks PianoApp.isLoggedIn rather than the token, and sends signed-out
			// users to LoginActivity instead of the login dialog. The private message entry uses
			// the same pattern.
			if (PianoApp.isLoggedIn())
			{
				if (UserSession.getInstance().getVisitorFlag().equals("1"))
				{
					Toast.makeText(context, "您是游客账号，请绑定账户",
							Toast.LENGTH_SHORT).show();
				}
				else
				{
					Intent intent2 = new Intent(UserCenterActivity.this,
							MyCourseActivity.class);
					startActivity(intent2);
				}
			}
			else
			{
				Intent intent2 = new Intent(UserCenterActivity.this,
						LoginActivity.class);
				startActivity(intent2);
			}
			break;
		case R.id.myWorksRelativeLayout: // 我的作品
			if (TextUtils.isEmpty(UserSession.getInstance().getToken()))
			{
				loginHelper.setListener(this.loginListener);
				loginHelper.show();
			}
			else
			{
				if (UserSession.getInstance().getVisitorFlag().equals("1"))
				{
					Toast.makeText(this, "您是游客账号，请绑定账户", Toast.LENGTH_SHORT)
							.show();
				}
				else
				{
					Intent intent2 = new Intent(UserCenterActivity.this,
							MyWorksActivity.class);
					startActivity(intent2);
				}
			}
			break;
		case R.id.myCollectionRelativeLayout: // 我的收藏
			if (TextUtils.isEmpty(UserSession.getInstance().getToken()))
			{
				loginHelper.setListener(this.loginListener);
				loginHelper.show();
			}
			else
			{
				if (UserSession.getInstance().getVisitorFlag().equals("1"))
				{
					Toast.makeText(this, "您是游客账号，请绑定账户", Toast.LENGTH_SHORT)
							.show();
				}
				else
				{
					Intent intent2 = new Intent(UserCenterActivity.this,
							MyCollectionsActivity.class);
					startActivity(intent2);
				}
			}
			break;
		case R.id.taskRelativeLayout: // 任务中心
			Intent promotionIntent = new Intent(this, TaskCenterActivity.class);
			startActivity(promotionIntent);
			break;
		case R.id.ExclusiveActivitiesRelativeLayout:
			Intent intent1 = new Intent(context, OpenUrlActivity.class);
			// Only the title and HTML URL come from exclusiveAd. The other extras are fixed, with
			// empty ID, category, music URL and text, and AdType "1".
			intent1.putExtra("Title", exclusiveAd.title);
			intent1.putExtra("ID", "");
			intent1.putExtra("Category", "");
			intent1.putExtra("HtmlUrl", exclusiveAd.htmlUrl);
			intent1.putExtra("MusicUrl", "");
			intent1.putExtra("TextValue", "");
			intent1.putExtra("AdType", "1");
			startActivity(intent1);
			break;
		case R.id.giftRelativeLayout: // 礼品商城
			// The gift center checks the token only. Visitor accounts are let through, unlike the
			// neighbouring entries.
			if (TextUtils.isEmpty(UserSession.getInstance().getToken()))
			{
				loginHelper.setListener(this.loginListener);
				loginHelper.show();
			}
			else
			{
				Intent intent2 = new Intent(UserCenterActivity.this,
						GiftCenterActivity.class);
				startActivity(intent2);
			}
			break;
		case R.id.myMessageRelativeLayout: // 私信
			MobclickAgent.onEvent(context, "myMessage");
			if (PianoApp.isLoggedIn())
			{
				if (UserSession.getInstance().getVisitorFlag().equals("1"))
				{
					Toast.makeText(context, "您是游客账号，请绑定账户",
							Toast.LENGTH_SHORT).show();
				}
				else
				{
					// Opens the chat screen for a signed-in non-visitor, passing an empty string
					// and false.
					Login.getInstance().chat(context, "", false);
				}
			}
			else
			{
				Intent intent3 = new Intent(UserCenterActivity.this,
						LoginActivity.class);
				startActivity(intent3);
			}
			break;
		case R.id.sysMessageRelativeLayout: // 系统消息
			MobclickAgent.onEvent(context, "sysMessage");
			Intent intent5 = new Intent(UserCenterActivity.this,
					SystemMessageActivity.class);
			startActivity(intent5);
			break;
		case R.id.isAutheRelativeLayout: // 实名认证
			if (PianoApp.isLoggedIn()) // 是否已经登录
			{
				if (UserSession.getInstance().getVisitorFlag().equals("1")) // 是否为游客账号
				{
					Toast.makeText(context, "您是游客账号，请绑定账户",
							Toast.LENGTH_SHORT).show();
				}
				else
				{
					// The auth dialog opens only when the status is neither "1" nor "2". For those
					// two statuses the click does nothing, and the label set in refreshLoginState
					// shows the state instead.
					if (!(UserSession.getInstance().getAuthStatus().equals("2") | UserSession.getInstance()
							.getAuthStatus().equals("1"))) // 入驻状态是否不为正在审核或审核通过
					{
						(new AuthDialog(UserCenterActivity.this)).show();
					}
				}
			}
			else
			{
				Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
				Intent intent6 = new Intent(UserCenterActivity.this,
						LoginActivity.class);
				startActivity(intent6);
			}
			break;
		case R.id.settingRelativeLayout: // 设置
			Intent intent7 = new Intent(UserCenterActivity.this,
					SettingActivity.class);
			startActivity(intent7);
			break;
		default:
			break;
		}

	}

	public void refreshUserInfo()
	{
		UserSession session = UserSession.getInstance();
		// Redraws the header from the session, not from the server. A user name of "--" is treated
		// as anonymous: the binding button is hidden and the gold bean text is cleared.
		imageLoader.load(session.getHeadUrl(), headImage);

		if ("--".equals(session.getUserName()))
		{
			bindingButton.setVisibility(View.GONE);
			usernameText.setText("匿名用户");
			goldBeanText.setText("");
		}
		else
		{
			usernameText.setText(session.getUserName());
			usernameText.setVisibility(View.VISIBLE);
			goldBeanText.setText(session.getGoldBean());
		}
	}

	public void showUserInfo(UserInfo info)
	{
		// A null info is ignored and leaves the screen unchanged.
		if (info != null)
		{
			usernameText.setText(info.getUserName());

			imageLoader.load(info.getHeadUrl(), headImage);

			// For the "--" name only the binding button is hidden. The displayed text stays "--"
			// here, unlike refreshUserInfo, which shows the anonymous label.
			if (info.getUserName().equals("--"))
			{
				bindingButton.setVisibility(View.GONE);
			}
			else
			{
				usernameText.setVisibility(View.VISIBLE);
			}

			// refresh() is called on the session first, then the session's head URL is set to the
			// one just displayed.
			UserSession.getInstance().refresh();
			UserSession.getInstance().setHeadUrl(info.getHeadUrl());
		}
	}

	/**
	 * Created when the activity object is constructed, so it already holds this activity when any
	 * click handler passes it to the login dialog.
	 */
	private ResponseListener loginListener = new LoginCallback(
			UserCenterActivity.this);

	public void loadUserStatus()
	{
		// Asks the server for the current user's info. The response goes to UserInfoCallback,
		// which holds this activity.
		AvatarUploadRequest request = new AvatarUploadRequest();
		request.setListener(new UserInfoCallback(this));
		request.request();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// A new MessageFetcher is created on every resume, so returning to this screen fetches
		// messages again with the current session.
		messageFetcher = new MessageFetcher(context, handler);
		messageFetcher.fetch();
		new RecordFetcher(context, handler, null).fetch(1,
				10, UserSession.getInstance().getAccountId(), UserSession.getInstance()
						.getToken());
		// After the two fetches are started, message 45 is posted to the same handler, and the
		// login state is then redrawn from the session on the main thread.
		handler.sendEmptyMessage(45);
		refreshLoginState();
	}

	// 刷新登陆状态
	private void refreshLoginState()
	{
		// Signed-out path: the login button is shown, UserStore is cleared and the header is
		// redrawn from the session. Signed-in path: the login button is hidden, the header is
		// redrawn, and fresh user info is requested.
		if (TextUtils.isEmpty(UserSession.getInstance().getToken()))
		{
			loginButton.setVisibility(View.VISIBLE);
			UserStore.clear();
			loginButton.setVisibility(View.VISIBLE);
			goldBeanText.setText("");
			refreshUserInfo();
		}
		else
		{
			loginButton.setVisibility(View.GONE);
			refreshUserInfo();
			loadUserStatus();
		}

		// 当前用户是游客，显示‘绑定账号’按钮
		if (UserSession.getInstance().getVisitorFlag().equals("1"))
		{
			bindingButton.setVisibility(View.VISIBLE);
		}
		else
		{
			bindingButton.setVisibility(View.GONE);
		}

		// This check runs after the visitor-flag check, so a user name of "1" sets the bind flag
		// and shows the binding button even when the visitor flag hid it.
		if (UserSession.getInstance().getUserName().equals("1"))
		{
			UserSession.getInstance().setBindFlag("1");
			bindingButton.setVisibility(View.VISIBLE);
		}
		// 用户名为“--”时，显示‘匿名用户’用户名
		if (UserSession.getInstance().getUserName().equals("--"))
		{
			usernameText.setText("匿名用户");
		}
		// Maps auth status to the label: empty or "0" asks the user to join, "1" is under review,
		// "3" is rejected, and "2" is approved in the main red colour. Any other value leaves the
		// previous label untouched.
		if (UserSession.getInstance().getAuthStatus().equals(""))
		{
			authText.setText("请入驻弹吧");
			authText.setTextColor(getResources().getColor(
					R.color.thin_gray2));
		}
		else if (UserSession.getInstance().getAuthStatus().equals("0"))
		{
			authText.setText("请入驻弹吧");
			authText.setTextColor(getResources().getColor(
					R.color.thin_gray2));
		}
		else if (UserSession.getInstance().getAuthStatus().equals("1"))
		{
			authText.setText("正在审核中");
			authText.setTextColor(getResources().getColor(
					R.color.thin_gray2));
		}
		else if (UserSession.getInstance().getAuthStatus().equals("3"))
		{
			authText.setText("审核未通过");
			authText.setTextColor(getResources().getColor(
					R.color.thin_gray2));
		}
		else if (UserSession.getInstance().getAuthStatus().equals("2"))
		{
			authText.setText("审核通过");
			authText.setTextColor(getResources().getColor(R.color.main_red));
		}
		// The unread dot shows only when the chat login is active and its total unread count is
		// above zero. Otherwise it is made invisible but keeps its space.
		if (Login.getInstance().isLogin())
		{
			if (Login.getInstance().getUnreadMsgCountTotal() > 0)
			{
				myMessagePoint.setVisibility(View.VISIBLE);
			}
			else
			{
				myMessagePoint.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			myMessagePoint.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onBackPressed()
	{
		Date date = new Date();
		// The first press records its time and shows the exit hint. The state then stays 1, so
		// every later press is timed against the latest firstBackTime.
		if (backPressState == 0)
		{
			firstBackTime = date.getTime();
			backPressState = 1;
			Toast.makeText(context, R.string.main_show_back, Toast.LENGTH_SHORT)
					.show();
		}
		else if (backPressState == 1)
		{
			secondBackTime = date.getTime();
			// Two presses within 2500 ms exit. For example, a first press at 10000 ms and a second
			// at 12000 ms give a gap of 2000, so the app finishes. A second press at 13000 gives a
			// gap of 3000, so 13000 becomes the new first press and the hint shows again.
			if (secondBackTime - firstBackTime <= 2500)
			{
				((Activity) context).finish();
				backPressState = 0;
				// The session releases the current download task before System.exit ends the
				// process.
				UserSession.getInstance().release(DownloadTask.current);
				System.exit(0);
			}
			else
			{
				backPressState = 1;
				firstBackTime = date.getTime();
				Toast.makeText(context, R.string.main_show_back,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
