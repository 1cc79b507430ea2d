/*
 * Drives the personal settings screen: onCreate reads the installed version, starts a
 * recommendation list request that reports to messageHandler, and fills the header from
 * UserSession. Its rows and buttons all route into the single onClick switch. onResume re-reads
 * the session so that a login or logout done elsewhere shows up when the screen returns. Changing
 * the avatar is a chain of activity results: album or camera, then ClipActivity, then the clipped
 * bytes are written to the picker's output file and uploaded. Update checks report back to this
 * activity's onResponse and onFailure, while login, logout, deletion and upload outcomes go to
 * small callback objects that hold this activity.
 */
package com.lorritix.piano.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.piano.app.AppConfig;
import com.lorritix.piano.app.AppSession;
import com.lorritix.piano.app.LoginHelper;
import com.lorritix.piano.app.PianoApp;
import com.lorritix.piano.callback.ActionCallback;
import com.lorritix.piano.dialog.LoginDialog;
import com.lorritix.piano.dialog.UserProfile;
import com.lorritix.piano.download.DownloadTask;
import com.lorritix.piano.gallery.ClipActivity;
import com.lorritix.piano.listener.ResponseListener;
import com.lorritix.piano.model.DownloadState;
import com.lorritix.piano.session.UserSession;
import com.lorritix.piano.util.BitmapUtil;
import com.lorritix.piano.util.ImageLoader;
import com.lorritix.piano.util.ToastUtil;
import com.lorritix.piano.views.ExchangeDialog;
import com.lorritix.piano.views.PhotoPicker;
import com.lorritix.piano.views.RoundHeadImage;
import com.lorritix.pianostave.R;
import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**个人设置界面
 */
public class SettingActivity extends MyBaseActivity implements View.OnClickListener,View.OnLongClickListener,ResponseListener {

	/**
	 * Icon for the mobile-data flag stored in UserSession as a string: "false" shows my_set_up_on
	 * and "true" shows my_set_up_off.
	 */
	private ImageView wifiSwitch;
	private RelativeLayout  suggestLayout,updateLayout,questionsLayout,recommendLayout,aboutLayout ; //建议 更新 常见问题 推荐 关于 
	private RelativeLayout usernameLayout,bookPathLayout,deleteLayout;
	/**
	 * Filled in onCreate from PackageManager and left null if the lookup fails; the version text
	 * on screen comes from AppSession instead.
	 */
	private String versionName ;  
	private ImageButton closeButton;//返回按钮
	Button cancellationButton;
	LinearLayout cancelLayout; //退出登录包裹
	TextView lineSplitText; //分割线
	/**
	 * Rebuilt in onResponse each time the server reports a newer version; its button actions go to
	 * updateCallback.
	 */
	private UserProfile updateDialog; //更新 升级 对话框
	/**
	 * Set from the response's "Link" field just before the upgrade dialog opens, so the update
	 * callback can read it afterwards.
	 */
	String downloadLink;   //APK下载地址
	TextView usernameText;
	RoundHeadImage headImage;
	GridView recommendGrid;
	List<Map<String, String>> recommendList;
	ImageLoader imageLoader;
	ScrollView scrollView;
	ImageView loginButton;
	private LoginDialog userHelper;
	/**
	 * Holds the request codes, output file, image URI and file name that onActivityResult matches
	 * to tell the picker's steps apart.
	 */
	private PhotoPicker photoHelper;//头像图片选择
	/**
	 * Set when a clipped or cropped head image is applied, and passed to the upload.
	 */
	private File imageFile;
	private File externalStorageDir = Environment.getExternalStorageDirectory();
	int pageIndex = 1;
	Context context;

	/**
	 * Created in initView with this activity as listener, so update results arrive in onResponse
	 * or onFailure.
	 */
	private com.lorritix.piano.request.UpdateCheckRequest updateRequester;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_setting);
		// 获取当前版本信息
		PackageManager pm = getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Must be assigned before the login dialog, the recommendation request and the picker
		// below are built, since each is given this context.
		context=this;
		userHelper = new LoginDialog(context);
		// Loads page 1 with 10 items; messageHandler is a field initializer, so it already exists
		// when it is passed here.
		com.lorritix.piano.request.RecommendListRequest gtr=new com.lorritix.piano.request.RecommendListRequest(context, messageHandler);
		gtr.load(1,10);

		photoHelper = new PhotoPicker(context);

		// Must run before the header code below, which uses headImage and usernameText found in
		// initView.
		initView();

		imageLoader = new ImageLoader(Glide.with(this));
		imageLoader.setDefaultImage(R.drawable.tourist_login_bg);


		UserSession userSession= UserSession.getInstance();
		// The session uses "--" as its no-photo value, and then the tourist placeholder is shown
		// instead of loading a URL.
		if (!UserSession.getInstance().getPhoto().equals("--")) {
			imageLoader.displayImage(userSession.getPhoto(), headImage);

		} else {
			headImage.setImageResource(R.drawable.tourist_login_bg);

		}


		// A nickname of "--" means there is no name to show, so the text is hidden.
		if (userSession.getNickname().equals("--")) {
			usernameText.setVisibility(View.GONE);

		} else {
			usernameText.setVisibility(View.VISIBLE);
			usernameText.setText(userSession.getNickname());

		}

	}
	
	
	@Override
	public void initView() {
		// Registering this activity routes the later update check's reply to onResponse.
		updateRequester = new com.lorritix.piano.request.UpdateCheckRequest();
		updateRequester.setListener(this);
		
		suggestLayout = (RelativeLayout)findViewById(R.id.suggestlayout);
		updateLayout = (RelativeLayout)findViewById(R.id.updatelayout);
		questionsLayout =(RelativeLayout)findViewById(R.id.questons);
		cancellationButton = (Button)findViewById(R.id.cancellation);
		recommendLayout = (RelativeLayout)findViewById(R.id.recommendApplication);
		aboutLayout = (RelativeLayout)findViewById(R.id.guanyu);
		bookPathLayout = (RelativeLayout)findViewById(R.id.bookPath);
		closeButton=(ImageButton)findViewById(R.id.close);
		recommendGrid = (GridView)findViewById(R.id.recommendGrid);
		headImage=(RoundHeadImage)findViewById(R.id.usercenter_head);
		usernameText=(TextView)findViewById(R.id.username);
		scrollView=(ScrollView)findViewById(R.id.myscrollView);
		usernameLayout=(RelativeLayout)findViewById(R.id.usernameLayout); 
		loginButton = (ImageView)findViewById(R.id.login_btn);
		wifiSwitch=(ImageView) findViewById(R.id.wifiswitch);
		lineSplitText = (TextView)findViewById(R.id.line_split_bg);
		cancelLayout = (LinearLayout)findViewById(R.id.cancel_layout);
		// With an empty user key the logout controls are hidden and the separator line shown;
		// onResume later decides the same by nickname.
		if (UserSession.getInstance().getUserKey().equals("")) {
			cancellationButton.setVisibility(View.GONE);
			cancelLayout.setVisibility(View.GONE);
			lineSplitText.setVisibility(View.VISIBLE);

		} 

		TextView text = (TextView) findViewById(R.id.cv_tv);
		// The version label is formatted into the setting_curversion string from AppSession's
		// version name.
		String versionCode1 = new AppSession(context).getVersionName();
		text.setText(String.format(getResources().getString(R.string.setting_curversion),versionCode1));
		aboutLayout.setOnClickListener(this);
		wifiSwitch.setOnClickListener(this);
		// The about row takes both gestures: a click opens the about screen and a long press shows
		// market and version info.
		aboutLayout.setOnLongClickListener(this);
		bookPathLayout.setOnClickListener(this);
		recommendLayout.setOnClickListener(this);
		questionsLayout.setOnClickListener(this);
		suggestLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		cancellationButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		usernameText.setOnClickListener(this);
		usernameLayout.setOnClickListener(this);
		headImage.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		deleteLayout= (RelativeLayout) findViewById(R.id.delete_rl);
		deleteLayout.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on each return to this screen, so it rebuilds the logged-in
		// state: with a real nickname, name and logout show and the login button goes INVISIBLE,
		// keeping its layout space.
		UserSession userSession = UserSession.getInstance();
		if (!userSession.getNickname().equals("--")) {
			usernameText.setVisibility(View.VISIBLE);
			usernameText.setText(userSession.getNickname());
			cancellationButton.setVisibility(View.VISIBLE);
			cancelLayout.setVisibility(View.VISIBLE);
			lineSplitText.setVisibility(View.GONE);
			loginButton.setVisibility(View.INVISIBLE);

		} else {
			usernameText.setVisibility(View.GONE);
			cancellationButton.setVisibility(View.GONE);
			cancelLayout.setVisibility(View.GONE);
			lineSplitText.setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.VISIBLE);

		}

		if (!userSession.getPhoto().equals("--")) {
			imageLoader.displayImage(userSession.getPhoto(), headImage);
		} else {
			// Unlike onCreate, the no-photo case here sets the background rather than the image.
			headImage.setBackgroundResource(R.drawable.usercenter_head_pressed);
		}
		refreshWifiSwitch();
	}

	/**
	 * Maps the stored string to an icon; a value other than "false" or "true" leaves the icon as
	 * it is.
	 */
	private void refreshWifiSwitch() {
		if (UserSession.getInstance() != null) {
			UserSession userSession = UserSession.getInstance();
			if ("false".equals(userSession.getAllowExpendData())) {
				wifiSwitch.setImageResource(R.drawable.my_set_up_on);
			} else if ("true".equals(userSession.getAllowExpendData())) {
				wifiSwitch.setImageResource(R.drawable.my_set_up_off);
			}

		}
	}

	/**
	 * The argument is the new stored value: true shows the off drawable and false the on drawable,
	 * the same mapping refreshWifiSwitch uses.
	 */
	private void setWifiSwitch(boolean view) {
		if (!view) {
			wifiSwitch.setImageResource(R.drawable.my_set_up_on);
		} else {
			wifiSwitch.setImageResource(R.drawable.my_set_up_off);
		}

	}


	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		case R.id.usercenter_head:
			// 上传头像
			if (!PianoApp.isLoggedIn()) {
				LoginHelper.showLogin(context, loginCallback, userHelper);
				return;
			}
			// The keyboard is hidden before the picker opens so it does not cover it.
			if (getCurrentFocus() != null)
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			// "head.jpg" is the marker that onActivityResult checks before clipping, showing and
			// uploading the head image.
			photoHelper.setFileName("head.jpg");
			photoHelper.showPicker(headImage);
			break;
		case R.id.login_btn:
			// 登录
			if (!PianoApp.isLoggedIn()) {
				LoginHelper.showLogin(context, loginCallback, userHelper);
			} else {
				return;
			}
			break;
		case R.id.updatelayout:
			// Sends user id, version name, user key and market code; the reply is handled in
			// onResponse.
			updateRequester.checkUpdate(UserSession.getInstance().getUserId(), AppSession.getInstance(context).getVersionName(),
        			UserSession.getInstance().getUserKey(), AppConfig.marketCode);
			break;
		case R.id.username:
			showChangeUsernameDialog(context);
			break;
		case R.id.wifiswitch:
			// Flips the stored string and the icon together, for example "false" becomes "true"
			// and the off drawable; any other stored value is left untouched.
			if (UserSession.getInstance() != null) {
				UserSession userSession = UserSession.getInstance();
				if ("false".equals(userSession.getAllowExpendData())) {
					userSession.setAllowExpendData("true");
					setWifiSwitch(true);
				} else if ("true".equals(userSession.getAllowExpendData())) {
					userSession.setAllowExpendData("false");
					setWifiSwitch(false);
				}

			}
			break;
		case R.id.questons:
			startActivity(new Intent(context, NormalQuestionActivity.class));
			break;
		case R.id.suggestlayout:
			startActivity(new Intent(SettingActivity.this,AdviceFeedbackActivity.class));
			break;		
		case R.id.guanyu://关于我们
			startActivity(new Intent(context, AboutUsActivity.class));
			break;
		case R.id.delete_rl:
			//清除音色库
			//先取消所有soundfont相关的下载任务
			DownloadState state = DownloadTask.stateMap.get("sf");
			List<DownloadTask> dList = DownloadTask.taskMap.get("sf");
			if(dList != null && dList.size() > 0) {
				for(int i=0; i < dList.size(); i++) {
					dList.get(i).cancelled = true;
					dList.get(i).running = false;
				}
				if (DownloadTask.taskMap.get("sf") != null)
					DownloadTask.taskMap.remove("sf");
				if (DownloadTask.stateMap.get("sf") != null)
					DownloadTask.stateMap.remove("sf");
			}
			// listFiles returns null when the path is not a directory or cannot be read, so null
			// and empty both give the "does not exist" toast; otherwise a confirm dialog hands the
			// choice to SettingDeleteSoundfontCallback.
			File sfdic = new File(PianoApp.dataDir + "soundfont/");
			if(sfdic != null && sfdic.listFiles() != null) {
				if(sfdic.listFiles().length == 0) {
					Toast.makeText(context,"音色库不存在！",Toast.LENGTH_SHORT).show();
					return;
				}
				else{
					new com.lorritix.piano.dialog.ConfirmDialog(context, "是否删除音色库",
							new SettingDeleteSoundfontCallback(this), "提示", "取消", "确定").showDialog();
				}
			}
			else{
				Toast.makeText(context,"音色库不存在！",Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.bookPath:
			new com.lorritix.piano.dialog.BookPathDialog(context).showDialog();
			break;
		case R.id.cancellation:
			// Account type "1" gets a warning about losing history and mode 1, any other account a
			// plain confirm with mode 0; both report to cancelCallback.
			if (UserSession.getInstance().getAccountType().equals("1")) {
				new com.lorritix.piano.dialog.LogoutDialog(context, "游客账号退出后将清除历史数据，建议您绑定账号。", cancelCallback, 1).showDialog();
				return;
			}
			new com.lorritix.piano.dialog.LogoutDialog(context, "是否退出登录", cancelCallback, 0).showDialog();
			break;
		case R.id.recommendApplication:
			startActivity(new Intent(context, RecommendApplicationActivity.class));
			break;
		}

	}


	
	/**
	 * A field initializer, so it exists before onCreate passes it to the recommendation request.
	 */
	private Handler messageHandler=new SettingRecommendHandler(this);
	
	/**
	 * Opens the rename dialog showing the current name from usernameText; the done and close
	 * buttons share one listener that also receives the input field and the dialog.
	 */
	public void showChangeUsernameDialog(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_change_username, null);
		final ExchangeDialog mDialog = new ExchangeDialog(this, R.style.dialog, view);
		ImageButton fn = (ImageButton) view.findViewById(R.id.usercenter_changename_done);
		ImageButton cn = (ImageButton) view.findViewById(R.id.usercenter_changename_close);
		EditText i = (EditText) view.findViewById(R.id.usercenter_changename_input);
		TextView currentname = (TextView) view.findViewById(R.id.usercenter_currentname);
		currentname.setText(usernameText.getText());
		
		SettingUsernameClickListener listener = new SettingUsernameClickListener(this, fn, i, mDialog, cn);

		
		fn.setOnClickListener(listener);
		cn.setOnClickListener(listener);
		mDialog.show();

	}
	
	
	@Override
	public boolean onLongClick(View v) {
		// Returning false leaves the long press unconsumed; the info dialog has no callback, so it
		// only displays.
		switch (v.getId()) {
		case R.id.guanyu:
			String message = "市场号："+AppConfig.marketCode+"\n" + "版本code：" + AppSession.getInstance(context).getVersionCode();
			new com.lorritix.piano.dialog.InfoDialog(context,message, null, "App信息", "取\t\t消", "确\t\t定").showDialog();
		}
		return false;
	}

	private static String helpUrl="http://api.piano-service.example/services/syshelp.ashx";
	private static String helpUrlBackup="http://api.piano-service.example/services/syshelp.ashx";

	public boolean checkNickname(String nickname) {
		int onlyNum = 0;
		int chineseNum = 0;
		int enNum = 0;
		int len = 0;
		if (nickname != null && !nickname.isEmpty()) {
			String fristLetter = "";
			Pattern pat = null;
			Matcher mat = null;
			for (int i = 0; i < nickname.length(); i++) {
				if (i + 1 <= nickname.length()) {
					String substring = nickname.substring(i, i + 1);
					pat = Pattern.compile("[0-9]*");
					mat = pat.matcher(substring);
					if (mat.matches()) {
						onlyNum++;
					}

					pat = Pattern.compile("[a-zA-Z]");
					mat = pat.matcher(substring);
					if (mat.matches()) {
						enNum++;
					}

					pat = Pattern.compile("[\u4e00-\u9fa5]");
					mat = pat.matcher(substring);
					if (mat.matches()) {
						chineseNum++;
					}
				}
			}
			// Only the first character decides the digit-first rule, recorded as len = -1 and
			// checked last.
			fristLetter = nickname.substring(0, 1);
			pat = Pattern.compile("[0-9]*");
			mat = pat.matcher(fristLetter);
			if (mat.matches()) { //以数字开头
				len = -1;
			}
		}
		if (chineseNum > 8) {
			ToastUtil.showToast(context,"不得超过8个汉字");
			return false;
		}
		if (onlyNum > 0 && enNum == 0 && chineseNum == 0) {
			ToastUtil.showToast(context,"不能纯数字");
			return false;
		}
		// Chinese characters weigh two: 8 Chinese pass the first rule but weigh 16 and fail here,
		// while 14 letters weigh 14 and pass.
		if (chineseNum * 2 + onlyNum + enNum > 14) {
			ToastUtil.showToast(context, "不能超过14个字节");
			return false;
		}
		if (nickname != null && !nickname.isEmpty() && chineseNum + onlyNum + enNum == 0) {
			ToastUtil.showToast(context, "昵称只允许英文中文和数字,且不能用数字开头");
			return false;
		}
		if (len == -1) {
			ToastUtil.showToast(context, "昵称只允许英文中文和数字,且不能用数字开头");
			return false;
		}

		return true;
	}
	
	
	

	
	private ActionCallback cancelCallback=new SettingLogoutCallback(this);
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 3 with result 1000 only refreshes the logout controls from the user key.
		if (requestCode == 3 && resultCode == 1000) {
			if (UserSession.getInstance().getUserKey().equals("")) {
				cancellationButton.setVisibility(View.GONE);
				cancelLayout.setVisibility(View.GONE);
				lineSplitText.setVisibility(View.VISIBLE);

			} else {
				cancellationButton.setVisibility(View.VISIBLE);
				cancelLayout.setVisibility(View.VISIBLE);
				lineSplitText.setVisibility(View.GONE);
			}
		
		}
			else if (requestCode == photoHelper.albumRequestCode) {// 相机相册
			// 做相册截图
			if (data != null) {
				// The album path is decoded at a quarter of its size with orientation corrected;
				// for the head image it is then handed to ClipActivity, and any failure shows a
				// read-error toast.
				if (data.getStringExtra("imagePath") != null) {
					try {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = false;
						options.inPurgeable = true;
						options.inSampleSize = 4;
						Bitmap bmImg = BitmapFactory.decodeFile(
								data.getStringExtra("imagePath"), options);
						BitmapUtil.correctOrientation(bmImg,
								data.getStringExtra("imagePath"));
						if (photoHelper.fileName.equals("head.jpg")) {
							Intent intent = new Intent(context,
									ClipActivity.class);
							intent.putExtra("imagePath",
									data.getStringExtra("imagePath"));
							intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
							startActivityForResult(intent,
									photoHelper.clipRequestCode);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, "图片读取失败！", Toast.LENGTH_SHORT).show();
					}
				}
			}

		} else if (requestCode == photoHelper.clipRequestCode) { // 裁剪之后的数据
			// ClipActivity returns the clipped JPEG bytes under "bitmap"; only if they decode are
			// they shown, written to the picker's output file and then uploaded.
			if (data != null) {
				byte[] tmhead = data.getByteArrayExtra("bitmap");
				Bitmap bmp = BitmapFactory.decodeByteArray(tmhead, 0,
						tmhead.length);
				if (bmp != null) {
					try {
						if (photoHelper.fileName.equals("head.jpg")) {
							imageFile= photoHelper.outputFile;
								headImage.setImageBitmap(BitmapUtil
										.resizeBitmap(bmp,
												headImage
														.getWidth(),
												headImage.getHeight()));
						}

						// 将二进制文件保存到本地
						FileOutputStream qiniuOutuploadImageFileStream = new FileOutputStream(
								photoHelper.outputFile);
						// The stream is closed even if the write fails; an IOException skips the
						// upload, since it is caught after the whole block.
						try {
							qiniuOutuploadImageFileStream.write(tmhead);
						} finally {
							qiniuOutuploadImageFileStream.close();
						}
						String userid = getUserId();
						String userkey = getUserKey();
					/*尺寸压缩*/
						if (bmp != null) {  
							headImage.setImageBitmap(scaleBitmap(bmp,  
									RoundHeadImage.HEAD_WIDTH, RoundHeadImage.HEAD_HEIGHT));  
						} 
						// imageFile is set only for "head.jpg", and the file write above happens
						// first so the upload sends the new bytes.
						uploadHeadImage(userid, userkey, imageFile);
					 }catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else if (requestCode == photoHelper.cameraRequestCode) { // 相机
			if (photoHelper.hasSdCard()) {
				// A result code of 0, the platform's cancel value, skips processing of the photo.
				if (resultCode != 0) {
					try {
						// The camera image is read from imageUri at a quarter size, orientation
						// corrected, rewritten to the output file at JPEG quality 100, and its
						// path sent to ClipActivity.
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = false;
						options.inPurgeable = true;
						options.inSampleSize = 4;
						InputStream in = getContentResolver()
								.openInputStream(photoHelper.imageUri);
						Bitmap bitmap;
						try {
							bitmap = BitmapFactory.decodeStream(in, null, options);
						} finally {
							if (in != null) {
								in.close();
							}
						}
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 10, baos);
						bitmap = BitmapUtil.correctOrientation(bitmap,
								photoHelper.outputFile.getPath());
						FileOutputStream out = new FileOutputStream(
								photoHelper.outputFile);
						try {
							bitmap.compress(
									Bitmap.CompressFormat.JPEG, 100, out);
						} finally {
							out.close();
						}
						if (photoHelper.fileName.equals("head.jpg")) {
							Intent intent = new Intent(context,
									ClipActivity.class);
							intent.putExtra("imagePath",
									photoHelper.outputFile.getPath());
							intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
							startActivityForResult(intent,
									photoHelper.clipRequestCode);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, "图片读取失败！", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(context,"未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == photoHelper.cropRequestCode) { // 剪切
			// The crop result is read at full size from imageUri and shown for the head image;
			// this branch does not upload.
			if (data != null) {
				try {
					InputStream in = getContentResolver()
							.openInputStream(photoHelper.imageUri);
					Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						if (in != null) {
							in.close();
						}
					}
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 10, baos);
					if (photoHelper.fileName.equals("head.jpg")) {
						imageFile=photoHelper.outputFile;
						headImage.setImageBitmap(BitmapUtil.resizeBitmap(
								bitmap, headImage.getWidth(),
								headImage.getHeight()));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
		// The superclass is called last for every request code, including ones handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

 	
 	/**
 	 * 点击裁剪之后进行尺寸压缩
 	 */
 	public Bitmap scaleBitmap(Bitmap bitmap, int newWidth,int newHeight) {  
        // Scales each axis on its own, so aspect ratio is not kept: 400x200 to 100x100 uses
        // factors 0.25 and 0.5 and gives 100x100.
        int width = bitmap.getWidth();  
        int height = bitmap.getHeight();  
        // 计算缩放比例  
        float scaleWidth = ((float) newWidth) / width;  
        float scaleHeight = ((float) newHeight) / height;  
        // 取得想要缩放的matrix参数  
        Matrix matrix = new Matrix();  
        matrix.postScale(scaleWidth, scaleHeight);  
        // 得到新的图片  
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,  
                true);
        return bitmap;  
    }  
 	
 	/**
 	 * 上传图片
 	 */
 	private void uploadHeadImage(String userId, String userKey,
 			File file) {
 		// A new requester is built for each upload, and its callback gets the file; a
 		// FileNotFoundException from upload is only logged.
 		com.lorritix.piano.request.AvatarUploadRequest uploadRequester = new com.lorritix.piano.request.AvatarUploadRequest();
 		uploadRequester.setListener(new SettingAvatarUploadCallback(this, file));
 		try {
			uploadRequester.upload(userId, userKey,file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
 	}
 	
 	/**
 	 * Read from the session singleton at call time, so it reflects any login made since the screen
 	 * opened.
 	 */
 	final String getUserId(){
 		return UserSession.getInstance().getUserId();
 	}
 	
 	final String getUserKey() {
 		return UserSession.getInstance().getUserKey();
 	}
 	
 	
	
	
	
	private ActionCallback loginCallback=new SettingLoginCallback(this);
	
	private Handler updateHandler=new SettingUpdateHandler(this);
	
	/**
	 * Given to each upgrade dialog built in onResponse.
	 */
	private ActionCallback updateCallback=new SettingUpdateCallback(this);
	
	@Override
	public void onFailure(Object request, int errorCode) {
		// Closes the progress indicator first so it does not stay on screen behind the error
		// toast.
		ToastUtil.dismissProgress();
		Toast.makeText(context, "网络不正常", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onResponse(Object request, JSONObject response) {
		ToastUtil.dismissProgress();

		try {
			// State "0" shows the server message; "1" or "2" needs a non-null data object whose
			// Link, Name and Memo fill the upgrade dialog; any other state shows the message
			// briefly. A missing key throws JSONException, which is only logged, so no dialog
			// appears.
			String state = response.getString("state");
			String message = response.getString("message");
			if (state.equals("0")) {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			} else if (state.equals("1") || state.equals("2")) {
				JSONObject data = null;
				if(response.has("data") && !response.isNull("data")){
					data = response.getJSONObject("data");
				}
				if (data == null) {
					Toast.makeText(context, "数据错误", Toast.LENGTH_LONG).show();
				} else {
					String url = data.getString("Link");
					String version = data.getString("Name");
					String detail = data.getString("Memo");
					downloadLink = url;
					updateDialog = new UserProfile(context, updateCallback, "发现新版本 v" + version, detail);
					updateDialog.showDialog();
				}
			} else {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
