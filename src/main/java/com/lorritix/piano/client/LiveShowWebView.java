/*
 * Runs a live room screen: a WebView plays the stream while native views overlay the host header,
 * chat, gift panel, share and a strip of recommended works. Chat and room callbacks are not
 * applied to views directly; each one is wrapped in a Message with one of the msg* codes and
 * posted to handler, as are replies from the loaders, which all receive that handler. onCreate
 * must fill the view fields in initView before loadRoomInfo, the click bindings or the WebView
 * settings use them. onResume acquires the screen wake lock and reloads chat history for logged-in
 * users, onPause releases the lock, and onStop marks the screen stopped and closes open popups.
 */
package com.lorritix.piano.client;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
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
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.piano.dialog.LoginDialog;
import com.lorritix.piano.dialog.ShareDialog;
import com.lorritix.piano.request.ChatHistoryRequest;
import com.lorritix.piano.request.ConfigRequest2;
import com.lorritix.piano.request.LiveStatusLoader;
import com.lorritix.piano.request.RoomDetailLoader;
import com.lorritix.piano.session.UserSession;
import com.lorritix.piano.listener.ResponseListener;
import com.lorritix.piano.model.AnchorItem;
import com.lorritix.piano.util.ImageLoader;
import com.lorritix.piano.views.CircleImageView;
import com.lorritix.pianostave.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveShowWebView extends LiveShowBaseActivity implements View.OnClickListener {

    Context context;
    private LinearLayout chatBottomLayout;
    private LinearLayout giftBottomLayout;
    WebView webView;
    private WebSettings webSettings;
    String liveUrl = "http://203.0.113.10/liveh5/vjs.html";

    // Main UI elements
    RelativeLayout titleLayout;
    RelativeLayout liveRecommendLayout;
    ImageView stateBgView;
    ImageView maskView;
    ImageView roomCloseIcon;
    ImageView waitIcon;
    ImageView switchLineIcon;
    ImageView toActivityIcon;
    CircleImageView anchorIcon;
    TextView anchorName;
    ImageView vipBadge;
    TextView roomTime;
    TextView hostNameView;
    TextView playTimeView;
    private TextView goChatMsg;
    Button userNumButton;
    ListView chatListView;
    private LinearLayout liveRecommendContainer;
    private RelativeLayout chatListLayout;
    RelativeLayout chatLayout;
    private ShareDialog shareDialog;

    // Chat
    ChatAdapter chatAdapter;
    ChatManager chatManager;
    private EditText chatInput;
    private ImageView closeChatIcon;
    private ImageView openChatIcon;

    // Recommend works
    List<HashMap<String, String>> recommendData;
    RecommendAdapter recommendAdapter;
    int recommendPosition;
    private RecyclerView recyclerView;
    List<AnchorItem> liveWorks;

    // Login dialog
    private LoginDialog shareHelper;

    // Gift manager
    GiftManager giftManager;

    // Network
    private ResponseListener loadSuccessListener;
    private ResponseListener loadFailListener;
    /**
     * Built in the constructor, so it already exists when onCreate hands it to the loaders and
     * requests that post their results back here.
     */
    Handler handler;

    // Image loading
    ImageLoader imageLoader;
    RequestManager glideManager;

    // State
    String roomId;
    AnchorItem currentWork;
    String shareUrl;
    String shareCover;
    String shareTitle;
    String shareContent;
    String roomImageUrl = "";
    String videoStatus = "";
    /**
     * Set true on back, on the close icon and in onStop, and reset to false in onResume; public so
     * code holding this activity can check whether the screen is still in front.
     */
    public boolean isStopped = false;
    private PowerManager.WakeLock wakeLock;

    // Full-screen video view of the web player
    private View customView = null;
    private WebChromeClient.CustomViewCallback customViewCallback = null;

    // Message codes
    private final int msgRoomInfo = 100;
    private final int msgRecommend = 101;
    private final int msgChatHistory = 102;
    private final int msgGiftList = 103;
    private final int msgChatEntry = 104;
    /**
     * Despite its name, this code carries the room info map from onRoomInfoLoaded, with the user
     * count in arg1 and the live flag in arg2.
     */
    private final int msgChatBatch = 105;
    private final int msgAnchorStatus = 106;
    private final int msgErrorCode = 10001;
    private final int msgUserCount = 107;

    int maxMessages = 15;
    long lastMessageTime = 0;
    /**
     * Passed to the ChatAdapter built in loadRoomInfo, which displays this list.
     */
    List<ChatMessage> chatMessages = new ArrayList<>();
    /**
     * Starts at 1 and is lowered by one on each dismissPopups call, so it reaches 0 after the
     * first onStop.
     */
    int activeCount = 1;

    // ChatListener interface

    @Override
    public void onChatMessage(ChatMessage message) {
        // Only wraps the chat entry and posts it; the handler picks it up under msgChatEntry.
        Message msg = new Message();
        msg.what = msgChatEntry;
        msg.obj = message;
        handler.sendMessage(msg);
    }

    @Override
    public void onRoomInfoLoaded(HashMap<String, String> data, int userCount, boolean isLive) {
        Message msg = new Message();
        msg.what = msgChatBatch;
        msg.obj = data;
        msg.arg1 = userCount;
        // arg2 stays 0 when the room is not live, because a new Message starts with both arg
        // fields at 0.
        if (isLive) msg.arg2 = 1;
        handler.sendMessage(msg);
    }

    @Override
    public void onAnchorStatusUpdate(String status, int userCount) {
        // The status string goes in obj and the viewer count in arg1, for the handler to read
        // under msgAnchorStatus.
        Message msg = new Message();
        msg.what = msgAnchorStatus;
        msg.obj = status;
        msg.arg1 = userCount;
        handler.sendMessage(msg);
    }

    public LiveShowWebView() {
        // The handler and both login listeners are created here, before onCreate, so the loaders
        // and loadRoomInfo can use them.
        handler = new LiveHandler(this);
        loadSuccessListener = new LoadSuccessListener(this);
        loadFailListener = new LoadFailListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.activity_liveshow_web);
        glideManager = Glide.with(this);
        imageLoader = new ImageLoader(Glide.with(this));
        imageLoader.setPlaceholder(R.drawable.live_dialog_box_head_map);

        Intent intent = getIntent();
        // Reads the three extras that the toActivity branch of onClick also sends; any of them may
        // be null.
        if (intent != null) {
            roomId = intent.getStringExtra("roomId");
            System.out.println("动作信息是roomId=" + roomId);

            roomImageUrl = intent.getStringExtra("RoomImage");
            System.out.println("动作信息是url" + roomImageUrl);

            videoStatus = intent.getStringExtra("VideoStatus");
        } else {
            // No room info, can't proceed
            finish();
        }

        // Initialize chat manager
        chatManager = ChatManager.getInstance();
        // Registers this activity so the three callbacks above receive the room's chat and status
        // events.
        chatManager.setListener(this);

        // Initialize UI
        initView();

        // Load room data from network if we have a roomId but no cover
        if (!TextUtils.isEmpty(roomId) && TextUtils.isEmpty(roomImageUrl)) {
            RoomDetailLoader roomLoader = new RoomDetailLoader(context, handler);
            roomLoader.load(roomId);
        } else {
            loadRoomInfo();
        }

        // Set click listeners
        bindClickListeners();

        // Keep screen on
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Only created here; it is acquired in onResume and released in onPause.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "");

        // Fetch live stream status
        new LiveStatusLoader(handler).load(roomId);

        // WebView setup
        webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // setMediaPlaybackRequiresUserGesture is only called from API 17 on, so the player may
        // start media without a tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        webSettings.setJavaScriptEnabled(true);
        // Full-screen video requests from the page go through LiveChromeClient, which gets this
        // activity.
        webView.setWebChromeClient(new LiveChromeClient(this));
    }

    @Override
    public void initView() {
        // Binds every overlay view, hiding the wait icon, line switch, activity shortcut, user
        // count, chat panel and title bar until later logic shows them.
        stateBgView = (ImageView) findViewById(R.id.stateBg);
        maskView = (ImageView) findViewById(R.id.masking);
        roomCloseIcon = (ImageView) findViewById(R.id.roomClose);
        waitIcon = (ImageView) findViewById(R.id.waitIcon);
        waitIcon.setVisibility(View.GONE);
        anchorIcon = (CircleImageView) findViewById(R.id.anchorIcon);
        anchorName = (TextView) findViewById(R.id.anchorName);
        vipBadge = (ImageView) findViewById(R.id.isV);
        switchLineIcon = (ImageView) findViewById(R.id.switchLine);
        switchLineIcon.setVisibility(View.GONE);
        roomTime = (TextView) findViewById(R.id.roomTime);
        chatListView = (ListView) findViewById(R.id.chat_listView);
        chatListLayout = (RelativeLayout) findViewById(R.id.chat_listLayout);
        chatLayout = (RelativeLayout) findViewById(R.id.chatLayout);
        chatLayout.setVisibility(View.GONE);
        chatInput = (EditText) findViewById(R.id.chat_msg);
        goChatMsg = (TextView) findViewById(R.id.go_chat_msg);
        closeChatIcon = (ImageView) findViewById(R.id.closeChat);
        toActivityIcon = (ImageView) findViewById(R.id.toActivity);
        toActivityIcon.setVisibility(View.GONE);
        openChatIcon = (ImageView) findViewById(R.id.openChat);
        chatBottomLayout = (LinearLayout) findViewById(R.id.ly_chat_bottom);
        giftBottomLayout = (LinearLayout) findViewById(R.id.ly_gift_bottom);
        userNumButton = (Button) findViewById(R.id.userNum);
        userNumButton.setVisibility(View.GONE);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        liveRecommendLayout = (RelativeLayout) findViewById(R.id.liveRecommendLayout);
        liveRecommendContainer = (LinearLayout) findViewById(R.id.liveRecommend);
        hostNameView = (TextView) findViewById(R.id.hostName);
        playTimeView = (TextView) findViewById(R.id.palyTime);
        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        titleLayout.setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.webView);
    }

    /**
     * Fills the room screen from roomImageUrl and videoStatus, then builds the chat and
     * recommendation adapters, prompts for login if needed and requests the recommended works
     * list.
     */
    final void loadRoomInfo() {
        System.out.println("动作信息是url" + roomImageUrl);
        // Set cover image
        if (!TextUtils.isEmpty(roomImageUrl)) {
            // Uses both memory and disk cache, applies CoverTransformation to the cover and shows
            // it without a fade.
            Glide.with(this).load(roomImageUrl).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new CoverTransformation(this, this)).crossFade(0).into(stateBgView);
        } else {
            // With no cover URL, a flat grey colour stands in for the image.
            stateBgView.setBackgroundColor(Color.parseColor("#cccccc"));
        }

        // Turning null into an empty string makes it fall into the final else branch below.
        if (videoStatus == null) videoStatus = "";

        hostNameView.setVisibility(View.INVISIBLE);
        playTimeView.setVisibility(View.INVISIBLE);

        // "L" shows the waiting icon and hides recommendations; "W" shows recommendations plus
        // host name and play time; any other value, including empty, shows recommendations with
        // the ended background.
        if ("L".equals(videoStatus)) {
            waitIcon.setVisibility(View.VISIBLE);
            maskView.setBackgroundResource(R.drawable.wait_on_line_bg);
            liveRecommendLayout.setVisibility(View.GONE);
        } else if ("W".equals(videoStatus)) {
            liveRecommendLayout.setVisibility(View.VISIBLE);
            hostNameView.setVisibility(View.VISIBLE);
            playTimeView.setVisibility(View.VISIBLE);
            waitIcon.setVisibility(View.GONE);
            maskView.setBackgroundResource(R.drawable.live_open_soon);
        } else {
            liveRecommendLayout.setVisibility(View.VISIBLE);
            waitIcon.setVisibility(View.GONE);
            maskView.setBackgroundResource(R.drawable.live_over_bg);
        }

        // Setup chat list
        chatAdapter = new ChatAdapter(context, chatMessages, null);
        chatListView.setAdapter(chatAdapter);

        // Setup recommend
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Starts empty; the recommendation adapter holds this list.
        recommendData = new ArrayList<>();
        recommendAdapter = new RecommendAdapter(this, recommendData);
        recyclerView.setAdapter(recommendAdapter);

        // Setup login dialog
        shareHelper = new LoginDialog(context);

        // A missing or empty token counts as logged out; the dialog then reports through
        // loadSuccessListener or loadFailListener.
        if (UserSession.getInstance().getToken() == null || UserSession.getInstance().getToken().length() == 0) {
            shareHelper.setSuccessListener(loadSuccessListener);
            shareHelper.setFailListener(loadFailListener);
            shareHelper.show();
        }

        // Load recommended works
        ConfigRequest2 configReq = new ConfigRequest2(context, handler);
        // The response comes back through handler like the other requests.
        configReq.request(1, 10, "6");
    }

    private void bindClickListeners() {
        webView.setOnClickListener(this);
        chatListLayout.setOnClickListener(this);
        roomCloseIcon.setOnClickListener(this);
        switchLineIcon.setOnClickListener(this);
        goChatMsg.setOnClickListener(this);
        closeChatIcon.setOnClickListener(this);
        toActivityIcon.setOnClickListener(this);
        openChatIcon.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        // The null check covers the case where onCreate never reached the wake lock setup.
        if (wakeLock != null) wakeLock.release();
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        // Acquired on every resume, matching the release in onPause.
        wakeLock.acquire();
        isStopped = false;
        // Load chat history if user is logged in
        if (UserSession.getInstance().getToken() != null && UserSession.getInstance().getToken().length() > 0) {
            ChatHistoryRequest chatReq = new ChatHistoryRequest(context, handler);
            chatReq.load(roomId);
        }
        // The mask gets the waiting background first, then both the cover and the mask are hidden
        // so the web player shows through.
        maskView.setBackgroundResource(R.drawable.wait_on_line_bg);
        stateBgView.setVisibility(View.GONE);
        maskView.setVisibility(View.GONE);
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        isStopped = true;
        dismissPopups();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the page after the activity comes back from stopped, so the player starts again.
        webView.reload();
    }

    @Override
    protected void onDestroy() {
        // Chat is released before the empty cleanup hook and before super.onDestroy; the WebView
        // is destroyed last.
        if (chatManager != null) chatManager.release();
        cleanup();
        super.onDestroy();
        webView.destroy();
    }

    public void sendMessage(View view) {
        // Trimming makes input of only spaces count as empty, so it shows a short toast and sends
        // nothing.
        String content = chatInput.getText().toString().trim();
        if (content == null || content.length() <= 0) {
            Toast.makeText(context, "发送内容不能为空", Toast.LENGTH_SHORT).show();
        } else {
            chatManager.sendMessage(content);
            // The input is cleared only after the text has been handed to chatManager.
            chatInput.setText("");
        }
    }

    public void openGift(View view) {
        // Uses giftManager with no null check, so the field must be set before the gift button can
        // be tapped.
        giftManager.show();
    }

    public void shareLive(View view) {
        // Until shareUrl is set, tapping share does nothing.
        if (shareUrl == null || "".equals(shareUrl)) return;

        // A new dialog is built on each tap and kept in shareDialog so dismissPopups can close it.
        shareDialog = new ShareDialog(context, shareTitle, shareUrl, shareContent, shareCover, "4");
        shareDialog.setDescription("分享直播,大家一起来围观");
        shareDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Marks the screen stopped before the default back handling finishes the activity.
        isStopped = true;
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // One handler serves every bound view, switching on the view id.
        switch (v.getId()) {
            case R.id.roomClose:
                isStopped = true;
                // Hides the keyboard first if a view has focus, then finishes.
                if (getCurrentFocus() != null) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                }
                finish();
                break;
            case R.id.switchLine:
                // Switching line only reloads the same page in the WebView.
                webView.reload();
                break;
            case R.id.closeChat:
                chatLayout.setVisibility(View.GONE);
                openChatIcon.setVisibility(View.VISIBLE);
                break;
            // Swaps the gift bar for the chat bar, focuses the input and toggles the soft keyboard
            // to open it.
            case R.id.go_chat_msg:
                giftBottomLayout.setVisibility(View.INVISIBLE);
                chatBottomLayout.setVisibility(View.VISIBLE);
                chatInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) chatInput.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            // Tapping the video or the chat list hides the keyboard, brings back the gift bar and
            // closes the gift panel if it is open.
            case R.id.webView:
            case R.id.chat_listLayout:
                if (getCurrentFocus() != null) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                }
                giftBottomLayout.setVisibility(View.VISIBLE);
                chatBottomLayout.setVisibility(View.INVISIBLE);
                if (giftManager != null && giftManager.isShowing()) giftManager.hide();
                break;
            case R.id.openChat:
                chatLayout.setVisibility(View.VISIBLE);
                openChatIcon.setVisibility(View.INVISIBLE);
                break;
            case R.id.toActivity:
                // Opens LiveShowActivity with the same three extra keys onCreate reads, then
                // finishes this screen so back does not return to it.
                Intent intent = new Intent();
                intent.setClass(context, LiveShowActivity.class);
                intent.putExtra("roomId", roomId);
                intent.putExtra("RoomImage", roomImageUrl);
                intent.putExtra("VideoStatus", videoStatus);
                System.out.println("直播状态1" + videoStatus);
                context.startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Fills the recommendation strip from liveWorks. A null list does nothing and an empty list
     * hides the whole strip.
     */
    final void showRecommendWorks() {
        if (liveWorks == null) return;
        if (liveWorks.size() == 0) {
            this.liveRecommendLayout.setVisibility(View.GONE);
        } else {
            liveRecommendContainer.removeAllViews();
            // Always builds three slots. With two works, slots 0 and 1 show works and slot 2 is
            // added but INVISIBLE, so the row keeps its spacing.
            for (int i = 0; i < 3; i++) {
                View item = LayoutInflater.from(context).inflate(R.layout.find_plaza_production_item, null);
                if (this.liveWorks.size() > i) {
                    item.setVisibility(View.VISIBLE);
                    ImageView coverView = (ImageView) item.findViewById(R.id.iv_cover);
                    CircleImageView headView = (CircleImageView) item.findViewById(R.id.iv_record_head);
                    TextView nameView = (TextView) item.findViewById(R.id.tv_user_name);
                    ImageView stateView = (ImageView) item.findViewById(R.id.iv_media_type);
                    ImageLoader coverLoader = new ImageLoader(glideManager);
                    coverLoader.setPlaceholder(R.drawable.square_good_work_map);
                    coverLoader.display(liveWorks.get(i).coverUrl, coverView);
                    ImageLoader headLoader = new ImageLoader(glideManager);
                    headLoader.setPlaceholder(R.drawable.square_head);
                    headLoader.display(liveWorks.get(i).headUrl, headView);
                    nameView.setText(liveWorks.get(i).nickname);
                    // Picks the label from liveState: "L", "W" and "R" each get their own
                    // drawable, and anything else, including null, gets the ended label.
                    if ("L".equals(liveWorks.get(i).liveState)) {
                        stateView.setBackgroundResource(R.drawable.live_label);
                    } else if ("W".equals(liveWorks.get(i).liveState)) {
                        stateView.setBackgroundResource(R.drawable.no_live_label);
                    } else if ("R".equals(liveWorks.get(i).liveState)) {
                        stateView.setBackgroundResource(R.drawable.live_replay);
                    } else {
                        stateView.setBackgroundResource(R.drawable.live_over_label);
                    }
                } else {
                    item.setVisibility(View.INVISIBLE);
                }
                // Only the middle slot gets weight 1, so it takes the spare width between the two
                // outer items.
                if (i == 1) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
                    this.liveRecommendContainer.addView(item, params);
                } else {
                    this.liveRecommendContainer.addView(item);
                }
                // Each slot gets a listener with its index, even an invisible one.
                item.setOnClickListener(new WorkClickListener(this, i));
            }
        }
    }

    final void dismissPopups() {
        // Hides the keyboard, the gift panel and the share dialog. Any exception is caught and
        // ignored, so this call cannot throw out of onStop.
        try {
            activeCount = activeCount - 1;
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (this.getCurrentFocus() != null) {
                inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            if (giftManager != null && giftManager.isShowing()) {
                giftManager.hide();
            }
            if (shareDialog != null && shareDialog.isShowing()) {
                shareDialog.dismiss();
            }
        } catch (Exception ex) {}
    }

    private void cleanup() {
    }
}
