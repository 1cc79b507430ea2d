/*
 * Shows the detail page of one recorded music work. On create it reads the record id from the
 * intent and shows a loading dialog. It builds a comment list whose header holds the author,
 * cover, player controls and tags, and starts detail and config requests that both report to
 * commentHandler. Each resume reloads the work info and comments through ProductionService, using
 * callbacks that hold this activity. bindData copies the filled fields into the header views.
 * Playback uses the MusicPlayer from getInstance(), toggled by the play area, while a
 * PlayProgressTask runs on the timer every 50 ms.
 */
package com.lorritix.piano.activity.comment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorritix.piano.activity.BaseActivity;
import com.lorritix.piano.activity.user.PersonHomeActivity;
import com.lorritix.piano.adapter.CommentAdapter;
import com.lorritix.piano.dialog.CommentDialog;
import com.lorritix.piano.dialog.LoadingDialog;
import com.lorritix.piano.dialog.LoadingDialog2;
import com.lorritix.piano.dialog.LoginDialog;
import com.lorritix.piano.dialog.ShareDialog;
import com.lorritix.piano.model.Comment;
import com.lorritix.piano.model.TopicTag;
import com.lorritix.piano.request.ConfigRequest2;
import com.lorritix.piano.request.DataLoader;
import com.lorritix.piano.request.ProductionDetailRequest;
import com.lorritix.piano.request.ProductionService;
import com.lorritix.piano.session.UserSession;
import com.lorritix.piano.util.AppState;
import com.lorritix.piano.util.ImageLoader;
import com.lorritix.piano.util.MusicPlayer;
import com.lorritix.piano.util.TimeFormatter;
import com.lorritix.piano.views.CircleImageView;
import com.lorritix.piano.views.PullToRefreshListView;
import com.lorritix.piano.views.TopicTagsWithClickGroup;
import com.lorritix.pianostave.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.umeng.analytics.MobclickAgent;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 音乐作品详情页面
 */
public class ProductionMusicDetailsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set only from the "RecordID" extra and stays null without it; the detail request, the
	 * adapter, every service call and the share link all use it.
	 */
	String recordId;// 歌曲ID
	String productionTitle;// 歌曲标题
	String duration;
	String authorNickname;// 歌曲作者昵称
	String accountId;// 歌曲作者帐号ID
	String publishDate;// 歌曲发布时间
	String genre;
	String orientation;
	String avatarUrl;// 作者头像地址
	String collectState;
	String collectNum;
	String praiseNum;// 点赞数目
	String coverUrl;// 封面地址
	String accountAvatar;
	String bookName;// 乐谱名称
	String address;// 录制地址
	String browseNum;// 浏览数目
	String description;// 描述
	String diverText;
	String recordType;
	String remark;
	/**
	 * Keeps "-1" unless the intent carries an "Index" extra; it is passed as is to the adapter and
	 * the comment dialog.
	 */
	String index = "-1";
	/**
	 * Null unless the "position" extra is present; only the comment dialog receives it.
	 */
	String position;
	ArrayList<TopicTag> tags = new ArrayList<TopicTag>();// 标签
	ArrayList<Comment> comments = new ArrayList<Comment>();
	Context context;
	PullToRefreshListView commentList;
	private View headerView;
	private CircleImageView authorHead;
	private TextView authorNameView;
	private TextView publishTimeView;
	private TextView musicAddressView;
	private LinearLayout cityLayout;
	private TextView browseCountView;
	private TopicTagsWithClickGroup tagsGroup;
	private TextView leaveWordView;
	private ImageView playCover;

	ImageView playControlIcon;
	private SeekBar playSeekBar;
	private TextView currentTimeView;
	TextView totalTimeView;
	private TextView productionNameView;
	private TextView productionBookView;
	AnimationDrawable playAnimation;
	ImageView playAnimationView;
	private RelativeLayout playControlLayout;
	RelativeLayout praiseLayout;
	ImageView praiseIcon;
	TextView praiseCountView;
	private RelativeLayout collectLayout;
	ImageView collectIcon;
	private RelativeLayout commentLayout;
	LinearLayout bottomLayout;
	private TextView diverView;
	CommentAdapter adapter;
	MusicPlayer musicPlayer;
	private int screenWidth;
	boolean playing;
	private ImageView backButton;
	ImageView shareButton;
	LoadingDialog2 loadingDialog;
	private ImageLoader headImageLoader;
	private ImageLoader coverImageLoader;
	LoadingDialog popupDialog;
	int selectedIndex = -1;
	int pageSize = 10;
	boolean loading = false;
	boolean loadingMore = false;
	boolean resumed;
	/**
	 * A single timer for the activity's lifetime; onDestroy cancels it, and a cancelled Timer
	 * accepts no further tasks.
	 */
	Timer timer = new Timer();
	boolean dismissed = false;
	/**
	 * Built once, with this activity, when the activity is constructed; a TimerTask can be
	 * scheduled only once, so every play start reuses this same instance.
	 */
	TimerTask playTask = new PlayProgressTask(this);
	Handler progressHandler = new ProgressHandler(this);
	/**
	 * Shared by the config and detail requests, the adapter and the comment dialog, which all
	 * report back through this one handler.
	 */
	Handler commentHandler = new CommentHandler(this);
	DataLoader dataLoader;

	/**
	 * Splits the input with base-600 and base-60 remainders, then tens and units of the last
	 * remainder; for 125 it gets 0, 2, 0 and 5 and returns 2'05''.
	 */
	private String formatTime(int msec) {
		String hour = msec / 600 + "";
		String minite = msec % 600 / 60 + "";
		String second = msec % 600 % 60 / 10 + "";
		String milisecond = msec % 600 % 60 % 10 + "";
		// The leading part is dropped only when it is exactly zero; for 1234 it is 2, so the parts
		// 2, 0, 3 and 4 join as 20'34''.
		if (hour.equals("0")) {
			return minite + "'" + second + milisecond + "''";
		} else {
			return hour + minite + "'" + second + milisecond + "''";
		}
	}

	/**
	 * The loading dialog is shown before any request starts, so it covers the first detail and
	 * config loads.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_production_details);
		context = this;
		RequestManager requestManager = Glide.with(this);
		headImageLoader = new ImageLoader(requestManager);
    	coverImageLoader = new ImageLoader(requestManager);
		musicPlayer = MusicPlayer.getInstance();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		loadingDialog = new LoadingDialog2(context);
		if (loadingDialog != null && !loadingDialog.isShowing() && !dismissed) {
			loadingDialog.show();
		}
		// Must run before initView, because the CommentAdapter built there takes recordId and
		// index as readIntent leaves them.
		readIntent();
		initView();
		setListeners();
		// The config response goes to commentHandler, the same handler as the detail response.
		ConfigRequest2 configRequest = new ConfigRequest2(context, commentHandler);
		configRequest.request(1, 1, "4");
	}

	/**
	 * Each extra is copied only when present, so a missing one keeps the field's default and does
	 * not overwrite it with null.
	 */
	private void readIntent() {
		if (getIntent().getStringExtra("RecordID") != null) {
			recordId = getIntent().getStringExtra("RecordID");
		}
		if (getIntent().getStringExtra("Index") != null) {
			index = getIntent().getStringExtra("Index");
		}
		if (getIntent().getStringExtra("position") != null) {
			position = getIntent().getStringExtra("position");
		}
		// The detail request starts here, with whatever recordId holds, even when the "RecordID"
		// extra was absent.
		fetchProduction(recordId);
	}

	private void fetchProduction(String id) {
		ProductionDetailRequest detailRequest = new ProductionDetailRequest(context, commentHandler, id);
		detailRequest.request();
	}

	/**
	 * Drops comments with status "2", and also drops status "0" comments that have a non-empty
	 * reply id; a status "0" comment with no reply id stays.
	 */
	final void removeInvalidComments() {
		ArrayList<Comment> removeComments = new ArrayList<Comment>();
		for (int i = 0; i < comments.size(); i++) {
			if (comments.get(i).getStatus().equals("2")) {
				removeComments.add(comments.get(i));
			}
			if (comments.get(i).getStatus().equals("0") && comments.get(i).getReplyId() != null && comments.get(i).getReplyId().length() > 0) {
				removeComments.add(comments.get(i));
			}
		}
		// Matches are gathered first and removed after the loop, because removing inside an index
		// loop would skip the element that follows each removal.
		comments.removeAll(removeComments);
	}

	/**
	 * 初始化界面
	 */
	@Override
	public void initView() {
		backButton = (ImageView) findViewById(R.id.iv_back);
		shareButton = (ImageView) findViewById(R.id.iv_share);
		commentList = (PullToRefreshListView) findViewById(R.id.lv_comment);
		// Inflated with no parent, so its children are looked up through headerView; it appears in
		// the list only once added as a header below.
		headerView = LayoutInflater.from(context).inflate(R.layout.activity_production_music_details_header, null);
		authorHead = (CircleImageView) headerView.findViewById(R.id.iv_head);
		authorNameView = (TextView) headerView.findViewById(R.id.tv_author_name);
		publishTimeView = (TextView) headerView.findViewById(R.id.tv_publish_time);
		cityLayout = (LinearLayout) headerView.findViewById(R.id.ll_city);
		playControlLayout = (RelativeLayout) headerView.findViewById(R.id.rl_music_play_control);
		playAnimationView = (ImageView) headerView.findViewById(R.id.iv_music_play_animation);
		playAnimationView.setImageResource(R.drawable.play_animation);
		// The cast succeeds only if the play_animation resource inflates to an AnimationDrawable;
		// start and stop in onClick use this reference.
		playAnimation = (AnimationDrawable) playAnimationView.getDrawable();
		musicAddressView = (TextView) headerView.findViewById(R.id.tv_music_address);
		browseCountView = (TextView) headerView.findViewById(R.id.tv_music_browse_num);
		tagsGroup = (TopicTagsWithClickGroup) headerView.findViewById(R.id.ttwcg_tag);
		playControlLayout.setOnClickListener(this);
		diverView = (TextView) headerView.findViewById(R.id.tv_music_diver);
		leaveWordView = (TextView) headerView.findViewById(R.id.tv_leave_word);
		playCover = (ImageView) headerView.findViewById(R.id.iv_play_cover);
		playControlIcon = (ImageView) headerView.findViewById(R.id.iv_play_controll);
		playSeekBar = (SeekBar) headerView.findViewById(R.id.sb_play_controll);
		currentTimeView = (TextView) headerView.findViewById(R.id.tv_current_time);
		totalTimeView = (TextView) headerView.findViewById(R.id.tv_total_time);
		productionNameView = (TextView) headerView.findViewById(R.id.tv_production_name);
		productionBookView = (TextView) headerView.findViewById(R.id.tv_production_book);
		commentList.addHeaderView(headerView);
		praiseLayout = (RelativeLayout) findViewById(R.id.rl_praise);
		praiseIcon = (ImageView) findViewById(R.id.iv_praise);
		praiseCountView = (TextView) findViewById(R.id.tv_praise_num);
		collectLayout = (RelativeLayout) findViewById(R.id.rl_collect);
		collectIcon = (ImageView) findViewById(R.id.iv_collect);
		commentLayout = (RelativeLayout) findViewById(R.id.rl_comment);
		bottomLayout = (LinearLayout) findViewById(R.id.ll_production_details_bottom);
		// The bottom praise, collect and comment bar starts hidden.
		bottomLayout.setVisibility(View.GONE);
		getWindow();
		playCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
		playCover.setImageResource(R.drawable.select_audio_bgmap);
		playCover.setOnClickListener(this);
		// Built before any comments arrive, with the "0" flag, this handler and the record id read
		// from the intent.
		adapter = new CommentAdapter(context, comments, index, "0", commentHandler, recordId);
		commentList.setAdapter(adapter);
	}

	/**
	 * Runs after the work's fields are filled and pushes them into the header; each optional block
	 * is hidden when its text or tag list is empty.
	 */
	final void bindData() {
		headImageLoader.setDefaultImage(R.drawable.select_head_map);
		headImageLoader.load(avatarUrl, authorHead);
        coverImageLoader.setDefaultImage(R.drawable.select_audio_bgmap);
        coverImageLoader.load(coverUrl, playCover);
		// Joining with "" turns a null nickname or title into the text "null", not an empty view.
		authorNameView.setText(authorNickname + "");
		if (address != null && address.length() > 0) {
			cityLayout.setVisibility(View.VISIBLE);
			musicAddressView.setText(address);
		} else {
			cityLayout.setVisibility(View.GONE);
		}
		// browseNum is shown as is, without the null-to-text join used for the name and title.
		browseCountView.setText(browseNum);
		if (description != null && description.length() > 0) {
			leaveWordView.setVisibility(View.VISIBLE);
		} else {
			leaveWordView.setVisibility(View.GONE);
		}
		leaveWordView.setText(description);
		if (tags != null && tags.size() > 0) {
			tagsGroup.setVisibility(View.VISIBLE);
		} else {
			tagsGroup.setVisibility(View.GONE);
		}
		// Tags are set even when the group is hidden, so an empty list still replaces old tags.
		tagsGroup.setTags(tags);
		tagsGroup.setmWebTagClickListener(new TagClickListener(this));
		publishTimeView.setText(TimeFormatter.formatDate(publishDate));
		if (diverText != null && diverText.length() > 0) {
		}
		productionNameView.setText(productionTitle + "");
		if (bookName != null && bookName.length() > 0) {
			productionBookView.setVisibility(View.VISIBLE);
			productionBookView.setText(bookName + "");
		} else {
			productionBookView.setVisibility(View.GONE);
		}
		praiseCountView.setText(praiseNum + "");
		// A ProductionInfoRunnable thread starts only while the player is idle, so a bind during
		// playback leaves the current track alone.
		if (musicPlayer != null && !musicPlayer.isPlaying()) {
			Thread playThread = new Thread(new ProductionInfoRunnable(this));
			playThread.start();
		}
	}

	private void setListeners() {
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		authorHead.setOnClickListener(this);
		authorNameView.setOnClickListener(this);
		praiseLayout.setOnClickListener(this);
		collectLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		// Load-more starts disabled; refresh and load-more listeners each hold this activity.
		commentList.setLoadMoreEnabled(false);
		commentList.setOnRefreshListener(new RefreshListener(this));
		commentList.setOnLoadMoreListener(new LoadMoreListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Token and account id are read again at each resume, so info and comments load with the
		// session as it is now.
		resumed = true;
		AppState.inBackground = false;
		loadProductionInfo(UserSession.getInstance().getToken(), UserSession.getInstance().getAccountId(), recordId);
		loadComments(UserSession.getInstance().getToken(), UserSession.getInstance().getAccountId(), recordId);
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		// Pausing also resets the header to the play icon and hides the total time, matching the
		// paused state shown after a click.
		if (musicPlayer != null && musicPlayer.isPlaying()) {
			playControlIcon.setVisibility(View.VISIBLE);
			playAnimationView.setVisibility(View.INVISIBLE);
			totalTimeView.setVisibility(View.INVISIBLE);
			musicPlayer.pause();
		}
		AppState.inBackground = true;
		// Only the head image loader is cleared; the cover loader is left as is.
		if (headImageLoader != null) {
			headImageLoader.clear();
		}
		if (popupDialog != null && popupDialog.isShowing()) {
			popupDialog.dismiss();
		}
	}

	@Override
	protected void onStop() {
		// Pauses again in case playback is still running after onPause.
		resumed = false;
		if (musicPlayer != null && musicPlayer.isPlaying()) {
			musicPlayer.pause();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The dialog is cancelled before super.onDestroy, while the window it is attached to still
		// exists.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.cancel();
		}
		super.onDestroy();
		resumed = false;
		// Stops the progress task before the player is stopped.
		timer.cancel();
		if (musicPlayer != null && musicPlayer.isPlaying()) {
			musicPlayer.stop();
		}
	}

	@Override
	public void onClick(View v) {
		// Praise, comment and collect need a non-empty account id and otherwise open the login
		// dialog; the head and the name open the same profile screen with the same four extras.
		switch (v.getId()) {
			case R.id.iv_back:
				onBackPressed();
				break;
			case R.id.iv_share://分享页面
				MobclickAgent.onEvent(context, "VideoDetail", "share");
				// nextInt(29) gives 0 to 28, so the picked share image number runs from 1 to 29.
				int image = new Random().nextInt(29) + 1;
				String share_image = "http://img.example/share/1/" + image + ".jpg";
				String shareUrl = "http://share.example/shared/RecordShared.html?recordid=" + recordId;
				String detail = "这首《" + productionTitle + "》弹的很不错，还有专业老师点评，快来欣赏吧。【示例课堂】";
				ShareDialog dialog = new ShareDialog(context, detail, shareUrl, share_image, productionTitle, "0");
				dialog.showDialog();
				break;
			case R.id.rl_praise://点赞
				MobclickAgent.onEvent(context, "VideoDetail", "praise");
				if (!TextUtils.isEmpty(UserSession.getInstance().getAccountId())) {
					praiseProduction(UserSession.getInstance().getToken(), UserSession.getInstance().getAccountId(), recordId);
				} else {
					new LoginDialog(context).showDialog();
				}
				break;
			case R.id.rl_comment:
				if (!TextUtils.isEmpty(UserSession.getInstance().getAccountId())) {
					CommentDialog commentDialog = new CommentDialog(context, recordId, commentHandler, position, index, "");
					commentDialog.show();
				} else {
					new LoginDialog(context).showDialog();
				}
				break;
			case R.id.rl_collect:// 收藏作品
				MobclickAgent.onEvent(context, "VideoDetail", "collect");
				if (!TextUtils.isEmpty(UserSession.getInstance().getAccountId())) {
					collectProduction(UserSession.getInstance().getToken(), UserSession.getInstance().getAccountId(), recordId);
				} else {
					new LoginDialog(context).showDialog();
				}
				break;
			case R.id.iv_head:
				Intent intent = new Intent(context, PersonHomeActivity.class);
				intent.putExtra("AccountID", accountId);
				intent.putExtra("UserAvatar", avatarUrl);
				intent.putExtra("AccountName", authorNickname);
				intent.putExtra("Address", address);
				context.startActivity(intent);
				break;
			case R.id.tv_author_name:
				Intent intent2 = new Intent(context, PersonHomeActivity.class);
				intent2.putExtra("AccountID", accountId);
				intent2.putExtra("UserAvatar", avatarUrl);
				intent2.putExtra("AccountName", authorNickname);
				intent2.putExtra("Address", address);
				context.startActivity(intent2);
				break;
			case R.id.rl_music_play_control:
				// The player's own isPlaying state, not the playing field, decides whether this
				// click pauses or starts.
				if (musicPlayer != null && musicPlayer.isPlaying()) {
					playing = false;
					playControlIcon.setVisibility(View.VISIBLE);
					playAnimationView.setVisibility(View.INVISIBLE);
					totalTimeView.setVisibility(View.INVISIBLE);
					musicPlayer.pause();
					if (playAnimation != null) {
						playAnimation.stop();
					}
				} else {
					playing = true;
					playControlIcon.setVisibility(View.INVISIBLE);
					playAnimationView.setVisibility(View.VISIBLE);
					totalTimeView.setVisibility(View.VISIBLE);
					musicPlayer.start();
	                try {
	                    // The first start schedules playTask every 50 ms. Later starts throw
	                    // IllegalStateException, because the task is already scheduled, and this
	                    // catch swallows it. The task scheduled first keeps running.
	                    timer.schedule(playTask, 0, 50);
	                } catch (Exception e) {
	                }
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Each of the four service helpers creates a new ProductionService with a callback holding
	 * this activity; a FileNotFoundException from the call is only printed.
	 */
	private void collectProduction(String token, String accountId, String recordId) {
		ProductionService checkService = new ProductionService();
		checkService.setCallback(new CollectCallback(this));
		try {
			checkService.collect(token, accountId, recordId);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void praiseProduction(String token, String accountId, String recordId) {
		ProductionService checkService = new ProductionService();
		checkService.setCallback(new PraiseCallback(this));
		try {
			checkService.praise(token, accountId, recordId);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void loadComments(String token, String accountId, String recordId) {
		ProductionService checkService = new ProductionService();
		checkService.setCallback(new CommentCallback(this));
		try {
			checkService.getComments(token, accountId, recordId);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void loadProductionInfo(String token, String accountId, String recordId) {
		ProductionService checkService = new ProductionService();
		checkService.setCallback(new InfoCallback(this));
		try {
			checkService.getProductionInfo(token, accountId, recordId);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

}
