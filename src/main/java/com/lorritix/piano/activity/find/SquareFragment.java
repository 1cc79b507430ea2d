/*
 * Builds a discovery screen with a banner carousel, a live-show list, up to three featured
 * productions, an activity list, an announcement strip and a row of shortcut buttons. On every
 * resume it starts a tips load and a square-info request, both given the handler built in the
 * constructor. The package-visible fields squareData and tipsData are what populateViews reads to
 * rebuild each section. onCreateView binds views first, fills them only when squareData is already
 * present, then wires clicks, so populateViews must never run before bindViews. All clicks go
 * through onClick, which dispatches on view id to an activity launch, the app router, or a join or
 * login dialog.
 */
package com.lorritix.piano.activity.find;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.piano.activity.AdviceFeedbackActivity;
import com.lorritix.piano.activity.map.StudyMapActivity;
import com.lorritix.piano.adapter.BannerAdapter;
import com.lorritix.piano.app.PianoApp;
import com.lorritix.piano.model.SquareData;
import com.lorritix.piano.account.UserSession;
import com.lorritix.piano.dialog.TanbaJoiner;
import com.lorritix.piano.dialog.LoginPrompt;
import com.lorritix.piano.task.SquareInfoRequest;
import com.lorritix.piano.task.MessageReadTask;
import com.lorritix.piano.task.SquareTipsLoader;
import com.lorritix.piano.util.ImageLoader;
import com.lorritix.piano.app.AppRouter;
import com.lorritix.piano.views.CircleImageView;
import com.lorritix.pianostave.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * The fragment itself is the click listener for the fixed buttons, while list rows get their own
 * listener objects carrying the row index.
 */
public class SquareFragment extends Fragment implements OnClickListener {

    LinearLayout tipsLayout;
    TextView tipsMessage;
    private ImageView tipsCloseButton;
    private TextView commentListButton;
    private TextView practiceListButton;
    private TextView starListButton;
    private TextView teachListButton;
    private TextView adviceButton;
    private TextView teacherButton;
    private TextView storeButton;
    // 广告轮播图
    Gallery gallery;
    private LinearLayout dotsLayout;

    // 直播
    private LinearLayout liveLayout;
    private LinearLayout liveShowContainer;
    private TextView liveMoreButton;

    // 精选
    private LinearLayout handPickContainer;
    private TextView handPickMoreButton;
    private LinearLayout handPickList;

    // 活动
    private LinearLayout actionContainer;
    private LinearLayout actionItemContainer;
    private ImageView joinTanbaImage;
    private TextView actionMoreButton;

    /**
     * Announcement record keyed by "OpenWith", "Content", "ExtendParam", "Title" and "ID"; null
     * means no announcement to show or it was already opened.
     */
    HashMap<String, String> tipsData;
    Handler handler;// 请求获取广场数据 异步任务回调
    SquareData squareData;
    /**
     * Set in onCreate from getContext() and used for every inflater, image loader, toast and
     * intent, so nothing here may touch it before onCreate.
     */
    Context context;
    /**
     * Created at most once per fragment instance: setupGallery only starts it while the field is
     * still null, so later data refreshes never start a second scroller.
     */
    private Thread galleryThread;
    /**
     * Package-visible flag set true in onResume and false in onPause, so it tracks whether the
     * fragment is in the foreground; GalleryScrollTask receives this fragment.
     */
    boolean resumed = true;
    private View rootView;
    private RelativeLayout htmlContainer;// 广场轮播图容器
    private final int requestCode = 1001;

    /**
     * The handler is made here rather than in onCreate so it already exists when onResume passes
     * it to both background loaders.
     */
    public SquareFragment() {
        // 初始化异步任务回调Handler
        handler = new SquareHandler(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached once because the rest of the class reads this field instead of calling
        // getContext() again.
        context = getContext();
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so layout params in the root of fragment_square are not
        // applied from a container.
        rootView = inflater.inflate(R.layout.fragment_square, null);
        // Must run before populateViews and bindClickListeners, which both dereference the view
        // fields it assigns.
        bindViews();
        // 当有广场数据 则显示
        if (squareData != null) populateViews();
        // Listeners are wired after populating; the fixed buttons exist regardless of data, so
        // this works whether or not squareData was set.
        bindClickListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        // The tips loader gets true only while no square data has arrived yet, and false on later
        // resumes.
        if (squareData == null) new SquareTipsLoader(context, handler).load(true);
        else new SquareTipsLoader(context, handler).load(false);
        // A fresh square-info request is started on every resume, so returning to the screen
        // always asks for new data.
        new SquareInfoRequest(handler).execute();
        resumed = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        // Cleared before the superclass call, mirroring onResume, so anything reading resumed sees
        // the change immediately.
        resumed = false;
        super.onPause();
    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        // 提示公告
        tipsLayout = (LinearLayout) rootView.findViewById(R.id.tipsLayout);
        // Text holder inside tipsLayout; it shows tipsData's "Content" entry.
        tipsMessage = (TextView) rootView.findViewById(R.id.squareMessage);
        tipsCloseButton = (ImageView) rootView.findViewById(R.id.squareMessageClose);
        // 广场图项目
        htmlContainer = (RelativeLayout) rootView.findViewById(R.id.htmlLayout);
        // 直播
        liveLayout = (LinearLayout) rootView.findViewById(R.id.LiveLayout);
        liveShowContainer = (LinearLayout) rootView.findViewById(R.id.liveShowLayout);
        liveMoreButton = (TextView) rootView.findViewById(R.id.LiveMore);
        // 活动
        actionMoreButton = (TextView) rootView.findViewById(R.id.actionMore);
        // 精选
        handPickContainer = (LinearLayout) rootView.findViewById(R.id.handPickLayout);
        handPickMoreButton = (TextView) rootView.findViewById(R.id.handPickMore);
        handPickList = (LinearLayout) rootView.findViewById(R.id.handPick);
        // 活动
        actionContainer = (LinearLayout) rootView.findViewById(R.id.actionLayout);
        actionItemContainer = (LinearLayout) rootView.findViewById(R.id.actionItemLayout);
        joinTanbaImage = (ImageView) rootView.findViewById(R.id.joinTanba);
        commentListButton = (TextView) rootView.findViewById(R.id.commentList);
        practiceListButton = (TextView) rootView.findViewById(R.id.practiceList);
        starListButton = (TextView) rootView.findViewById(R.id.starList);
        teachListButton = (TextView) rootView.findViewById(R.id.teachList);
        adviceButton = (TextView) rootView.findViewById(R.id.tv_advice);
        teacherButton = (TextView) rootView.findViewById(R.id.findTecher);
        storeButton = (TextView) rootView.findViewById(R.id.findStore);
    }

    /**
     * 填充数据并渲染页面
     */
    final void populateViews() {
        // 广告轮播图
        setupGallery();
        // 直播
        setupLiveList();
        // 精选列表
        setupHandPick();
        // 活动列表
        setupActions();
        // 广场页面轮播图下方活动图片
        if (squareData != null && squareData.joinTanba != null) {
            // A new ImageLoader is created per image with its own default drawable, here the
            // join-map placeholder.
            ImageLoader imgLoader = new ImageLoader(context);
            imgLoader.setDefaultImage(R.drawable.square_jointanba_map);
            imgLoader.displayImage(squareData.joinTanba.imageUrl, joinTanbaImage);
        }
        // The strip is hidden when there is no tips record or OpenWith is "" or the literal text
        // "null"; a record lacking the OpenWith key gives null, matches neither string, and is
        // shown.
        if (tipsData == null || "".equals(tipsData.get("OpenWith"))
                || "null".equals(tipsData.get("OpenWith"))) tipsLayout.setVisibility(View.GONE);
        else {
            tipsLayout.setVisibility(View.VISIBLE);
            tipsMessage.setText(tipsData.get("Content"));
        }
    }

    /**
     * Every field used here is assigned in bindViews, so this must follow it.
     */
    private void bindClickListeners() {
        tipsLayout.setOnClickListener(this);
        tipsCloseButton.setOnClickListener(this);
        liveMoreButton.setOnClickListener(this);
        handPickMoreButton.setOnClickListener(this);
        actionMoreButton.setOnClickListener(this);

        commentListButton.setOnClickListener(this);
        practiceListButton.setOnClickListener(this);
        starListButton.setOnClickListener(this);
        teachListButton.setOnClickListener(this);
        adviceButton.setOnClickListener(this);
        joinTanbaImage.setOnClickListener(this);
        teacherButton.setOnClickListener(this);
        storeButton.setOnClickListener(this);
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("InflateParams")
    private void setupGallery() {
        // 广告轮播图
        if (squareData == null) return;
        // The carousel layout is inflated anew on each call and swapped into htmlContainer below,
        // so old dots and adapters are discarded rather than updated.
        LayoutInflater from = LayoutInflater.from(context);
        View gallyer_ll = from.inflate(R.layout.gallery, null);
        gallery = (Gallery) gallyer_ll.findViewById(R.id.gallery1);
        dotsLayout = (LinearLayout) gallyer_ll.findViewById(R.id.ll_dot);
        // One params object is shared by every dot; its 8-pixel left margin spaces them apart.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Dots and auto-scrolling appear only for two or more banners; a single banner gets
        // neither. The first dot starts checked.
        if (squareData.banners != null && squareData.banners.size() > 1) {
            for (int i = 0; i < squareData.banners.size(); i++) {
                ImageView iv = new ImageView(context);
                if (i == 0) iv.setBackgroundResource(R.drawable.online_head_point_checked);
                else iv.setBackgroundResource(R.drawable.online_head_point_unchecked);
                lp.leftMargin = 8;
                dotsLayout.addView(iv, lp);
            }
            // 定时滚动
            if (galleryThread == null) {
                galleryThread = new Thread(new GalleryScrollTask(this));
                galleryThread.start();
            }
        }
        // Only an empty, non-null banner list hides the carousel; otherwise both the gallery and
        // the dot row are made visible.
        if (squareData.banners != null && squareData.banners.size() == 0) {
            gallery.setVisibility(View.GONE);
            dotsLayout.setVisibility(View.GONE);
        } else {
            gallery.setVisibility(View.VISIBLE);
            dotsLayout.setVisibility(View.VISIBLE);
        }

        gallery.setSoundEffectsEnabled(false);
        // The adapter receives the dot row so it can reflect the current banner there.
        BannerAdapter adapter = new BannerAdapter(context, squareData.banners, dotsLayout);
        gallery.setAdapter(adapter);
        // 从中间位置开始，便于左右循环滑动
        if (squareData.banners != null && squareData.banners.size() > 1)
            gallery.setSelection(squareData.banners.size() * 300);
        // Item clicks are handled by a separate listener holding this fragment.
        gallery.setOnItemClickListener(new GalleryItemClickListener(this));
        // Clearing first keeps htmlContainer holding exactly one carousel after repeated
        // refreshes.
        htmlContainer.removeAllViews();
        htmlContainer.addView(gallyer_ll);
    }

    /**
     * 填充直播列表
     */
    @SuppressLint("InflateParams")
    private void setupLiveList() {
        // A null list leaves the section untouched, while an empty list hides it.
        if (squareData == null || squareData.lives == null) return;
        if (squareData.lives.size() == 0) liveLayout.setVisibility(View.GONE);
        else {
            liveLayout.setVisibility(View.VISIBLE);
            // 填充数据
            liveShowContainer.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(context);
            // Rows are rebuilt from scratch after removeAllViews, one inflated item per live
            // entry, in list order.
            for (int i = 0; i < squareData.lives.size(); i++) {
                View view = inflater.inflate(R.layout.find_plaza_live_item, null);
                ImageView coverImage = (ImageView) view.findViewById(R.id.iv_cover);
                // State is matched with endsWith on a one-letter literal: "L" picks the live
                // label, "W" the not-started label, anything else the ended label; an empty state
                // also matches "L".
                ImageView liveState = (ImageView) view.findViewById(R.id.iv_live_state);
                CircleImageView teacherHead = (CircleImageView) view.findViewById(R.id.iv_teacher_head);
                ImageView teacherV = (ImageView) view.findViewById(R.id.iv_teacher_V);
                TextView liveTitle = (TextView) view.findViewById(R.id.tv_live_title);
                TextView liveTime = (TextView) view.findViewById(R.id.tv_live_time);
                // 直播预告图
                ImageLoader imgLoader = new ImageLoader(context);
                imgLoader.setDefaultImage(R.drawable.square_live_map);
                imgLoader.displayImage(squareData.lives.get(i).coverUrl, coverImage);
                // 直播状态
                if ("L".endsWith(squareData.lives.get(i).liveState))
                    liveState.setBackgroundResource(R.drawable.live_label);
                else if ("W".endsWith(squareData.lives.get(i).liveState))
                    liveState.setBackgroundResource(R.drawable.no_live_label);
                else liveState.setBackgroundResource(R.drawable.live_over_label);
                // 主播头像
                ImageLoader headImgLoader = new ImageLoader(context);
                headImgLoader.setDefaultImage(R.drawable.square_head);
                headImgLoader.displayImage(squareData.lives.get(i).teacherHeadUrl, teacherHead);
                // "true".endsWith(value) holds for "true" and also for suffixes such as "e" or "",
                // so those values show the verified badge too.
                if ("true".endsWith(squareData.lives.get(i).teacherVerified)) teacherV.setVisibility(View.VISIBLE);
                else teacherV.setVisibility(View.INVISIBLE);
                liveTitle.setText(squareData.lives.get(i).title);
                // Date, a tab, then start and end joined by a dash, e.g. date "Mon", 19:00 and
                // 20:00 give "Mon\t19:00-20:00".
                liveTime.setText(squareData.lives.get(i).date + "\t" + squareData.lives.get(i).startTime + "-" + squareData.lives.get(i).endTime);
                liveShowContainer.addView(view);
                // Each row's listener keeps its index i so the click can find the matching live
                // entry.
                view.setOnClickListener(new LiveItemClickListener(this, i));
            }
        }
    }

    /**
     * 填充精选列表
     */
    @SuppressLint("InflateParams")
    private void setupHandPick() {
        // Same null and empty handling as the live list.
        if (squareData == null || squareData.productions == null) return;
        if (squareData.productions.size() == 0) handPickContainer.setVisibility(View.GONE);
        else {
            handPickContainer.setVisibility(View.VISIBLE);
            // 填充数据
            handPickList.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(context);
            // Always exactly three slots, whatever the list size; extra productions beyond three
            // are not shown.
            for (int i = 0; i < 3; i++) {
                View view = inflater.inflate(R.layout.find_plaza_production_item, null);
                // Missing entries still get a slot, made INVISIBLE rather than GONE, so with one
                // production slots 1 and 2 keep their space and the row layout stays fixed.
                if (squareData.productions.size() > i) {
                    view.setVisibility(View.VISIBLE);
                    ImageView coverImage = (ImageView) view.findViewById(R.id.iv_cover);
                    CircleImageView headImg = (CircleImageView) view.findViewById(R.id.iv_record_head);
                    TextView name = (TextView) view.findViewById(R.id.tv_user_name);
                    ImageView mediaType = (ImageView) view.findViewById(R.id.iv_media_type);
                    ImageLoader imgLoader = new ImageLoader(context);
                    imgLoader.setDefaultImage(R.drawable.square_good_work_map);
                    imgLoader.displayImage(squareData.productions.get(i).getCoverUrl(), coverImage);
                    ImageLoader headImgLoader = new ImageLoader(context);
                    headImgLoader.setDefaultImage(R.drawable.square_head);
                    headImgLoader.displayImage(squareData.productions.get(i).getHeadUrl(), headImg);
                    name.setText(squareData.productions.get(i).getUserName());
                    // Media type "2" (or any suffix of it, including "") shows the video icon;
                    // every other value shows the audio icon.
                    if ("2".endsWith(squareData.productions.get(i).getMediaType()))
                        mediaType.setBackgroundResource(R.drawable.video_logo);
                    else mediaType.setBackgroundResource(R.drawable.audio_logo);
                } else view.setVisibility(View.INVISIBLE);
                // Only the middle slot gets weight 1, so it absorbs the row's leftover width
                // between the outer two.
                if (i == 1) {
                    LayoutParams lp = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
                    handPickList.addView(view, lp);
                } else
                    handPickList.addView(view);
                // A listener is attached to each slot, including hidden ones, carrying its index 0
                // to 2.
                view.setOnClickListener(new ProductionItemClickListener(this, i));
            }
        }
    }

    /**
     * 填充活动列表
     */
    @SuppressLint("InflateParams")
    private void setupActions() {
        // Same null and empty handling as the other lists; every activity entry gets a row.
        if (squareData == null || squareData.activities == null) return;
        if (squareData.activities.size() == 0) actionContainer.setVisibility(View.GONE);
        else {
            actionContainer.setVisibility(View.VISIBLE);
            // 填充数据
            actionItemContainer.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 0; i < squareData.activities.size(); i++) {
                View view = inflater.inflate(R.layout.find_plaza_recommend_item, null);
                ImageView imgBackground = (ImageView) view.findViewById(R.id.iv_activity_bg);
                TextView PersonNumber = (TextView) view.findViewById(R.id.tv_people_num);
                TextView desc = (TextView) view.findViewById(R.id.tv_activity_title);
                TextView actionTag = (TextView) view.findViewById(R.id.actionTag);
                // Tag style is set in code: size 10 in the default scaled unit, padding 10 by 6
                // pixels, and a color resource.
                actionTag.setTextSize(10);
                actionTag.setPadding(10, 6, 10, 6);
                actionTag.setTextColor(context.getResources().getColor(R.color.actvity_color));
                // 活动背景图
                ImageLoader imgLoader = new ImageLoader(context);
                imgLoader.setDefaultImage(R.drawable.square_activity_map);
                imgLoader.displayImage(squareData.activities.get(i).backgroundUrl, imgBackground);
                // 活动参与人数
                PersonNumber.setText(squareData.activities.get(i).participantCount + "人已参加");
                // 活动描述
                desc.setText(squareData.activities.get(i).description);
                // 活动标签tag
                actionTag.setText(squareData.activities.get(i).tag);
                // The row is added before its listener is set; the listener keeps index i for the
                // clicked activity.
                actionItemContainer.addView(view);
                view.setOnClickListener(new RecommendItemClickListener(this, i));
            }
        }
    }

    @Override
    public void onClick(View view) {
        // One intent object is created per click and filled only by the branch that launches an
        // activity.
        Intent intent = new Intent();
        switch (view.getId()) {
            // 广场公告
            case R.id.tipsLayout:
                // The same guard as populateViews, so a tap on a strip that has nothing to open
                // does nothing.
                if (tipsData == null || "".equals(tipsData.get("OpenWith"))
                        || "null".equals(tipsData.get("OpenWith"))) return;
                // OpenWith, ExtendParam and Title are handed unchanged to the app router, which
                // decides what to open.
                String openWith = tipsData.get("OpenWith");
                String extendParams = tipsData.get("ExtendParam");
                String title = tipsData.get("Title");
                AppRouter.getInstance(context).open(openWith, extendParams, title);
                // The announcement is marked read by its ID only after the router call.
                new MessageReadTask().markRead(tipsData.get("ID"));
                tipsLayout.setVisibility(View.GONE);
                // Nulling the record means a later populateViews keeps the strip hidden until a
                // new tips record is set.
                tipsData = null;
                break;
            // 广场消息关闭
            case R.id.squareMessageClose:
                // Closing only hides the strip and keeps tipsData, so the next populateViews shows
                // the same announcement again.
                tipsLayout.setVisibility(View.GONE);
                break;
            // 直播更多
            case R.id.LiveMore:
                intent.setClass(context, LiveShowListActivity.class);
                startActivity(intent);
                break;
            // 好作品更多
            case R.id.handPickMore:
                ((FindActivity) getActivity()).recyclerView.scrollToPosition(1);
                // The cast just above requires the host activity to be a FindActivity; any other
                // host throws ClassCastException. It scrolls that activity's recyclerView to
                // position 1.
                break;
            // 活动列表更多
            case R.id.actionMore:
                intent.setClass(context, ActivityListActivity.class);
                startActivity(intent);
                break;
            // 排行榜
            case R.id.commentList:
                intent.setClass(context, RankActivity.class);
                // The four ranking buttons open the same screen with "index" 0 to 3, in the order
                // comment, practice, star, teach.
                intent.putExtra("index", 0);
                startActivity(intent);
                break;
            case R.id.practiceList:
                intent.setClass(context, RankActivity.class);
                intent.putExtra("index", 1);
                startActivity(intent);
                break;
            case R.id.starList:
                intent.setClass(context, RankActivity.class);
                intent.putExtra("index", 2);
                startActivity(intent);
                break;
            case R.id.teachList:
                intent.setClass(context, RankActivity.class);
                intent.putExtra("index", 3);
                startActivity(intent);
                break;
            case R.id.findTecher:
                intent.setClass(context, StudyMapActivity.class);
                // The flag travels as the string "true" or "false", not a boolean extra.
                intent.putExtra("isTeacher", "true");
                startActivity(intent);
                break;
            case R.id.findStore:
                intent.setClass(context, StudyMapActivity.class);
                intent.putExtra("isTeacher", "false");
                startActivity(intent);
                break;
            // 加入探八社
            case R.id.joinTanba:
                // The analytics event is sent before any login check, so it counts every tap.
                MobclickAgent.onEvent(context, "Append");
                // Without braces, the first else binds to the inner user-type check and the last
                // else to the login check: logged in with type "1" shows a guest-account toast,
                // other logged-in users join, and logged-out users see the login prompt.
                if (PianoApp.isLoggedIn())
                    if (UserSession.getInstance().getUserType().equals("1"))
                        Toast.makeText(context, "您是游客账号，请绑定账户", Toast.LENGTH_SHORT).show();
                    else new TanbaJoiner(context).join();
                else new LoginPrompt(context).show();
                break;
            // 意见反馈
            case R.id.tv_advice:
                // Launches the feedback screen with the shared empty intent given only its target
                // class.
                intent.setClass(context, AdviceFeedbackActivity.class);
                startActivity(intent);
                break;
        }
    }
}
