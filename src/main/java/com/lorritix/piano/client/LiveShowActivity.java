/*
 * Shows a live room: a cover image and a mask while waiting, a chat list, and a horizontal strip
 * of recommended rooms, with a screen-bright wake lock held while the activity is in the
 * foreground. onCreate reads the roomId, RoomImage and VideoStatus extras. If there is a room id
 * but no cover, RoomDetailLoader fetches the details; otherwise refreshLiveState sets the mask for
 * the status and, for a logged-in user, loads the cover and sends a config request. The loaders,
 * the base-class callbacks and the stream connection events all report through the single handler
 * as message codes. onStop and onDestroy stop the stream, release the chat manager and dismiss the
 * dialogs.
 */
package com.lorritix.piano.client;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.piano.app.PianoApp;
import com.lorritix.piano.dialog.LoginDialog;
import com.lorritix.piano.dialog.ShareDialog;
import com.lorritix.piano.request.ConfigRequest2;
import com.lorritix.piano.request.ChatHistoryRequest;
import com.lorritix.piano.request.LiveStatusLoader;
import com.lorritix.piano.request.RoomDetailLoader;
import com.lorritix.piano.listener.ResponseListener;
import com.lorritix.piano.model.AnchorItem;
import com.lorritix.piano.user.UserSession;
import com.lorritix.piano.util.ImageLoader;
import com.lorritix.piano.views.CircleImageView;
import com.lorritix.pianostave.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.veldano.streaming.R5Connection;
import com.veldano.streaming.R5Stream;
import com.veldano.streaming.config.R5Configuration;
import com.veldano.streaming.event.R5ConnectionEvent;
import com.veldano.streaming.event.R5ConnectionListener;
import com.veldano.streaming.view.R5VideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements R5ConnectionListener so that stream connection events arrive in onConnectionEvent,
 * which turns them into handler messages instead of changing views directly.
 */
public class LiveShowActivity extends LiveShowBaseActivity 
	implements View.OnClickListener, R5ConnectionListener {
	
	ImageLoader imageLoader;
	RequestManager requestManager;
	Context context;
	
	String shareTitle;
	String shareContent;
	String shareImage;
	String shareUrl;
	private ShareDialog shareDialog;
	
	boolean firstLaunch;
	
	String roomHoster;
	
	//直播服务控制器
	
	R5Configuration config;
	R5Connection connection;
	R5Stream stream;
	R5VideoView streamView;
	String roomId;
	
	ImageView videoCover;
	ImageView maskView;
	ImageView closeButton;
	ImageView waitIcon;
	TextView hostName;
	TextView playTime;
	CircleImageView anchorIcon;
	TextView anchorName;
	TextView roomTime;
	ImageView verifiedIcon;
	ImageView switchLine;
	private RelativeLayout chatListLayout;
	private EditText chatInput;
	private TextView goChatButton;
	private ImageView closeChatButton;
	private ImageView openChatButton;
	private LinearLayout giftBottomLayout;
	private LinearLayout chatBottomLayout;
	RelativeLayout chatLayout;
	
	ListView chatListView;
	ChatAdapter chatAdapter;
	/**
	 * Chat manager: sendMessage sends through it, and onStop releases it and sets it to null.
	 */
	ChatManager liveStreamer;
	List<ChatMessage> chatMessages;
	
	RelativeLayout titleLayout;
	RelativeLayout recommendLayout;
	private LinearLayout recommendContainer;
	
	StreamListener streamListener;
	
	Button userNumButton;

	/**
	 * Overwritten by the RoomImage extra in onCreate, which can make it null; every test of it
	 * uses TextUtils.isEmpty, so null and empty are treated alike.
	 */
	String coverUrl = "";
	/**
	 * Room state code from the VideoStatus extra; refreshLiveState gives "L" and "W" their own
	 * mask drawables and sends any other value, including null, to the finished-show background.
	 */
	String videoStatus="";
	
	//推荐
	private RecyclerView recyclerView;
	RecommendAdapter recommendAdapter;
	List<HashMap<String, String>> recommendList;
	AnchorItem currentAnchor;
	List<AnchorItem> recommendItems;
	int recommendCount;
	
	/**
	 * Shown by openGift, and dismissed on taps in the video or chat area, in stopStream and in
	 * onDestroy.
	 */
	GiftManager giftPanel;

	/**
	 * Cleared on CONNECTED and set on CLOSE or ERROR in onConnectionEvent.
	 */
	boolean connectionLost = false;

	/**
	 * Codes posted to handler as Message.what; onChatMessage, onRoomInfoLoaded and
	 * onAnchorStatusUpdate use msgClose, msgTimeout and msgDisconnected, so changing a value
	 * changes how those callbacks are dispatched.
	 */
	private final int msgLiveError = 100;
	private final int msgStreamStart = 101;
	private final int msgConnected = 102;
	private final int msgStopStreaming = 103;
	private final int msgClose = 104;
	private final int msgTimeout = 105;
	private final int msgDisconnected = 106;
	private final int msgBandwidth = 10001;
	private final int msgNetError = 10002;
	private final int msgStreamRetry = 107;
	//登录资源管理
	private LoginDialog resourceManager;
	private ResponseListener resourceListener;
	private ResponseListener resourceErrorListener;
	public boolean exiting = false;

	int maxRecommend = 15;
	long lastClickTime = 0;

	private PowerManager.WakeLock wakeLock;

	/**
	 * Starts at 1 and goes down by one each time stopStream finds stream non-null.
	 */
	int streamCount = 1;
	int position;

	/**
	 * The one handler shared by all loaders and callbacks; it is created as a field so it already
	 * exists when onCreate passes it to the loaders.
	 */
	Handler handler = new MessageHandler(this);

	/**
	 * The listeners are built here, before onCreate runs, so refreshLiveState can hand them to the
	 * login dialog.
	 */
	public LiveShowActivity() {
		resourceListener = new ResourceLoadListener(this);
		resourceErrorListener = new ResourceErrorListener(this);
	}

	@Override
	public void onChatMessage(ChatMessage msg) {
		// Hands the chat message to handler under the msgClose code (104) instead of acting on it
		// here.
		Message message = new Message();
		message.what = msgClose;
		message.obj = msg;
		handler.sendMessage(message);
	}

	@Override
	public void onRoomInfoLoaded(HashMap<String, String> roomInfo, int userCount, boolean loadRecommend) {
		Message message = new Message();
		message.what = msgTimeout;
		message.obj = roomInfo;
		message.arg1 = userCount;
		// arg2 is 1 only when recommendations should be loaded; otherwise it keeps Message's
		// default of 0.
		if (loadRecommend)
			message.arg2 = 1;
		handler.sendMessage(message);
	}

	@Override
	public void onAnchorStatusUpdate(String userId, int state) {
		// userId goes in obj and the state in arg1, posted under msgDisconnected (106).
		Message message = new Message();
		message.what = msgDisconnected;
		message.obj = userId;
		message.arg1 = state;
		handler.sendMessage(message);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this; 
		setContentView(R.layout.activity_liveshow);
		firstLaunch = true;
		requestManager = Glide.with(this);
		imageLoader = new ImageLoader(requestManager);
		if(getIntent()!=null){
			roomId = getIntent().getStringExtra("roomId");
			coverUrl = getIntent().getStringExtra("RoomImage");
			videoStatus = getIntent().getStringExtra("VideoStatus");
			
			System.out.println("直播状态2"+videoStatus);
		}else{
			finish();
		}
		initView();
		
		// A room id with no cover means the details must be fetched first. With a cover, or with
		// no room id, the view state is refreshed at once. Example: roomId "12" and a null cover
		// go to RoomDetailLoader.
		if (!TextUtils.isEmpty(roomId) && TextUtils.isEmpty(coverUrl))
			new RoomDetailLoader(context, handler).load(roomId);
		else
			refreshLiveState();
		bindClickListeners();
		
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while held; onResume
		// acquires it and onPause releases it.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK , "");
		
		// Live status is requested on every launch, whichever branch above ran.
		new LiveStatusLoader(handler).load(roomId);
	}
	
	@Override
	public void initView() {
		streamView = (R5VideoView)findViewById(R.id.video);
		videoCover = (ImageView)findViewById(R.id.stateBg);
		maskView = (ImageView)findViewById(R.id.masking);
		closeButton = (ImageView)findViewById(R.id.roomClose);
		// The close button, the wait icon and the switch-line control all start hidden.
		closeButton.setVisibility(View.GONE);
		waitIcon = (ImageView)findViewById(R.id.waitIcon);
		waitIcon.setVisibility(View.GONE);
		hostName = (TextView)findViewById(R.id.hostName);
		playTime = (TextView)findViewById(R.id.palyTime);
		anchorIcon = (CircleImageView)findViewById(R.id.anchorIcon);
		anchorName = (TextView)findViewById(R.id.anchorName);
		verifiedIcon = (ImageView)findViewById(R.id.isV);
		switchLine = (ImageView)findViewById(R.id.switchLine);
		switchLine.setVisibility(View.GONE);
		roomTime = (TextView)findViewById(R.id.roomTime);
		chatListView = (ListView)findViewById(R.id.chat_listView);
		chatListLayout = (RelativeLayout)findViewById(R.id.chat_listLayout);
		chatLayout = (RelativeLayout) findViewById(R.id.chatLayout);
		chatLayout.setVisibility(View.GONE);
		chatInput = (EditText) findViewById(R.id.chat_msg);
		goChatButton = (TextView) findViewById(R.id.go_chat_msg);
		closeChatButton = (ImageView) findViewById(R.id.closeChat);
		openChatButton = (ImageView) findViewById(R.id.openChat);
		chatBottomLayout = (LinearLayout) findViewById(R.id.ly_chat_bottom);
		giftBottomLayout = (LinearLayout) findViewById(R.id.ly_gift_bottom);
		userNumButton = (Button)findViewById(R.id.userNum);
		
		recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
		recommendLayout = (RelativeLayout)findViewById(R.id.liveRecommendLayout);
		recommendContainer = (LinearLayout)findViewById(R.id.liveRecommend);
		titleLayout = (RelativeLayout)findViewById(R.id.titleLayout);
		titleLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Sets the mask and the recommendation visibility for the room state, then builds the adapters
	 * and either asks a user who is not logged in to log in, or loads the cover and requests
	 * config. Example: "W" shows the opening-soon mask, the recommendations, the host name and the
	 * play time; "X" falls to the last branch and gets the finished-show background.
	 */
	final void refreshLiveState() {
		if(videoStatus==null){
			videoStatus="";
		}
		if ("L".equals(videoStatus)) {
			waitIcon.setVisibility(View.GONE);
			maskView.setBackgroundResource(R.drawable.wait_on_line_bg);
			recommendLayout.setVisibility(View.GONE);
			
			hostName.setVisibility(View.GONE);
			playTime.setVisibility(View.GONE);
		} else if ("W".equals(videoStatus)) {
			waitIcon.setVisibility(View.GONE);
			maskView.setBackgroundResource(R.drawable.live_open_soon);
			recommendLayout.setVisibility(View.VISIBLE);
			
			hostName.setVisibility(View.VISIBLE);
			playTime.setVisibility(View.VISIBLE);
		} else {
			waitIcon.setVisibility(View.GONE);
			maskView.setBackgroundResource(R.drawable.live_over_bg);
			recommendLayout.setVisibility(View.VISIBLE);
		}
		
		// The adapters are created here, not in initView, so each call replaces the chat and
		// recommendation lists with new empty ones.
		chatMessages = new ArrayList<ChatMessage>();
		chatAdapter = new ChatAdapter(this, chatMessages, null);
		chatListView.setAdapter(chatAdapter);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);
		recommendList = new ArrayList<HashMap<String, String>>();
		recommendAdapter = new RecommendAdapter(this, recommendList);
		recyclerView.setAdapter(recommendAdapter);
		resourceManager= new LoginDialog(context);
		
		// A null or empty user id counts as not logged in; the login dialog then gets both
		// listeners, and the cover load and config request are skipped.
		if (UserSession.getInstance().getUserId() == null
				|| UserSession.getInstance().getUserId().length() == 0) {
			resourceManager.setResourceListener(resourceListener);
			resourceManager.setResourceErrorListener(resourceErrorListener);
			resourceManager.show();
		}	else {
			if (!TextUtils.isEmpty(coverUrl)) {
				System.out.println("动作信息是有url");
				// The cover is cached on disk, shaped by RoundCoverTransformation, and shown with
				// crossFade(0) so it appears without a fade.
				Glide.with(this)
				.load(coverUrl)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.transform(
						new RoundCoverTransformation(this, this))
				.crossFade(0).into(videoCover);
			} else {
				// With no cover URL, a flat grey background is used.
				videoCover.setBackgroundColor(Color.parseColor("#cccccc"));
			}
			new ConfigRequest2(context, handler).request(1, 10, "6");
		}
	}
	 /**
	  * Must run after initView because it uses the views found there; onClick then dispatches on
	  * the view id.
	  */
	 private void bindClickListeners() {
	        streamView.setOnClickListener(this);
	        chatListLayout.setOnClickListener(this);
	        switchLine.setOnClickListener(this);
	        closeButton.setOnClickListener(this);
	        goChatButton.setOnClickListener(this);
	        closeChatButton.setOnClickListener(this);
	        openChatButton.setOnClickListener(this);
	    }
	@Override
	protected void onPause() {
		super.onPause();
		// Only the release has a null check; onResume acquires the lock without one and relies on
		// onCreate having created it.
		if(wakeLock != null)
			wakeLock.release();
		
	}
	
	@Override
	protected void onResume() {
		// Each resume puts the screen back in the waiting state: the mask gets the waiting
		// background, recommendations are hidden, cover and mask are shown, and chat history is
		// requested again.
		wakeLock.acquire();
		
		exiting = false;
		if (UserSession.getInstance().getUserId() != null && UserSession.getInstance().getUserId().length()>0) {

			// For a logged-in user the video fills the screen width and the height minus 65
			// pixels; a 1080x1920 screen gives 1080x1855.
			RelativeLayout.LayoutParams lay2= new RelativeLayout.LayoutParams(PianoApp.screenWidth,PianoApp.screenHeight-65); 
			streamView.setLayoutParams(lay2);
		}
		
		new ChatHistoryRequest(context, handler).load(roomId);
		maskView.setBackgroundResource(R.drawable.wait_on_line_bg);
		recommendLayout.setVisibility(View.GONE);
		
		videoCover.setVisibility(View.VISIBLE);
		maskView.setVisibility(View.VISIBLE);
		super.onResume();
	}
	
	@Override
	public void onStop() {
		System.out.println("------------------ShowActivity.onStop");
		super.onStop();
		// The flag is set and the stream stopped here, so leaving the screen ends playback even
		// when the activity is not destroyed; the chat manager is set to null after release so a
		// later onStop skips it.
		exiting = true;
		stopStream();
		System.gc();
	    if (liveStreamer != null) {
	    	liveStreamer.release();
	    	liveStreamer = null;
	    }
	    
	}

	@Override
	protected void onDestroy() {
		System.out.println("------------------ShowActivity.onDestroy");
		// stopStream is also called from onStop, and it does nothing while stream is null.
		stopStream();
		// An exception while dismissing is printed and does not stop releaseResources and
		// super.onDestroy from running.
		try {
			if (giftPanel!=null) {
				giftPanel.dismiss();
				giftPanel = null;
			}
			if (resourceManager!=null) {
				resourceManager.dismiss();
				resourceManager = null;
			}
			if (shareDialog != null) {
				shareDialog.dismiss();
				shareDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		releaseResources();
    	super.onDestroy();
	}
	public void sendMessage(View view) {
		// The input is trimmed, so text made only of spaces counts as empty and shows the toast.
		String msg = chatInput.getText().toString().trim();
		if (msg!=null && msg.length()>0) {
			liveStreamer.sendMessage(msg);
			chatInput.setText("");
		} else {
			Toast.makeText(context, "发送内容不能为空", Toast.LENGTH_SHORT).show();
		}
	}
	public void openGift(View view) {
		giftPanel.show();
	}
	public void shareLive(View view) {
		// The share dialog opens only when shareUrl is non-null and non-empty; otherwise the tap
		// does nothing.
		if (shareUrl!=null && !"".equals(shareUrl)) {
			shareDialog = new ShareDialog(context, shareTitle, shareUrl, shareContent, shareImage, "4");
			shareDialog.setContent("分享直播,大家一起来围观");
			shareDialog.show();
		}
	}
	
	@Override
	public void onBackPressed() {
		exiting = true;
		super.onBackPressed();
	}
	
	@Override
	public void onConnectionEvent(R5ConnectionEvent event) {
		// NET_STATUS is matched by value, and only the insufficient-bandwidth message, compared
		// case-insensitively, posts the network-error text under msgNetError.
		if (R5ConnectionEvent.NET_STATUS.value() == event.value()) {
			if ("NetStream.Play.InSufficientBW".equalsIgnoreCase(event.message)) {
				Message message = new Message();
				message.obj = "网络不给力,请切换线路试试!";
				message.what = msgNetError;
				handler.sendMessage(message);
			}
		} else if (R5ConnectionEvent.CONNECTED == event) {
			connectionLost = false;
		} else if (R5ConnectionEvent.START_STREAMING == event) {
			// START_STREAMING schedules msgLiveError for 2500 ms later instead of acting at once.
			handler.sendEmptyMessageDelayed(msgLiveError, 2500);
		} else if (R5ConnectionEvent.CLOSE == event) {
			// CLOSE and STOP_STREAMING both post msgConnected, but only CLOSE marks the connection
			// as lost.
			System.out.println("状态是CLOSE");
			handler.sendEmptyMessage(msgConnected);
			connectionLost = true;
		} else if (R5ConnectionEvent.STOP_STREAMING == event) {
			System.out.println("状态是STOP_STREAMING");
			handler.sendEmptyMessage(msgConnected);
		}else if (R5ConnectionEvent.DISCONNECTED == event) {
			System.out.println("状态是DISCONNECTED");
		}
		
		// ERROR is tested outside the chain above, so it both sets connectionLost and posts its
		// text; ERROR and TIMEOUT share the msgStreamStart code and differ only in the text in
		// obj.
		if (R5ConnectionEvent.ERROR == event) {
			connectionLost = true;
		}
		if (R5ConnectionEvent.ERROR == event) {
			Message message = new Message();
			message.obj = "该直播出错了,请重试！";
			System.out.println("该直播出错了,请重试！");
			message.what = msgStreamStart;
			handler.sendMessage(message);
		} else if (R5ConnectionEvent.TIMEOUT == event) {
			Message message = new Message();
			message.obj = "该直播连接超时,请重试！";
			System.out.println("该直播连接超时,请重试！");
			message.what = msgStreamStart;
			handler.sendMessage(message);
		}
	}
    

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.roomClose:
			exiting = true;
			finish();
			break;
		case R.id.switchLine:
			if (maskView != null) {
				maskView.setVisibility(View.GONE);
			}
			openWebView();
			break;
			
		case R.id.video:
		case R.id.chat_listLayout:
			// Tapping the video or the chat area hides the keyboard, swaps the chat input bar back
			// to the gift bar and closes the gift panel.
			InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			if (getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(), 
					    InputMethodManager.HIDE_NOT_ALWAYS);
			}
			
			giftBottomLayout.setVisibility(View.VISIBLE);
			chatBottomLayout.setVisibility(View.INVISIBLE);
			
			if(giftPanel!=null){
				giftPanel.dismiss();
			}
			break;
		case R.id.closeChat:
			chatLayout.setVisibility(View.GONE);
			openChatButton.setVisibility(View.VISIBLE);
			break;
		case R.id.go_chat_msg:
			giftBottomLayout.setVisibility(View.INVISIBLE);
			chatBottomLayout.setVisibility(View.VISIBLE);
			chatInput.requestFocus();
			InputMethodManager mInputMethodManager = (InputMethodManager) chatInput.getContext().getSystemService(INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the keyboard state, so it opens the keyboard when it is hidden
			// after the input takes focus.
			mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.openChat:
			chatLayout.setVisibility(View.VISIBLE);
			openChatButton.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
		
	}
	/**
	 * 跳到H5直播间
	 */
	private void openWebView() {
		// Passes the same extras that onCreate reads, plus shareUrl as videoUrl, then finishes, so
		// the web room replaces this one in the back stack.
		Intent intent = new Intent();
		intent.setClass(context, LiveShowWebView.class);
		intent.putExtra("videoUrl", shareUrl);
		intent.putExtra("roomId", roomId);
		intent.putExtra("RoomImage", coverUrl);
		intent.putExtra("VideoStatus", videoStatus);
		intent.putExtra("ClassName", "LiveShowWeb");
		startActivity(intent);
		finish();
	}
	/**
	 * Always builds three item views so the layout keeps three slots. Slots past the end of the
	 * list are INVISIBLE, not GONE, so they still take up space. The middle slot gets weight 1 and
	 * takes the spare width. Example: two items fill slots 0 and 1 and leave slot 2 invisible.
	 */
	@SuppressWarnings("deprecation")
	final void showRecommendList() {
		if (recommendItems==null)
			return;

		if (recommendItems.size()==0) {
			recommendLayout.setVisibility(View.GONE);
		} else {
			recommendContainer.removeAllViews();

			View itemView;
			for (int index=0; index<3; index ++) {
				itemView = LayoutInflater.from(context).inflate(R.layout.find_plaza_production_item, null);
				
				if (recommendItems.size()>index) {
					itemView.setVisibility(View.VISIBLE);
					
					ImageView coverView = (ImageView) itemView.findViewById(R.id.iv_cover);
					CircleImageView headIconView = (CircleImageView) itemView.findViewById(R.id.iv_record_head);
					TextView nameView = (TextView) itemView.findViewById(R.id.tv_user_name);
					ImageView stateIcon = (ImageView) itemView.findViewById(R.id.iv_media_type);
					
					// The shared imageLoader's placeholder is switched before each load so that
					// covers and head icons get different placeholders.
					imageLoader.setPlaceholder(R.drawable.square_good_work_map);
					imageLoader.load(recommendItems.get(index).coverUrl, coverView);
					imageLoader.setPlaceholder(R.drawable.square_head);
					imageLoader.load(recommendItems.get(index).headUrl, headIconView);
					nameView.setText(recommendItems.get(index).userName);
					// "L", "W" and "R" get the live, not-live and replay labels; any other status
					// gets the finished label.
					if ("L".equals(recommendItems.get(index).liveStatus)) {
						stateIcon.setBackgroundResource(R.drawable.live_label);
					} else if ("W".equals(recommendItems.get(index).liveStatus)) {
						stateIcon.setBackgroundResource(R.drawable.no_live_label);
					} else if ("R".equals(recommendItems.get(index).liveStatus)) {
						stateIcon.setBackgroundResource(R.drawable.live_replay);
					} else {
						stateIcon.setBackgroundResource(R.drawable.live_over_label);
					}
				} else {
					itemView.setVisibility(View.INVISIBLE);
				}

				if (index==1) {
					LinearLayout.LayoutParams lay= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1); 
					recommendContainer.addView(itemView, lay);
				} else {
					recommendContainer.addView(itemView);
				}

				// Every slot gets a listener with its index, including the invisible ones.
				itemView.setOnClickListener(new ItemClickListener(this, index));
			}
		}
	}
	
	/**
	 * Removes the stream's listener, stops the stream and clears its client, then hides the
	 * keyboard and dismisses any open gift or share dialog. An exception at any step is swallowed
	 * and the remaining steps are skipped.
	 */
	final void stopStream() {
		if (stream!=null) {
			try {
				stream.removeListener();
				stream.stop();
				stream.client = null;
				streamCount --;
				
				InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				if (getCurrentFocus() != null) {
					imm.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(), 
						    InputMethodManager.HIDE_NOT_ALWAYS);
				}
				if (giftPanel!=null && giftPanel.isShowing()) {
					giftPanel.dismiss();
				}
				if (shareDialog!=null && shareDialog.isShowing()) {
					shareDialog.dismiss();
				}
			} catch (Exception e) {
			}
		}
	}
	private void releaseResources() {
	}
}
