/*
 * Media browsing screen with a recommendation gallery above a list, filtered by two switches:
 * mediaType (1 music scores, 2 video) and teacherType (1 new, 2 old). The four cached
 * per-combination lists, the static mediaItems list and the gallery's selectedList are the state
 * that onClick, reloadList and onResume read and redisplay. A tab tap changes one switch, then
 * reloadList copies the matching cached list into mediaItems, falls back to MediaListHelper when
 * that list is empty, scrolls to the top and calls loadData, which hands a MediaLoadCallback to a
 * MediaDataLoader. onScroll keeps a copy of the tab bar pinned while scrolling, and initViews
 * starts a thread running RecommendLoadTask for the recommendation data.
 */
package com.lorritix.piano.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorritix.piano.adapter.MediaListAdapter;
import com.lorritix.piano.adapter.RecommendAdapter;
import com.lorritix.piano.app.PianoApp;
import com.lorritix.piano.data.MediaDatabase;
import com.lorritix.piano.data.UserManager;
import com.lorritix.piano.dialog.LoginDialog;
import com.lorritix.piano.loader.MediaDataLoader;
import com.lorritix.piano.util.ListViewUtil;
import com.lorritix.piano.util.MediaListHelper;
import com.lorritix.piano.util.MediaUtil;
import com.lorritix.piano.views.PullToRefreshLayout;
import com.lorritix.piano.views.ScrollListener;
import com.lorritix.piano.views.TryPullToRefreshScrollView;
import com.lorritix.pianostave.R;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 曲谱数据浏览界面
 */
public class MediaScrollViewActivity extends Activity implements View.OnClickListener, // 曲谱滚动视图
        ScrollListener {

    /**
     * 所有当前媒体项
     */
    public static ArrayList mediaItems = new ArrayList();

    private Button musicButton; // 曲谱按钮
    private Button videoButton; // 视频按钮
    private Button newTeacherButton; // 新老师按钮
    private Button oldTeacherButton; // 老老师按钮
    private ImageButton searchButton; // 搜索按钮
    private ImageButton uploadButton; // 上传按钮
    private ImageButton listButton; // 乐谱列表按钮

    /**
     * Stays in the scrolling content. Its top edge is the lowest position onScroll lets
     * topBuyLayout take.
     */
    private LinearLayout buyLayout; // 浮动层中本来的内容

    /**
     * Overlay copy of the tab bar that onScroll repositions. The new and old teacher buttons are
     * looked up inside this overlay, so those tabs belong to it.
     */
    private LinearLayout topBuyLayout; // 浮动层中移到上面的内容
    private PopupWindow popupWindow;
    /**
     * Inflated from the upload layout in initViews. Its two entries are routed to onClick, and
     * each one dismisses the popup after launching its activity.
     */
    private View popupView;// 上传乐谱的弹出框

    MediaUtil mediaLoader;
    MediaListHelper mediaListHelper; // 乐谱列表辅助类

    Gallery gallery;
    ListView listView; // 曲谱显示列表
    RecommendAdapter galleryAdapter; // 推荐项适配器
    MediaListAdapter listAdapter; // 曲谱列表适配器

    ArrayList newTeacherList = new ArrayList();
    ArrayList oldTeacherList = new ArrayList();

    ArrayList recommendList = new ArrayList();

    /**
     * 推荐列表,显示于gallery中
     */
    ArrayList selectedList = new ArrayList();

    /**
     * One cached list exists for each mediaType/teacherType pair, and reloadList copies one of the
     * four into mediaItems; for example, mediaType 2 with teacherType 2 uses videoOldList.
     */
    ArrayList musicNewList = new ArrayList();

    ArrayList musicOldList = new ArrayList();

    ArrayList videoNewList = new ArrayList();

    ArrayList videoOldList = new ArrayList();

    /**
     * 1 selects new-teacher content and 2 selects old-teacher content. Any other value leaves
     * mediaItems empty in reloadList and sends no load.
     */
    int teacherType = 1; // 老师类型

    /**
     * Page size passed to loadData for the matching pair; every reload requests page 1 with this
     * size.
     */
    int musicNewPageSize = 10; // 新老师曲谱每页数据
    int musicOldPageSize = 10; // 老老师曲谱每页数据
    int videoNewPageSize = 10; // 新老师视频每页数据
    int videoOldPageSize = 10; // 老老师视频每页数据

    /**
     * 1 means music scores and 2 means video, set by the music and video tabs. loadData hands this
     * field, not its own mediaType argument, to the loader.
     */
    int mediaType = 1; // 乐谱类型,默认是显示曲谱

    JSONArray newTeacherJson;
    JSONArray oldTeacherJson;

    TryPullToRefreshScrollView scrollView; // 滚动视图

    /**
     * 下拉刷新的自定义容器
     */
    PullToRefreshLayout pullLayout;

    Context context;

    // 第一次回到这个界面的时候是true,其他为false
    private Boolean firstResume = true;

    String pageType = "1";

    /**
     * Reset to false whenever a tab is switched, just before reloadList runs.
     */
    boolean loading = false; // 标记当前是否处于加载状态

    /**
     * 标记页面是否处于活动状态
     */
    boolean active = true;

    int pageOffset = 0;

    int pageSizeLimit = 3;

    int columnCount = 2; // 两列

    /**
     * Passed as the last argument of every loadData call in this class, and from there to
     * MediaLoadCallback as which.
     */
    int loadMode = 1; // 加载模式

    /**
     * Offsets given to smoothScrollBy on each onResume.
     */
    private int scrollX = 0; // 滚动的距离
    private int scrollY = 0; // 滚动的距离

    Handler handler = new MediaHandler(this);

    /**
     * 初始化试图操作
     */
    private void initViews() {
        // Called from onCreate after context is set, because the adapters created below need it.
        mediaLoader = new MediaUtil();
        mediaListHelper = new MediaListHelper(); // 乐谱列表辅助类
        scrollView = (TryPullToRefreshScrollView) findViewById(R.id.scrollView);
        pullLayout = (PullToRefreshLayout) findViewById(R.id.pull);
        LinearLayout top_tab_layout = (LinearLayout) findViewById(R.id.linearLayout);
        topBuyLayout = (LinearLayout) findViewById(R.id.top_buy_layout);

        gallery = (Gallery) findViewById(R.id.gallery1);

        musicButton = (Button) findViewById(R.id.music);
        videoButton = (Button) findViewById(R.id.video);
        newTeacherButton = (Button) topBuyLayout
                .findViewById(R.id.newTeacher);
        oldTeacherButton = (Button) topBuyLayout
                .findViewById(R.id.oldTeacher);
        uploadButton = (ImageButton) findViewById(R.id.button_upload);
        listButton = (ImageButton) findViewById(R.id.button_list);
        searchButton = (ImageButton) findViewById(R.id.searchButton); // 搜索按钮

        gallery.setSoundEffectsEnabled(false); // 去除gallery音效

        listView = (ListView) findViewById(R.id.pianolistview);
        buyLayout = (LinearLayout) findViewById(R.id.buy);
        topBuyLayout = (LinearLayout) findViewById(R.id.top_buy_layout);

        // 滚动监听
        scrollView.setOnScrollListener(MediaScrollViewActivity.this);

        // The gallery adapter gets selectedList and the list adapter gets the static mediaItems.
        // The rest of the class changes those lists and then calls notifyDataSetChanged on the
        // matching adapter.
        galleryAdapter = new RecommendAdapter(context, selectedList);
        gallery.setAdapter(galleryAdapter);
        listAdapter = new MediaListAdapter(context,
                mediaItems, 0, 1);
        listView.setAdapter(listAdapter);

        // A Thread that has not been started is not alive, so the isAlive check passes and the
        // recommendation task starts on each initViews call.
        loadThread = new Thread(new RecommendLoadTask(this));
        // 开启推荐数据加载线程,处理首次打开加载
        if (!loadThread.isAlive()) {
            loadThread.start();
        }

        // 每当gallery中某一项为选定项时触发
        gallery.setOnItemSelectedListener(new GallerySelectedListener(this));

        // gallery中选定的项被点击时触发
        gallery.setOnItemClickListener(new GalleryClickListener(this));

        LayoutInflater inflater = getLayoutInflater();
        popupView = inflater.inflate(R.layout.uploadpp, null, true);
        popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        // 必须设置
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.UpPopupAnimation);

        TextView btn_popup_information = (TextView) popupView.findViewById(R.id.btn_popup_information);
        TextView btn_popup_quote = (TextView) popupView.findViewById(R.id.btn_popup_quote);
        btn_popup_information.setOnClickListener(this);
        btn_popup_quote.setOnClickListener(this);

        // Pull-to-refresh events go to a RefreshListener built around this activity.
        pullLayout.setOnRefreshListener(new RefreshListener(this));

        newTeacherButton.setOnClickListener(this);
        oldTeacherButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        listButton.setOnClickListener(this);
        musicButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
    }

    private Thread loadThread; // 推荐数据加载线程

    /**
     * 加载数据
     * 
     * @param apicode
     * @param maxPage
     * @param maxPageSize
     * @param loadLocalMedia
     * @param isPageOffset
     * @param mediaType
     * @param which
     */
    final void loadData(final String apicode, final int maxPage,
            final int maxPageSize, final boolean loadLocalMedia,
            final boolean isPageOffset, final int mediaType, final int which) {
        // Each call creates a fresh loader and callback. The callback gets apicode, which, the
        // mediaType argument and loadLocalMedia; the loader gets apicode, maxPage, maxPageSize and
        // the current mediaType field. isPageOffset is not forwarded, and a FileNotFoundException
        // is only printed.
        MediaDataLoader loader = new MediaDataLoader();
        MediaLoadCallback callback = new MediaLoadCallback(this, apicode, which, mediaType, loadLocalMedia);
        loader.setCallback(callback);
        try {
            loader.load(apicode, maxPage, maxPageSize, this.mediaType);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新处理加载提示
     */
    private void reloadList() {
        // Empties the shared list and refreshes the adapter first, so the old tab's rows disappear
        // before new ones are copied in.
        mediaItems.clear();
        listAdapter.notifyDataSetChanged();
        // Copies the cached list for the current pair; for example, mediaType 1 with teacherType 2
        // copies musicOldList.
        if (mediaType == 1) { // 曲谱
            if (teacherType == 1) { // 新老师
                mediaItems.addAll(musicNewList);
            } else if (teacherType == 2) { // 老老师
                mediaItems.addAll(musicOldList);
            }
        } else if (mediaType == 2) { // 视频
            if (teacherType == 1) { // 新老师
                mediaItems.addAll(videoNewList);
            } else if (teacherType == 2) { // 老老师
                mediaItems.addAll(videoOldList);
            }
        }

        // When there are no cached rows for this pair, MediaListHelper.showPage is asked to fill
        // the page, with teacherType passed as a string such as "1".
        if (mediaItems.size() < 1) {
            mediaListHelper.showPage(context, teacherType + "", recommendList,
                    mediaItems, listAdapter, listView, mediaType,
                    newTeacherList, selectedList, galleryAdapter,
                    gallery);
        }
        // Runs after mediaItems has been refilled, so the height is computed from the new rows.
        ListViewUtil.setListViewHeight(listView);
        // 列表数据加载监听
        findViewById(R.id.parent_layout).getViewTreeObserver()
                .addOnGlobalLayoutListener(new ReloadLayoutListener(this));

        listAdapter.notifyDataSetChanged();
        // 滚动至顶部
        scrollView.smoothScrollTo(0, 0);

        // A fresh first page is then requested for the same pair: apicode is teacherType as a
        // string, with page 1, the pair's page size, loadLocalMedia true, no page offset and the
        // matching mediaType.
        if (mediaType == 1) {
            if (teacherType == 1) {
                loadData(1 + "", 1, musicNewPageSize, true, false, 1,
                        loadMode);
            } else if (teacherType == 2) {
                loadData(2 + "", 1, musicOldPageSize, true, false, 1,
                        loadMode);
            }
        } else if (mediaType == 2) {
            if (teacherType == 1) {
                loadData(1 + "", 1, videoNewPageSize, true, false, 2,
                        loadMode);
            } else if (teacherType == 2) {
                loadData(2 + "", 1, videoOldPageSize, true, false, 2,
                        loadMode);
            }
        }
    }

    /**
     * 浮动顶部tab的处理
     */
    @Override
    public void onScroll(int scrollTop) {
        // The overlay's top is the larger of the scroll position and buyLayout's top. For example,
        // with buyLayout at 600, scrollTop 200 gives 600, so the overlay sits over the in-place
        // bar, while scrollTop 900 gives 900, so it follows the scroll.
        int buyLayoutHeight = buyLayout.getTop();
        int selectedTopHeight = Math.max(scrollTop, buyLayoutHeight);
        topBuyLayout.layout(0, selectedTopHeight, topBuyLayout.getWidth(),
                selectedTopHeight + topBuyLayout.getHeight());
    }

    @Override
    public void onBackPressed() {
        // Back does not finish this screen: super is not called. Instead the method broadcasts
        // this action with extra index "1" for a receiver to handle.
        Intent intent = new Intent(
                "com.lorritix.piano.tabHost");
        intent.putExtra("index", "1");
        sendBroadcast(intent);
    }

    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View v) {
        // The music and video tabs clear the gallery recommendations, set mediaType, reset loading
        // and rebuild the list, then restyle the two buttons.
        if (v.getId() == R.id.music) { // 曲谱
            selectedList.clear(); // 清空推荐
            galleryAdapter.notifyDataSetChanged();
            mediaType = 1;
            loading = false;
            reloadList();
            musicButton
                    .setBackgroundResource(R.drawable.mediaselect_up);
            videoButton
                    .setBackgroundColor(PianoApp.resources.getColor(
                            R.color.transparent));

            // 设置文字颜色
            musicButton.setTextColor(PianoApp.resources.getColor(
                    R.color.button_press));
            videoButton.setTextColor(PianoApp.resources.getColor(
                    R.color.white));

        } else if (v.getId() == R.id.video) { // 视频
            selectedList.clear(); // 清空推荐
            galleryAdapter.notifyDataSetChanged();
            mediaType = 2;
            loading = false;
            reloadList();
            musicButton.setBackgroundColor(PianoApp.resources.getColor(
                    R.color.transparent));
            videoButton.setBackgroundResource(R.drawable.mediaselect_up);

            // 设置文字颜色
            videoButton.setTextColor(PianoApp.resources.getColor(
                    R.color.button_press));
            musicButton.setTextColor(PianoApp.resources.getColor(
                    R.color.white));

        } else if (v.getId() == R.id.button_upload) {

            // Dismissing first means a repeat tap shows the popup again under the button; any
            // exception while showing it is ignored.
            try {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                popupWindow.showAsDropDown(v);// 以其作为锚点的左下方显示
            } catch (Exception e) {

            }

        } else if (v.getId() == R.id.button_list) {

            // The record list needs a signed-in user; an empty user id shows the login dialog
            // instead.
            if (TextUtils.isEmpty(UserManager.getInstance().getUserId())) {
                new LoginDialog(context).show();
            } else {
                Intent intent = new Intent(MediaScrollViewActivity.this,
                        MyRecordActivity.class);
                startActivity(intent);
            }

        } else if (v.getId() == R.id.searchButton) {
            // 搜索
            Intent searchIntent = new Intent(context,
                    SearchCommentActivity.class);
            // The search screen receives the current mediaType as an int extra named "type".
            searchIntent.putExtra("type", mediaType);
            startActivity(searchIntent);
        } else if (v.getId() == R.id.newTeacher) { // 新老师
            // The teacher tabs change only teacherType and keep the current mediaType, then reload
            // and restyle both buttons.
            teacherType = 1;
            loading = false;
            reloadList();

            newTeacherButton
                    .setBackgroundResource(R.drawable.mediabutton_up);
            newTeacherButton.setTextColor(getResources().getColor(
                    R.color.medialist_up));

            // 老老师
            oldTeacherButton.setTextColor(getResources().getColor(
                    R.color.gray));
            oldTeacherButton
                    .setBackgroundResource(R.drawable.mediabutton_down);

        } else if (v.getId() == R.id.oldTeacher) { // 老老师
            teacherType = 2;
            loading = false;
            reloadList();

            // 新老师
            newTeacherButton
                    .setBackgroundResource(R.drawable.mediabutton_down);
            newTeacherButton.setTextColor(getResources().getColor(
                    R.color.gray));

            oldTeacherButton.setTextColor(getResources().getColor(
                    R.color.medialist_up));
            oldTeacherButton
                    .setBackgroundResource(R.drawable.mediabutton_up);

        } else if (v.getId() == R.id.btn_popup_information) { // 谱曲信息
            Intent recordInfoIntent = new Intent(context, RecordActivity.class);
            startActivity(recordInfoIntent);
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }

        } else if (v.getId() == R.id.btn_popup_quote) { // 谱曲引用

            // Opens the video recording screen with index 2 and an empty book name, then closes
            // the popup.
            Intent recordInfoIntent = new Intent(context,
                    RecordVideoActivity.class);
            recordInfoIntent.putExtra("index", 2);
            recordInfoIntent.putExtra("BookName", "");
            startActivity(recordInfoIntent);
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scroll);
        context = this;
        initViews();
        // The first load always asks for new-teacher music, matching the initial mediaType 1 and
        // teacherType 1.
        loadData(1 + "", 1, musicNewPageSize, true, false, 1, loadMode);
    }

    @Override
    protected void onDestroy() {
        // Marks the page inactive; onResume sets active back to true.
        super.onDestroy();
        active = false;
        Thread.currentThread();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        active = true;

        // Only the first resume seeds the list. If MediaDatabase holds any rows and mediaItems is
        // still empty, showFirstPage fills the new-teacher music page.
        if (firstResume) {
            teacherType = 1;
            firstResume = false;
            if (new MediaDatabase(context).queryAll().size() != 0) {
                if (mediaItems.size() < 1) {
                    mediaListHelper.showFirstPage(context, 1 + "", recommendList,
                            mediaItems, listAdapter, listView, 1,
                            newTeacherList, selectedList, galleryAdapter,
                            gallery);
                    ListViewUtil.setListViewHeight(listView);
                    // 列表数据加载监听
                    findViewById(R.id.parent_layout).getViewTreeObserver()
                            .addOnGlobalLayoutListener(new ResumeLayoutListener(this));
                }

            }
        }
        // Both adapters are refreshed on every resume, so rows changed while the screen was hidden
        // are redrawn.
        galleryAdapter.notifyDataSetChanged();

        listAdapter.notifyDataSetChanged();

        scrollView.smoothScrollBy(scrollX, scrollY);
    }
}
