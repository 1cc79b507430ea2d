/*
 * Shows the summary screen after a live broadcast: host header, viewer and like counts, red-packet
 * totals and a horizontal strip of received gifts. initView parses the gift catalog passed in
 * giftData, shows a progress dialog and asks the service for the room's results. onResume fills
 * the header from extras and rebuilds the gift list's adapter over giftDatas. The service answers
 * on the UI thread; each gift id in its answer is looked up in the catalog to fill giftDatas,
 * sections without data are hidden and the adapter is refreshed. Arrow buttons scroll the strip,
 * with the mIndex and move fields plus a scroll listener finishing scrolls that go past the
 * visible items.
 */
package com.lorritix.pianostave.activity.live;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.adapter.live.RecyclerGiftAdapter;
import com.lorritix.pianostave.dialog.ShowProgressDialog;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.imageload.BitmapLoaderCircle;
import com.lorritix.pianostave.iview.live.ILiveEndMessageView;
import com.lorritix.pianostave.service.live.LiveEndMessageService;
import com.lorritix.pianostave.service.live.impl.LiveEndMessageServiceImpl;
import com.lorritix.pianostave.utils.DpAndDxUtil;
import com.lorritix.pianostave.utils.JsonUtils;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.TypeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_endshow)
public class LiveEndShowActivity extends BaseActivity implements ILiveEndMessageView {
    @Bean(LiveEndMessageServiceImpl.class)
    LiveEndMessageService liveEndMessageService;

    @ViewById
    ImageView endBg;
    @ViewById(R.id.isV)
    ImageView isVImageView;
    @ViewById
    ImageView anchorIcon;
    @ViewById
    ImageView roomClose;
    @ViewById
    TextView anchorName;
    @ViewById
    TextView lookUserNum;
    @ViewById
    TextView timelong;
    @ViewById
    TextView likeUserNum;
    @ViewById
    TextView moneyall;
    @ViewById
    TextView moneynum;
    @ViewById
    TextView back;
    @ViewById
    LinearLayout hotmessage;
    @ViewById
    View hotline;
    @ViewById
    TextView hottext;
    @ViewById
    TextView zhubo;
    @ViewById
    View zhuboline;
    @ViewById
    RecyclerView giftList;
    @ViewById
    ImageView giftLeft;
    @ViewById
    ImageView giftRight;
    @ViewById
    LinearLayout timelayout;

    @Extra("giftData")
    String giftArrays;                      //礼物信息
    @Extra("roomId")
    String roomId;                       //直播间ID
    @Extra("roomPic")
    String roomPic;                     //直播间封面
    @Extra("hostPic")
    String hostPic;                         //主播头像
    @Extra("timeText")
    String timeText;                  //时长
    @Extra
    boolean isV;                           //是否加v
    @Extra("hostName")
    String hostName;                   //主播昵称

    private ShowProgressDialog progressDialog;
    /**
     * Parsed form of giftArrays, used as the lookup table from a GiftId to its GiftImage.
     */
    private JSONArray giftArray;                   //礼物数据
    BitmapLoader bitmapLoader;

    private LinearLayoutManager mLinearLayoutManager;
    private RecyclerGiftAdapter recycler_gift_adapter;

    /**
     * Rows for the gift strip, each a map with giftIco and giftNum keys; handed to each adapter
     * initData creates and filled by showGiftMessage.
     */
    List<Map<String, String>> giftDatas = new ArrayList<Map<String, String>>();

    private Map map;

    private Context mcontext;

    @AfterViews
    @Override
    public void initView() {
        mcontext = this;
        System.out.println("保存的礼物信息是" + giftArrays);
        giftArray = JsonUtils.getJsonArray(giftArrays);
        // An unparsable or empty catalog hides the gift section at once, but the room request
        // below still goes out so the other counts are shown.
        if (giftArray == null || giftArray.size() <= 0) {
            noGift();
        }

        bitmapLoader = new BitmapLoaderCircle(this, R.mipmap.live_dialog_box_head_map);

        // The service gets this activity as its view before the request. Replies come back through
        // liveEndMessageSuccess or liveEndMessageError, and each of them cancels the dialog shown
        // here.
        liveEndMessageService.init(this);
        progressDialog = new ShowProgressDialog();
        progressDialog.show(this);
        liveEndMessageService.liveRoom(roomId);
    }

    @Override
    protected void onResume() {
        System.out.println("---zhang---22hostPic= " + hostPic + "hostName" + hostName + "timeText" + timeText + "roomId" + roomId);
        bitmapLoader.displayImage(hostPic, anchorIcon);
        if (isV) {
            isVImageView.setVisibility(View.VISIBLE);
        } else {
            isVImageView.setVisibility(View.GONE);
        }
        anchorName.setText(hostName);
        timelong.setText(timeText);

        // With no duration text the whole time row is hidden rather than left blank.
        if (TextUtils.isEmpty(timeText)) {
            timelayout.setVisibility(View.GONE);
        }

        roomClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Runs on every resume, so the layout manager and adapter are recreated each time over the
        // same giftDatas list.
        initData();

        super.onResume();
    }

    private void initData() {
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        giftList.setLayoutManager(mLinearLayoutManager);
        recycler_gift_adapter = new RecyclerGiftAdapter(mcontext, giftDatas);
        giftList.setAdapter(recycler_gift_adapter);
        // Clearing first keeps repeated resumes from stacking several RecyclerViewListener
        // instances on the list.
        giftList.clearOnScrollListeners();
        giftList.addOnScrollListener(new RecyclerViewListener());

        giftRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int lastItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                //当前可见
                LogUtils.println("当前可见" + lastItemPosition);
                // Targets the item just past the last visible one. For example, with items 0 to 3
                // visible this asks for 4, which lies beyond the visible range and so takes the
                // two-step path in smoothMoveToPosition.
                smoothMoveToPosition(lastItemPosition + 1);
            }
        });
        giftLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int lastItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                //当前可见
                LogUtils.println("当前可见" + lastItemPosition);
                // Steps back three from the last visible item; for example, last visible 5 targets
                // 2. When the last visible index is below 3, the tap does nothing.
                if (lastItemPosition >= 3) {
                    smoothMoveToPosition(lastItemPosition - 3);
                }
            }
        });
    }

    /**
     * 礼物赋值
     */
    private void showGiftMessage(String id, String num) {
        // Scans the whole catalog for entries whose GiftId equals id. An id with no match adds no
        // row, and a catalog listing the same id twice adds two rows with the same count.
        for (int i = 0; i < TypeUtils.getJsonArraySize(giftArray); i++) {
            JSONObject giftjsonObject = TypeUtils
                    .getJsonObject(giftArray, i);
            String giftid = TypeUtils.getJsonString(giftjsonObject,
                    "GiftId", "");
            if (giftid.equals(id)) {
                String giftImage = TypeUtils.getJsonString(giftjsonObject,
                        "GiftImage", "");
                map = new HashMap<String, String>();
                map.put("giftIco", giftImage);
                map.put("giftNum", num);
                giftDatas.add(map);
            }
        }
    }

    @Override
    @UiThread
    public void liveEndMessageSuccess(JSONObject jsonObject) {
        LogUtils.println("结束页数据" + jsonObject.toString());
        progressDialog.cancle();
        JSONObject dataJsonObject = TypeUtils.getJsonObject(jsonObject, "Data");
        String UserTotalCnt = TypeUtils.getJsonString(dataJsonObject, "UserTotalCnt", "0");
        String PraiseCnt = TypeUtils.getJsonString(dataJsonObject, "PraiseCnt", "0");
        JSONObject PacketJsonObject = TypeUtils.getJsonObject(dataJsonObject, "ReciveRedPacketData");
        String SendRedPacketNum = TypeUtils.getJsonString(PacketJsonObject, "SendRedPacketNum", "0");
        String SendTotalValue = TypeUtils.getJsonString(PacketJsonObject, "SendTotalValue", "0");
        // A red-packet count of 0 hides the red-packet section; the numbers are still written into
        // its now hidden views at the end of this method.
        if(SendRedPacketNum.equals("0")){
            noHotMoney();
        }
        JSONArray giftListJsonObject = TypeUtils.getJsonArray(dataJsonObject, "GiftData");
        // Each received gift is joined to the catalog by GiftId to get its image; an absent or
        // empty GiftData list hides the gift section instead.
        if (giftListJsonObject != null && giftListJsonObject.size() > 0) {
            for (int i = 0; i < giftListJsonObject.size(); i++) {
                JSONObject giftjsonObject = giftListJsonObject
                        .getJSONObject(i);
                String id = TypeUtils.getJsonString(giftjsonObject,
                        "GiftId", "");
                String GiftNum = TypeUtils.getJsonString(giftjsonObject,
                        "GiftNum", "");
                showGiftMessage(id, GiftNum);
            }
        } else {
            noGift();
        }
        // With fewer than three rows the arrow buttons are hidden and the list gets an 11dp left
        // padding instead.
        if (giftDatas.size() < 3) {
            noShowChangeList();
        }
        // The decoration keeps the row count from this moment. A new one is added on each success
        // callback rather than replacing an earlier one.
        giftList.addItemDecoration(new SpacesItemDecoration(recycler_gift_adapter.getItemCount(), this));
        recycler_gift_adapter.notifyDataSetChanged();
        lookUserNum.setText("" + UserTotalCnt);
        likeUserNum.setText("" + PraiseCnt);
        moneynum.setText("" + SendRedPacketNum);
        moneyall.setText("" + SendTotalValue);
    }

    /**
     * Pushes short gift strips right by a fixed left offset on every item: 65dp each with one row,
     * 22dp each with two rows, and no offset with three or more.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int itemCount;
        private Context mContext;

        public SpacesItemDecoration(int itemCount, Context aContext) {
            this.itemCount = itemCount;
            mContext = aContext;
            LogUtils.println("####===zhang礼物数是" + itemCount);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (itemCount < 2) {
                outRect.left = DpAndDxUtil.dip2px(mContext, 65);
            } else if (itemCount < 3) {
                outRect.left = DpAndDxUtil.dip2px(mContext, 22);
            }
        }
    }

    @UiThread
    @Override
    public void liveEndMessageError(String error) {
        LogUtils.println("结束页数据err" + error.toString());
        // Any failure to load the results dismisses the dialog and closes the screen.
        progressDialog.cancle();
        finish();
    }

    /**
     * Target position and pending flag shared by smoothMoveToPosition and RecyclerViewListener.
     * move is true only while a scroll toward a target beyond the last visible item still needs
     * its final alignment.
     */
    private int mIndex = 0;
    private boolean move = false;

    /**
     * RecyclerView 移动到当前位置，
     *
     * @param n 你想哪个position显示在最上面的位置
     */

    private void smoothMoveToPosition(int n) {
        mIndex = n;
        // Stopping any running scroll first makes the visible positions read below match the
        // layout the scroll will start from.
        giftList.stopScroll();
        // 第一个可见位置
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        // 最后一个可见位置
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();

        // There are three cases. A target at or before the first visible item is scrolled to
        // directly. A target inside the visible range is reached by scrolling by its child's left
        // edge; for example, with items 2 to 5 visible and n = 4, child index 2 is item 4. A
        // target past the last visible item is first scrolled into view, and the listener finishes
        // the move.
        if (n <= firstItem) {
            // 如果跳转位置 在第一个可见位置之前，就smoothScrollToPosition（看到移动动画），
            // 可以通过scrollToPosition（直接跳） 方法
            giftList.smoothScrollToPosition(n);
        } else if (n <= lastItem) {
            // 跳转位置在第一个可见项之后，最后一个可见项之前
            // smoothScrollBy 带有滚动动画效果
            // n 是当前想要显示到最上方的位置
            // 在RecyclerView中，position是相对于它包含的所有view来说的，因此，这里的getChildAt(n - firstItem)
            // 是假设 position-n 在当前屏幕显示的位置,減去一个firstItem 是为了更加精准
            int left = giftList.getChildAt(n - firstItem).getLeft();  // 获取要置顶项左边离RecyclerView左边的距离

            // smoothScrollBy 为 RecyclerView 的专有方法
            giftList.smoothScrollBy(left, 0);
        } else {
            // 如果要跳转的位置在最后可见项之后，则先调用smoothScrollToPosition将要跳转的位置滚动到可见位置
            // 再由滚动监听完成最后的移动
            giftList.smoothScrollToPosition(n);
            // Set after the scroll starts so the next scroll callback knows to align mIndex to the
            // start of the list.
            move = true;
        }
    }

    /**
     * Completes the second step of a move toward a position beyond the visible items once that
     * item has a child view.
     */
    class RecyclerViewListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Whichever callback sees move first clears it, so the final alignment runs once; here
            // it is an animated scroll after the list comes to rest.
            if (move && newState == RecyclerView.SCROLL_STATE_IDLE) {
                move = false;
                // 获取要置顶的项在当前屏幕的位置，mIndex是记录的要置顶项在RecyclerView中的位置
                int n = mIndex - mLinearLayoutManager.findFirstVisibleItemPosition();
                // The target may still be off screen, so the child index is bounds-checked before
                // use and skipped if out of range.
                if (0 <= n && n < giftList.getChildCount()) {
                    // 获取要置顶的项左边离RecyclerView左边的距离
                    int left = giftList.getChildAt(n).getLeft();
                    // 最后的移动
                    giftList.smoothScrollBy(left, 0);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // While the list is scrolling, the alignment is applied at once with scrollBy, without
            // animation.
            if (move) {
                move = false;
                int n = mIndex - mLinearLayoutManager.findFirstVisibleItemPosition();
                if (0 <= n && n < giftList.getChildCount()) {
                    int left = giftList.getChildAt(n).getLeft();
                    giftList.scrollBy(left, 0);
                }
            }
        }
    }

    /**
     * Hides the gift heading, its divider and the list together.
     */
    private void noGift() {
        zhubo.setVisibility(View.GONE);
        zhuboline.setVisibility(View.GONE);
        giftList.setVisibility(View.GONE);
    }

    private void noHotMoney(){
        hottext.setVisibility(View.GONE);
        hotline.setVisibility(View.GONE);
        hotmessage.setVisibility(View.GONE);
    }

    /**
     * Only reached with fewer than three gift rows; the arrows are hidden and the padding takes
     * their place.
     */
    private void noShowChangeList() {
        giftList.setPadding(DpAndDxUtil.dip2px(this, 11), 0, 0, 0);
        giftLeft.setVisibility(View.GONE);
        giftRight.setVisibility(View.GONE);
    }

}
