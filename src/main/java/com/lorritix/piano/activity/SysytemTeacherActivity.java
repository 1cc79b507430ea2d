/*
 * Shows one recording's detail screen: onCreate reads the record's metadata from the launching
 * Intent's extras, and initViews builds the views, showing or hiding them according to IsMarked
 * and MarkResult. Playback is handed to MediaPlayerController, which drives the seek bar, the
 * play-state icon and the two time labels. Every onResume refreshes the praise and comment counts
 * through RecordApi, using callback objects that hold this activity, and loads the record info
 * only while hasLoaded is false. onClick dispatches by view id. onPause and onDestroy pause and
 * release the player and set the static MediaPlayerController.paused flag.
 */
package com.lorritix.piano.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorritix.piano.user.UserSession;
import com.lorritix.piano.dialog.AppointDialogHelper;
import com.lorritix.piano.dialog.CarouselLoader;
import com.lorritix.piano.dialog.ShareDialog;
import com.lorritix.piano.api.RecordApi;
import com.lorritix.piano.util.ImageLoader;
import com.lorritix.piano.util.MediaPlayerController;
import com.lorritix.piano.util.TimeFormatter;
import com.lorritix.pianostave.R;

import java.io.FileNotFoundException;

public class SysytemTeacherActivity extends Activity implements
		OnClickListener {
	/**
	 * While false, each onResume also calls recordCounter.init and loadRecordInfo. The field is
	 * package-private, so other classes in this package can read or change it.
	 */
	boolean hasLoaded = false;
	Context context;

	/**
	 * Comes from the "RecordID" extra and identifies the record in every RecordApi call, in the
	 * share link and in the extra passed to MoresCommentActivity.
	 */
	String recordId;
	/**
	 * These come from the "BookID" and "StaffID" extras; the morePopup click uses them to decide
	 * whether the quote entry and its struck-through label are hidden.
	 */
	String bookId, staffId;

	private LinearLayout textContainer;
	private String staffName;

	// record info
	String recordName, recordUrl, accountName;
	private String organization;
	private String teacherAccountName;
	/**
	 * Shown as-is in praiseView; a null extra leaves the view with no text.
	 */
	String praiseCount;
	/**
	 * Only "Pass", "Fail" and "Error" are recognised; any other value is handled the same as null.
	 */
	private String markResult;
	private String commentCount;

	private ImageView shareView;
	private ImageView commentStateView;
	private Button commentEditButton;
	private SeekBar progressSeekBar;

	TextView praiseView, commentTextView;
	private TextView reviewInfoView;

	// media controller
	ImageLoader playerHelper;
	String accountId;
	ImageView mediaStateView;
	MediaPlayerController mediaController;
	LinearLayout imageContainer;

	CarouselLoader recordCounter;
	private int screenWidth;
	private String uploadDate;
	/**
	 * Only the exact string "2" counts as marked; any other value, or null, selects the waiting
	 * layout in initViews.
	 */
	private String isMarked;

	PopupWindow morePopupWindow;
	/**
	 * The share click does nothing while this is null.
	 */
	String shareImageUrl;
	ImageView collectView;
	private View morePopupView;
	private ImageView morePopupButton;
	TextView quoteButton;
	TextView strikeTextView;
	/**
	 * Created at construction with a reference to this activity.
	 */
	Handler handler = new TeacherActivityHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// The content view must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.activity_teacherlist_new);
		context = this;
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
		RelativeLayout relativeLayout12 = (RelativeLayout) findViewById(R.id.relativeLayout12);

		// The layout holds two alternative headers; this screen uses relativeLayout1 and hides
		// relativeLayout12.
		relativeLayout.setVisibility(View.VISIBLE);
		relativeLayout12.setVisibility(View.GONE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;// 手机屏幕的宽度
		imageContainer = (LinearLayout) findViewById(R.id.imageViews);
		textContainer = (LinearLayout) findViewById(R.id.text);
		playerHelper = new ImageLoader(context);
		// get data
		recordId = getIntent().getStringExtra("RecordID");
		accountId = getIntent().getStringExtra("AccountID");
		recordName = getIntent().getStringExtra("RecordName");
		praiseCount = getIntent().getStringExtra("PraiseCount");
		markResult = getIntent().getStringExtra("MarkResult");
		recordUrl = getIntent().getStringExtra("RecordUrl");
		accountName = getIntent().getStringExtra("AccountName");
		organization = getIntent().getStringExtra("Organization");
		teacherAccountName = getIntent().getStringExtra("TAccountName");
		commentCount = getIntent().getStringExtra("CommentCount");
		uploadDate = getIntent().getStringExtra("UploadDate");
		isMarked = getIntent().getStringExtra("IsMarked");
		isMarked = getIntent().getStringExtra("IsMarked");

		bookId = getIntent().getStringExtra("BookID");
		staffId = getIntent().getStringExtra("StaffID");
		staffName = getIntent().getStringExtra("StaffName");

		progressSeekBar = (SeekBar) this
				.findViewById(R.id.skbProgress);

		TextView time = (TextView) this.findViewById(R.id.textView1);
		TextView all = (TextView) this.findViewById(R.id.textViewAll);
		// Clears both the played and the buffered progress before the controller takes over the
		// bar.
		progressSeekBar.setProgress(0);
		progressSeekBar.setSecondaryProgress(0);
		mediaStateView = (ImageView) this
				.findViewById(R.id.mediaState);
		// init media controller
		mediaController = new MediaPlayerController(
				progressSeekBar, mediaStateView, window, time,
				all);
		recordCounter = new CarouselLoader();
		// play the intent's data uri when launched with "isLoad"
		if (getIntent().getStringExtra("isLoad") != null) {
			mediaController.setDataSource(getIntent().getDataString());
			imageContainer.removeAllViews();
			ImageView teacherImageView = new ImageView(context);
			teacherImageView.setImageResource(R.drawable.record_user_detail_bg);
			imageContainer.addView(teacherImageView);
		}

		// Must run after the extras are read, because initViews uses praiseCount, isMarked,
		// markResult, uploadDate and the other record fields.
		initViews();
	}

	private void initViews() {
		// element start
		ImageButton backButton = (ImageButton) findViewById(R.id.close);
		collectView = (ImageView) findViewById(R.id.collect);
		shareView = (ImageView) findViewById(R.id.share);
		morePopupButton = (ImageView) findViewById(R.id.morePopup);
		praiseView = (TextView) findViewById(R.id.praise);
		praiseView.setText(praiseCount);
		praiseView.setOnClickListener(this);
		TextView tvWaitTeacher = (TextView) findViewById(R.id.waitTeacher);
		commentStateView = (ImageView) findViewById(R.id.commentState);
		ImageView moreCommentButton = (ImageView) findViewById(R.id.moreComment);
		TextView nameView = (TextView) findViewById(R.id.creator);
		TextView timeView = (TextView) findViewById(R.id.time);
		TextView recordNameText = (TextView) findViewById(R.id.recordName);
		recordNameText.setText(staffName);

		commentEditButton = (Button) findViewById(R.id.commentEditText);
		// With TYPE_NULL no soft keyboard opens; a click on this button only pauses playback,
		// through onClick.
		commentEditButton.setInputType(InputType.TYPE_NULL);
		commentEditButton.setOnClickListener(this);

		// element listeners
		backButton.setOnClickListener(this);
		// Both text views are built in code and added to textContainer later, reviewInfoView
		// first, so the reviewer line sits above the comment text.
		commentTextView = new TextView(context);
		commentTextView.setLineSpacing(0, 1.2f);
		reviewInfoView = new TextView(context);

		// Three layouts follow. When not marked, share, praise, comment controls and collect are
		// hidden and the waiting label is shown. When marked with a result other than Pass or
		// Fail, the same controls are hidden but the comment text stays visible. When marked with
		// Pass or Fail, only share is made visible here.
		if (isMarked == null || !isMarked.equals("2")) {
			shareView.setVisibility(View.INVISIBLE);
			tvWaitTeacher.setVisibility(View.VISIBLE);
			tvWaitTeacher.setFocusable(false);
			tvWaitTeacher.setClickable(false);

			praiseView.setFocusable(false);
			praiseView.setClickable(false);
			praiseView.setVisibility(View.INVISIBLE);

			commentStateView.setVisibility(View.GONE);
			commentEditButton.setVisibility(View.GONE);
			moreCommentButton.setVisibility(View.INVISIBLE);
			morePopupButton.setVisibility(View.INVISIBLE);
			commentTextView.setVisibility(View.GONE);

			// 按下时显示
			praiseView.setTextColor(getResources().getColor(
					R.color.praisetextpressdown));
			Drawable topDrawable = null;
			topDrawable = getResources().getDrawable(
					R.drawable.unsystemlist_praise);
			// setCompoundDrawables uses the drawable's own bounds, so without setBounds the icon
			// would be drawn at zero size.
			topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(),
					topDrawable.getMinimumHeight());
			praiseView.setCompoundDrawables(topDrawable, null, null, null);
			praiseView.setBackgroundColor(getResources().getColor(
					R.color.praisepressdown));

			collectView.setVisibility(View.INVISIBLE);
		} else {
			// Example: isMarked "2" with markResult "Error" takes this branch, so praise and share
			// stay hidden even though a reviewer line is set further down.
			if (markResult == null
					|| (!markResult.equals("Pass") && !markResult.equals("Fail"))) {
				shareView.setVisibility(View.INVISIBLE);
				praiseView.setFocusable(false);
				praiseView.setClickable(false);
				praiseView.setVisibility(View.INVISIBLE);
				// 按下时显示
				praiseView.setTextColor(getResources().getColor(
						R.color.praisetextpressdown));
				Drawable topDrawable = null;
				topDrawable = getResources().getDrawable(
						R.drawable.unsystemlist_praise);
				topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(),
						topDrawable.getMinimumHeight());
				praiseView.setCompoundDrawables(topDrawable, null, null, null);
				praiseView.setBackgroundColor(getResources().getColor(
						R.color.praisepressdown));

				commentStateView.setVisibility(View.GONE);
				commentEditButton.setVisibility(View.GONE);
				moreCommentButton.setVisibility(View.INVISIBLE);
				morePopupButton.setVisibility(View.INVISIBLE);
				commentTextView.setVisibility(View.VISIBLE);
				praiseView.setTextColor(getResources().getColor(
						R.color.praisetextpressdown));
				praiseView.setBackgroundColor(getResources().getColor(
						R.color.praisepressdown));

				collectView.setVisibility(View.INVISIBLE);
			} else {
				shareView.setVisibility(View.VISIBLE);
			}
		}

		commentTextView.setTextColor(Color.BLACK);
		commentTextView.setPadding(20, 0, 20, 0);

		reviewInfoView.setText("");
		reviewInfoView.setTextColor(Color.RED);
		reviewInfoView.setPadding(20, 0, 20, 0);

		textContainer.addView(reviewInfoView);
		textContainer.addView(commentTextView);
		nameView.setText(accountName);
		nameView.setTextColor(Color.GRAY);

		// uploadDate must be a decimal long string; a null or malformed value makes Long.parseLong
		// throw NumberFormatException and the activity fails in onCreate.
		timeView.setText(""
				+ TimeFormatter.format(Long.parseLong(uploadDate)));
		// The state icon is hidden first and only made visible for a known result. Pass and Fail
		// each set their own image, while Error shows the icon with whatever image the layout
		// gives it.
		commentStateView.setVisibility(View.GONE);
		if (markResult != null && markResult.equals("Pass")) {
			commentStateView.setVisibility(View.VISIBLE);
			// The reviewer line is built from the organization and teacher extras; a null extra is
			// concatenated as the text "null".
			reviewInfoView.setText("该录音由" + organization + ","
					+ teacherAccountName + "审核");
			commentStateView.setImageResource(R.drawable.evaluate04);
		} else if (markResult != null && markResult.equals("Fail")) {
			commentStateView.setVisibility(View.VISIBLE);
			reviewInfoView.setText("该录音由" + organization + ","
					+ teacherAccountName + "审核");
			commentStateView.setImageResource(R.drawable.evaluate05);
		} else if (markResult != null && markResult.equals("Error")) {
			commentStateView.setVisibility(View.VISIBLE);
			reviewInfoView.setText("该录音由" + organization + ","
					+ teacherAccountName + "审核");
		}

		collectView.setOnClickListener(this);
		shareView.setOnClickListener(this);
		moreCommentButton.setOnClickListener(this);

		// popup menu
		morePopupView = getLayoutInflater().inflate(R.layout.popup_more, null,
				true);
		// The popup is focusable. Setting a background together with outside-touchable lets a tap
		// outside the popup dismiss it.
		morePopupWindow = new PopupWindow(morePopupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		morePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		morePopupWindow.setOutsideTouchable(true);
		morePopupWindow.setAnimationStyle(R.style.PopupAnimation);
		TextView btnMorePopupInformation = (TextView) morePopupView
				.findViewById(R.id.btn_popup_information);
		quoteButton = (TextView) morePopupView
				.findViewById(R.id.btn_popup_quote);
		strikeTextView = (TextView) morePopupView
				.findViewById(R.id.textView1);
		// setFlags replaces the paint's flags, so the label keeps only strike-through and
		// anti-aliasing.
		strikeTextView.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		morePopupButton.setOnClickListener(new MorePopupClickListener(this));
		btnMorePopupInformation
				.setOnClickListener(new InformationClickListener(this));
		quoteButton.setOnClickListener(new QuoteClickListener(this));

		// setOnClickListener keeps only the last listener, so clicks on morePopupButton are
		// handled by onClick's morePopup case rather than by MorePopupClickListener.
		morePopupButton.setOnClickListener(this);
	}

	/**
	 * 收藏录音
	 */
	private void collectRecord(String userId, String accountToken,
			String recordId) {
		// Each request uses a new RecordApi whose listener holds this activity; a
		// FileNotFoundException is printed and otherwise ignored.
		RecordApi recordService = new RecordApi();
		recordService.setListener(new CollectCallback(this));
		try {
			recordService.collectRecord(userId, accountToken, recordId);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 为录音点赞
	 */
	private void praiseRecord(String userId, String accountToken,
			String recordId) {
		// Same pattern as collectRecord, with PraiseCallback receiving the result.
		RecordApi recordService = new RecordApi();
		recordService.setListener(new PraiseCallback(this));
		try {
			recordService.praiseRecord(userId, accountToken, recordId);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载评论数量
	 */
	private void loadCommentCount(String userId, String accountToken,
			String recordId) {
		// Called from every onResume, so the comment count is requested again each time the screen
		// returns to the foreground.
		RecordApi recordService = new RecordApi();
		recordService.setListener(new CommentCountCallback(this));
		try {
			recordService.loadCommentCount(userId, accountToken, recordId);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载点赞数量
	 */
	private void loadPraiseCount(String userId, String accountToken,
			String recordId) {
		// Called from every onResume, together with loadCommentCount.
		RecordApi recordService = new RecordApi();
		recordService.setListener(new PraiseCountCallback(this));
		try {
			recordService.loadPraiseCount(userId, accountToken, recordId);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取录音信息
	 */
	private void loadRecordInfo(String userId, String accountToken,
			String recordId) {
		// Uses only recordId in the request; RecordInfoCallback receives the result.
		RecordApi recordService = new RecordApi();
		recordService.setListener(new RecordInfoCallback(this));
		try {
			recordService.loadRecordInfo(recordId);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		case R.id.share:
			// Sharing is skipped until shareImageUrl is set. When it is set, the dialog is shown
			// and playback is paused so audio does not continue behind it.
			if (shareImageUrl != null) {
				String actionUrl = "http://api.recordshare.example/record.aspx?rid="
						+ recordId;
				String actionMsg = "这首【" + recordName
						+ "】弹的真不错,上音老师的点评也很专业,来一起欣赏一下吧~(来自:乐韵练习)详情查看：";
				ShareDialog shareDialogHelper = new ShareDialog(context, actionMsg,
						actionUrl, shareImageUrl, recordName, "0");
				shareDialogHelper.show();
				mediaController.pause();
			}
			break;
		case R.id.collect:
			// Collecting needs a non-empty account token from UserSession; without one,
			// AppointDialogHelper is shown instead of making the request.
			if (TextUtils.isEmpty(UserSession.getInstance().getAccountToken())) {
				AppointDialogHelper appointDialog = new AppointDialogHelper(context);
				appointDialog.show();
			} else {
				collectRecord(UserSession.getInstance().getUserId(), UserSession
						.getInstance().getAccountToken(), recordId);
			}
			break;
		case R.id.morePopup:
			try {
				// Dismissing first and then showing re-anchors the popup under the clicked view.
				if (morePopupWindow.isShowing()) {
					morePopupWindow.dismiss();
				}
				morePopupWindow.showAsDropDown(v);

				// Example: bookId "0" with staffId null meets neither condition, so the quote
				// entry stays visible. Once hidden, these views are never made visible again in
				// this activity.
				if (bookId == null && staffId == null) {
					quoteButton.setVisibility(View.GONE);
					strikeTextView.setVisibility(View.GONE);
				}
				if (bookId != null && staffId != null && bookId.equals("0")
						&& staffId.equals("0")) {
					quoteButton.setVisibility(View.GONE);
					strikeTextView.setVisibility(View.GONE);
				}
			} catch (Exception e) {
			}
			break;
		case R.id.mediaState:
			// The controller switches between playing and paused and updates mediaStateView
			// itself.
			mediaController.togglePlay();
			break;
		case R.id.commentEditText:
			mediaController.pause();
			break;
		case R.id.moreComment:
			// Only the record id is passed; the comment list is loaded by MoresCommentActivity.
			Intent intent = new Intent(context, MoresCommentActivity.class);
			intent.putExtra("RecordID", recordId);
			startActivity(intent);
			break;
		case R.id.praise:
			// Same token check as collect, before the praise request is sent.
			if (TextUtils.isEmpty(UserSession.getInstance().getAccountToken())) {
				AppointDialogHelper appointDialog = new AppointDialogHelper(context);
				appointDialog.show();
			} else {
				praiseRecord(UserSession.getInstance().getUserId(), UserSession
						.getInstance().getAccountToken(), recordId);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the player's resources when the activity is destroyed.
		if (mediaController != null) {
			mediaController.release();
		}
		// Clears the image strip filled in onCreate.
		imageContainer.removeAllViewsInLayout();
		imageContainer.removeAllViews();
		Thread.interrupted();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback stops whenever the activity leaves the foreground.
		if (mediaController != null)
			mediaController.pause();
		// paused is static, so it is shared by every MediaPlayerController instance, not only this
		// screen's.
		MediaPlayerController.paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared here so that the controller's shared paused flag reflects that this screen is
		// active again.
		MediaPlayerController.paused = false;
		// reset media controller image
		mediaStateView.setImageResource(R.drawable.record_detail_play_select);
		// The record info request, and recordCounter.init before it, run on every resume until
		// hasLoaded becomes true.
		if (!hasLoaded) {
			recordCounter.init(context);
			loadRecordInfo(UserSession.getInstance().getUserId(), UserSession
					.getInstance().getAccountToken(), recordId);
		}
		// Both counts are refreshed on each resume, for example after returning from
		// MoresCommentActivity.
		loadPraiseCount(UserSession.getInstance().getUserId(), UserSession
				.getInstance().getAccountToken(), recordId);
		loadCommentCount(UserSession.getInstance().getUserId(), UserSession
				.getInstance().getAccountToken(), recordId);
	}
}
