/*
 * Shows one recorded piece: a header view for its media, a bottom bar for praise, collect and
 * comment, a paged comment list, and teacher-comment actions (adopt a comment, view score images).
 * initView hands this activity to every service through init(this), builds the header and list,
 * and then loadData sends the detail, collect-state and first comment-page requests. Results
 * return through the @UiThread callbacks. These write the shared fields isPraise, isFavorite and
 * praiseCount, and updateMenu redraws the bar from them. The isOperating flag lets only one
 * collect or praise request run at a time. steady and cancelSteady hold and release a
 * screen-bright wake lock.
 */
package com.lorritix.pianostave.activity.find;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.activity.image.BigImageActivity_;
import com.lorritix.pianostave.adapter.event.ItemClickListener;
import com.lorritix.pianostave.adapter.event.PlayInterface;
import com.lorritix.pianostave.adapter.find.ProductionDetailsAdapter;
import com.lorritix.pianostave.bean.AdoptCommentBean;
import com.lorritix.pianostave.bean.CommentInfo;
import com.lorritix.pianostave.bean.FindSelectBean;
import com.lorritix.pianostave.dialog.find.ProductionDetailsCommentDialog;
import com.lorritix.pianostave.iview.find.IProductionDetailsView;
import com.lorritix.pianostave.iview.find.ISelectCommentView;
import com.lorritix.pianostave.iview.find.collect.IAddCollectView;
import com.lorritix.pianostave.iview.find.collect.IAddCommentView;
import com.lorritix.pianostave.iview.find.collect.IAddLikeView;
import com.lorritix.pianostave.iview.find.collect.ISelectCollectView;
import com.lorritix.pianostave.iview.more.ILoadMoreView;
import com.lorritix.pianostave.iview.teacher.IAdoptCommentView;
import com.lorritix.pianostave.iview.teacher.IGetMTCommentImagesView;
import com.lorritix.pianostave.manage.more.LoadMoreManage;
import com.lorritix.pianostave.service.find.ProductionDetailsService;
import com.lorritix.pianostave.service.find.SelectCommentService;
import com.lorritix.pianostave.service.find.collect.AddCollectService;
import com.lorritix.pianostave.service.find.collect.AddCommentService;
import com.lorritix.pianostave.service.find.collect.AddLikeService;
import com.lorritix.pianostave.service.find.collect.SelectCollectService;
import com.lorritix.pianostave.service.find.collect.impl.AddCollectServiceImpl;
import com.lorritix.pianostave.service.find.collect.impl.AddCommentServiceImpl;
import com.lorritix.pianostave.service.find.collect.impl.AddLikeServiceImpl;
import com.lorritix.pianostave.service.find.collect.impl.SelectCollectServiceImpl;
import com.lorritix.pianostave.service.find.impl.ProductionDetailsServiceImpl;
import com.lorritix.pianostave.service.find.impl.SelectCommentServiceImpl;
import com.lorritix.pianostave.service.teacher.AdoptCommentService;
import com.lorritix.pianostave.service.teacher.GetMTCommentImagesService;
import com.lorritix.pianostave.service.teacher.impl.AdoptCommentServiceImpl;
import com.lorritix.pianostave.service.teacher.impl.GetMTCommentImagesServiceImpl;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.views.find.ProductionDetailsHeadView;
import com.lorritix.pianostave.views.find.ProductionDetailsHeadView_;
import com.lorritix.pianostave.views.find.ProductionDetailsTeacherCommentsView;

import java.util.ArrayList;
import java.util.Random;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_production_details)
public class ProductionDetailsActivity extends BaseActivity implements IProductionDetailsView, PlayInterface
        , ISelectCollectView, IAddCollectView, IAddLikeView, ISelectCommentView, ILoadMoreView
        , ItemClickListener<CommentInfo>, ProductionDetailsCommentDialog.SendCommentInterface
        , IAddCommentView, ProductionDetailsTeacherCommentsView.TeacherCommentsInterface
        , IGetMTCommentImagesView, IAdoptCommentView {

    @ViewById
    View bottomLayout;

    @ViewById
    ListView listView;

    /**
     * Bean passed in by the caller; initView uses it to fill the header and bottom bar before any
     * server reply arrives.
     */
    @Extra
    FindSelectBean findSelectBean;

    @Bean(ProductionDetailsServiceImpl.class)
    ProductionDetailsService productionDetailsService;

    @Bean(AddLikeServiceImpl.class)
    AddLikeService addLikeService;

    @Bean(SelectCollectServiceImpl.class)
    SelectCollectService selectCollectService;

    @Bean(AddCollectServiceImpl.class)
    AddCollectService addCollectService;

    @Bean(SelectCommentServiceImpl.class)
    SelectCommentService selectCommentService;

    @Bean(AddCommentServiceImpl.class)
    AddCommentService addCommentService;

    @Bean(AdoptCommentServiceImpl.class)
    AdoptCommentService adoptCommentService;

    @Bean(GetMTCommentImagesServiceImpl.class)
    GetMTCommentImagesService getMTCommentImagesService;

    // 底部
    @ViewById
    TextView tv_praise_num;
    @ViewById
    ImageView iv_praise;
    @ViewById
    ImageView iv_collect;

    /**
     * Key sent with every request this screen makes: detail, collect state, like, collect,
     * comments, adopt and score images.
     */
    @Extra
    String recordID;

    /**
     * Only passed on to the header view when it is built.
     */
    @Extra
    int fileType;

    /**
     * Local copies of the bottom-bar state; updateMenu draws only from these, so each callback
     * that changes them must call it afterwards.
     */
    boolean isOperating, isPraise, isFavorite;
    /**
     * Kept as text from the bean and incremented locally after a successful like, not refetched.
     */
    String praiseCount;
    /**
     * Bean returned by the detail request; shareClick prefers its record name over the one passed
     * in.
     */
    FindSelectBean serviceFindSelectBean;

    /**
     * Created on the first click() and reused afterwards, so only one comment dialog exists per
     * screen.
     */
    ProductionDetailsCommentDialog productionDetailsCommentDialog;

    /**
     * Non-null only while an adopt request is pending; doAccept ignores taps until the success or
     * error callback clears it.
     */
    ProductionDetailsTeacherCommentsView productionDetailsTeacherCommentsView;

    /**
     * Comment being replied to; null means a new top-level comment, and sendComment then sends ""
     * as the parent ID.
     */
    CommentInfo commentInfo;

    LoadMoreManage loadMoreManage;

    ProductionDetailsAdapter productionDetailsAdapter;

    ProductionDetailsHeadView productionDetailsVideoHeadView;

    /**
     * Created in initView but only acquired in steady.
     */
    private PowerManager.WakeLock wl;

    @Override
    @AfterViews
    public void initView() {
        // The wake lock is only created here, with an empty tag; it is not acquired until
        // steady().
        PowerManager pm = (PowerManager) this
                .getSystemService(Context.POWER_SERVICE);
        wl = pm.newWakeLock(android.os.PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "");

        // Each service must get init(this) before its first request, because it reports results
        // through this activity's view interfaces.
        productionDetailsService.init(this);
        addLikeService.init(this);
        selectCollectService.init(this);
        addCollectService.init(this);
        selectCommentService.init(this);
        addCommentService.init(this);
        adoptCommentService.init(this);
        getMTCommentImagesService.init(this);

        // The header is added before setAdapter because older Android versions reject
        // addHeaderView on a ListView that already has an adapter.
        productionDetailsVideoHeadView = ProductionDetailsHeadView_.build(this, this, fileType, this);
        listView.addHeaderView(productionDetailsVideoHeadView);

        // Starts with a null list; selectCommentSuccess sees getDataList() == null and installs
        // the first page as the list.
        productionDetailsAdapter = new ProductionDetailsAdapter(null, this, this);
        listView.setAdapter(productionDetailsAdapter);

        // LoadMoreManage watches the list and calls back into loadMore(page) for further pages.
        loadMoreManage = new LoadMoreManage(this, this, listView);

        loadData();

        if (findSelectBean != null) {
            // Resets the bean's progress to 0 before the header receives it.
            findSelectBean.setLastProgress(0);
            isFavorite = findSelectBean.getIsFavorite();
            isPraise = findSelectBean.getIsPraise();
            praiseCount = findSelectBean.getPraiseCount();
            loadHeadData(findSelectBean);
        }

        // Clears any pending-adopt marker so the first doAccept tap is accepted.
        productionDetailsTeacherCommentsView = null;

        // Clears the flag so the first collect or praise tap is not ignored.
        operatingComplete();
    }

    /**
     * Sends three independent requests: detail, whether the record is collected, and comment page
     * 1.
     */
    public void loadData() {

        productionDetailsService.productionDetail(recordID);

        selectCollectService.isCollect(recordID);

        loadFirstPage();
    }

    /**
     * Redraws the bottom bar and hands the bean to the header. A null bean still reaches the
     * header but leaves the bar's visibility as it was.
     */
    private void loadHeadData(FindSelectBean findSelectBean) {

        updateMenu();

        if (findSelectBean != null) {
            // Status -1 or 0 hides the praise, collect and comment bar; any other status shows it.
            if (findSelectBean.getStatus() == -1 || findSelectBean.getStatus() == 0) {
                bottomLayout.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
            }
        }

        // Cancels any load-more in progress before the header reloads.
        loadMoreManage.cancelLoadMore();
        productionDetailsVideoHeadView.loadData(findSelectBean);
    }

    private void updateMenu() {

        tv_praise_num.setText(praiseCount);

        if (isPraise) {
            iv_praise.setBackgroundResource(R.mipmap.select_praised);
        } else {
            iv_praise.setBackgroundResource(R.mipmap.select_no_praise);
        }

        if (isFavorite) {
            iv_collect.setBackgroundResource(R.mipmap.select_collected);
        } else {
            iv_collect.setBackgroundResource(R.mipmap.select_no_collect);
        }
    }

    /**
     * Asks for login first. Otherwise the request is sent and the flag set; addCollectSuccess or
     * addCollectError clears it, and taps in between do nothing.
     */
    @Click(R.id.ll_collect)
    public void collectClick() {

        if (isLogin()) {
            if (!isOperating()) {
                addCollectService.addCollect(recordID);
                operating();
            }
        } else {
            // The string names the click that asked for login.
            showLoginDialog("collectClick");
        }

    }

    /**
     * Same guard as collectClick, but cleared by the like callbacks.
     */
    @Click(R.id.ll_praise)
    public void praiseClick() {
        if (isLogin()) {
            if (!isOperating()) {
                addLikeService.addLike(recordID);
                operating();
            }
        } else {
            showLoginDialog("praiseClick");
        }
    }

    @Click(R.id.ll_comment)
    public void commentClick() {
        if (isLogin()) {
            // Opens the dialog with no reply target, so the comment is posted as top-level.
            click(null);
        } else {
            showLoginDialog("commentClick");
        }
    }

    /**
     * Shares nothing when neither bean is available to supply a record name.
     */
    @Click(R.id.rl_title_share)
    public void shareClick() {
        String recordName;
        if (serviceFindSelectBean != null) {
            recordName = serviceFindSelectBean.getRecordName();
        } else if (findSelectBean != null) {
            recordName = findSelectBean.getRecordName();
        } else {
            return;
        }

        // nextInt(29) returns 0–28, so the index is 1–29; for example, a draw of 0 gives image
        // 1.jpg.
        int drawableIndex = new Random().nextInt(29) + 1;

        String image = "http://image.share-host.example/share/1/" + drawableIndex + ".jpg";
        String paths = "http://m.record-share.example/shared/RecordShared.html?recordid=" + recordID;
        String messageString = "这首《" + recordName + "》弹的很不错，还有专业老师点评，快来欣赏吧。【示例琴房】";
        showShareDialog(messageString, paths, image, recordName, 0);
    }

    /**
     * Takes praise state and count from the server. isFavorite is left alone here; it comes from
     * isCollectSuccess.
     */
    @Override
    @UiThread
    public void productionDetailSuccess(FindSelectBean findSelectBean) {
        isPraise = findSelectBean.getIsPraise();
        praiseCount = findSelectBean.getPraiseCount();

        serviceFindSelectBean = findSelectBean;

        loadHeadData(findSelectBean);
    }

    @Override
    @UiThread
    public void productionDetailError(String tipMsg) {
        alertMessage(tipMsg);
    }

    /**
     * Wake locks are reference-counted by default, so each acquire here needs its own release.
     */
    @Override
    public void steady() {
        LogUtils.println("steady");
        if (wl != null) {
            wl.acquire();
        }
    }

    @Override
    public void cancelSteady() {
        // isHeld is checked first because releasing a lock that is not held throws.
        if (wl != null && wl.isHeld()) {
            LogUtils.println("cancelSteady");
            wl.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Pauses the header before the activity leaves the foreground.
     */
    @Override
    protected void onPause() {
        if (productionDetailsVideoHeadView != null) {
            productionDetailsVideoHeadView.pause();
        }
        super.onPause();
    }

    @Override
    @UiThread
    public void addCollectSuccess(boolean isFavorite) {
        // Clears the flag first so another tap works even if the redraw fails.
        operatingComplete();

        // Uses the favorite state reported back by the service, not a local toggle.
        this.isFavorite = isFavorite;

        updateMenu();
    }

    @Override
    @UiThread
    public void addCollectError(String tipMsg) {
        operatingComplete();
        alertMessage(tipMsg);
    }

    @Override
    @UiThread
    public void addLikeSuccess(JSONObject jsonObject) {
        operatingComplete();
        int state = TypeUtils.getJsonInteger(jsonObject, "state");
        // Only state 0 changes anything. Any other state just re-enables the buttons, since the
        // flag was already cleared above.
        if (state == 0) {
            isPraise = true;
            try {
                // For example, "12" becomes "13". Text that is not a number (including null)
                // throws. Then an empty or null count becomes "1", and any other text is left
                // unchanged.
                praiseCount = String.valueOf(Integer.parseInt(praiseCount) + 1);
            } catch (NumberFormatException e) {
                if (TextUtils.isEmpty(praiseCount)) {
                    praiseCount = "1";
                }
            }
            // Writes the new count into both beans so neither holds the old number.
            if (findSelectBean != null) {
                findSelectBean.setPraiseCount(praiseCount);
            }
            if (serviceFindSelectBean != null) {
                serviceFindSelectBean.setPraiseCount(praiseCount);
            }
            updateMenu();
        }
    }

    @Override
    @UiThread
    public void addLikeError(String tipMsg) {
        operatingComplete();
        alertMessage(tipMsg);
    }

    @Override
    @UiThread
    public void isCollectSuccess(boolean isFavorite) {
        // Result of the isCollect request made in loadData.
        this.isFavorite = isFavorite;
        updateMenu();
    }

    @Override
    @UiThread
    public void isCollectError(String tipMsg) {
        alertMessage(tipMsg);
    }

    public boolean isOperating() {
        return isOperating;
    }

    public void operatingComplete() {
        this.isOperating = false;
    }

    public void operating() {
        this.isOperating = true;
    }

    // 评论列表
    @Override
    @UiThread
    public void selectCommentSuccess(ArrayList<CommentInfo> productionResultList) {
        int currPage = loadMoreManage.getCurrPage();

        if (productionDetailsAdapter == null) {
            productionDetailsAdapter = new ProductionDetailsAdapter(productionResultList, this, this);
            listView.setAdapter(productionDetailsAdapter);
        } else {
            if (productionDetailsAdapter.getDataList() == null) {
                productionDetailsAdapter.setDataList(productionResultList);
                productionDetailsAdapter.notifyDataSetChanged();
            } else {
                if (currPage == 0) {
                    productionDetailsAdapter.getDataList().clear();
                }

                productionDetailsAdapter.getDataList().addAll(productionResultList);
                productionDetailsAdapter.notifyDataSetChanged();
            }
        }

        // Moves the counter forward by one, for example from 0 to 1 after the first page. On error
        // the counter is passed back unchanged, so the same page is asked for again.
        loadMoreManage.loadMoreComplete(currPage + 1);
    }

    @Override
    @UiThread
    public void selectCommentError(String tipMsg) {
        int currPage = loadMoreManage.getCurrPage();

        loadMoreManage.loadMoreComplete(currPage);
    }

    /**
     * Resets the counter, then requests page 1; addCommentSuccess also uses this to reload.
     */
    public void loadFirstPage() {
        loadMoreManage.clearCurrPage();
        loadMore(1);
    }

    @Override
    public void loadMore(int page) {
        // Requests pages of 10 comments.
        selectCommentService.selectComment(recordID, page, 10);
    }


    @Override
    public void click(CommentInfo commentInfo) {
        this.commentInfo = commentInfo;
        if (productionDetailsCommentDialog == null) {
            productionDetailsCommentDialog = new ProductionDetailsCommentDialog(this, this);
        }
        productionDetailsCommentDialog.show();
        if (commentInfo != null) {
            productionDetailsCommentDialog.setCommentContentHint("回复" + commentInfo.getUserName() + ":");
        } else {
            productionDetailsCommentDialog.setCommentContentHint("写评论");
        }
    }

    // 发表评论回调
    @Override
    public void sendComment(String commentContent) {
        if (!TextUtils.isEmpty(commentContent)) {
            addCommentService.addComment(recordID, commentContent, commentInfo != null ? commentInfo.getCommentID() : "");
        }else{
            alertMessage("评论内容不能为空!");
        }
    }

    // 发表评论返回
    @Override
    @UiThread
    public void addCommentSuccess(JSONObject jsonObject) {
        if (productionDetailsCommentDialog != null) {
            productionDetailsCommentDialog.cancel();
        }

        loadFirstPage();
    }

    @Override
    @UiThread
    public void addCommentError(String tipMsg) {
        alertMessage(tipMsg);
    }

    // 收纳
    @Override
    public void doAccept(ProductionDetailsTeacherCommentsView productionDetailsTeacherCommentsView) {
        showOperatingProgressDialog();

        if (this.productionDetailsTeacherCommentsView == null) {
            AdoptCommentBean adoptCommentBean = productionDetailsTeacherCommentsView.getAdoptCommentBean();
            adoptCommentService.adoptComment(recordID, adoptCommentBean.getTeacherID());
            this.productionDetailsTeacherCommentsView = productionDetailsTeacherCommentsView;
        }
    }

    // 乐谱
    @Override
    public void musicPicture(AdoptCommentBean adoptCommentBean) {
        showOperatingProgressDialog();

        getMTCommentImagesService.getCommentImages(recordID, adoptCommentBean.getTeacherID());
    }

    // 收纳返回
    @Override
    @UiThread
    public void adoptCommentSuccess(JSONObject jsonObject) {
        cancelOperatingProgressDialog();

        if (productionDetailsTeacherCommentsView != null) {
            AdoptCommentBean adoptCommentBean = productionDetailsTeacherCommentsView.getAdoptCommentBean();
            adoptCommentBean.setIsAdopt(true);
            productionDetailsTeacherCommentsView.getIVAccept().setVisibility(View.VISIBLE);

            productionDetailsTeacherCommentsView = null;
        }
    }

    @Override
    @UiThread
    public void adoptCommentError(String tipMsg) {
        alertMessage(tipMsg);

        cancelOperatingProgressDialog();

        productionDetailsTeacherCommentsView = null;
    }

    // 乐谱返回
    @Override
    @UiThread
    public void commentImagesSuccess(ArrayList<String> imgs) {
        cancelOperatingProgressDialog();
        if (imgs != null && imgs.size() > 0) {
            BigImageActivity_.intent(this).imageList(imgs).selectIndex(0).start();
        }
    }

    @Override
    @UiThread
    public void commentImagesError(String tipMsg) {
        alertMessage(tipMsg);
        cancelOperatingProgressDialog();
    }

    /**
     * Releases the header, closes an open comment dialog and drops the adopt marker before the
     * activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (productionDetailsVideoHeadView != null) {
            productionDetailsVideoHeadView.destroy();
        }
        if (productionDetailsCommentDialog != null && productionDetailsCommentDialog.isShowing()) {
            productionDetailsCommentDialog.cancel();
        }
        productionDetailsTeacherCommentsView = null;
        super.onDestroy();
    }
}
