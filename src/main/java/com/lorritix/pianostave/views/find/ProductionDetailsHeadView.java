/*
 * Builds the header of a production-details screen: a video or audio player on top, then up to
 * four teacher review slots, with notices for the review state and payment. The constructor stores
 * the activity, play callback, file type and accept callback, which initView then uses once to
 * create the review slots and exactly one player. loadData pushes one FindSelectBean into the
 * player and the slots and decides which notices show. pause and destroy forward to whichever
 * player exists and to the ask-teacher view.
 */
package com.lorritix.pianostave.views.find;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.adapter.event.PlayInterface;
import com.lorritix.pianostave.bean.AdoptCommentBean;
import com.lorritix.pianostave.bean.FindSelectBean;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.imageload.BitmapLoaderCircle;
import com.lorritix.pianostave.imageload.DefaultBitmapLoader;
import com.lorritix.pianostave.utils.TypeUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_head_production_details)
public class ProductionDetailsHeadView extends LinearLayout {

    /**
     * Kept as a BaseActivity, not just a Context, because the child views' build methods take a
     * BaseActivity.
     */
    BaseActivity baseActivity;
    @ViewById
    LinearLayout contentView;

    @ViewById
    TextView tv_wait_teacher_comment;

    @ViewById
    LinearLayout teacherContentView;

    @ViewById
    TextView tv_not_pass;

    @ViewById
    View tvNotPassView;

    @ViewById
    View tv_teacher_comment;

    @ViewById
    ProductionDetailsAskTeacherView productionDetailsAskTeacherView;


    ProductionDetailsVideoHeadView productionDetailsVideoHeadView;
    ProductionDetailsAudioHeadView productionDetailsAudioHeadView;

    /**
     * Fixed pool of review slots made in initView; loadData fills them by index and hides the
     * rest.
     */
    ProductionDetailsTeacherCommentsView[] productionDetailsTeacherCommentsViews;
    BitmapLoader mBlHead;
    BitmapLoader mBlMusicCover;
    PlayInterface playInterface;
    ProductionDetailsTeacherCommentsView.TeacherCommentsInterface doAcceptInterface;
    /**
     * Read only in initView, so it settles once which player is built; changing it later builds no
     * other player.
     */
    int fileType;//2视频，其余音频

    /**
     * Only stores fields and inflates nothing here; the subclass binds views and calls initView
     * after this returns, so these values are ready when initView reads them.
     */
    public ProductionDetailsHeadView(BaseActivity context, PlayInterface playInterface, int fileType, ProductionDetailsTeacherCommentsView.TeacherCommentsInterface doAcceptInterface) {
        super(context);
        this.baseActivity = context;
        this.fileType = fileType;
        this.doAcceptInterface = doAcceptInterface;
        setPlayInterface(playInterface);
    }

    /**
     * Only updates this field (used by pause); a player already built in initView keeps the
     * callback it was given.
     */
    public void setPlayInterface(PlayInterface playInterface) {
        this.playInterface = playInterface;
    }

    @AfterViews
    public void initView() {
        // All four slots start GONE and stay attached to teacherContentView, so loadData only
        // toggles and refills them and never adds or removes views.
        productionDetailsTeacherCommentsViews = new ProductionDetailsTeacherCommentsView[4];
        for (int i = 0; i < productionDetailsTeacherCommentsViews.length; i++) {
            ProductionDetailsTeacherCommentsView productionDetailsTeacherCommentsView = ProductionDetailsTeacherCommentsView_.build(baseActivity, doAcceptInterface);
            productionDetailsTeacherCommentsView.setVisibility(View.GONE);
            productionDetailsTeacherCommentsViews[i] = productionDetailsTeacherCommentsView;
            teacherContentView.addView(productionDetailsTeacherCommentsView);
        }

        // Both loaders are shared by the player and every review slot.
        mBlHead = new BitmapLoaderCircle(getContext(), R.mipmap.select_head_map);
        mBlMusicCover = new DefaultBitmapLoader(getContext(), R.mipmap.select_audio_bgmap);


        // Exactly one of the two player fields is set; the other stays null, which is why
        // loadData, pause and destroy null-check both.
        if (fileType == 2) {
            productionDetailsVideoHeadView = ProductionDetailsVideoHeadView_.build(baseActivity);
            productionDetailsVideoHeadView.setPlayInterface(playInterface);
            contentView.addView(productionDetailsVideoHeadView);
        } else {
            productionDetailsAudioHeadView = ProductionDetailsAudioHeadView_.build(baseActivity);
            productionDetailsAudioHeadView.setPlayInterface(playInterface);
            contentView.addView(productionDetailsAudioHeadView);
        }
    }

    /**
     * Can be called again with new data: each slot is refilled or hidden on every call, so a slot
     * shown before is hidden again when its comment is gone.
     */
    public void loadData(FindSelectBean data) {
        if (productionDetailsVideoHeadView != null)
            productionDetailsVideoHeadView.loadData(data, mBlHead);
        if (productionDetailsAudioHeadView != null)
            productionDetailsAudioHeadView.loadData(data, mBlHead, mBlMusicCover);

        // Once a review is adopted, every slot shows the marks; until then the accept button.
        boolean isHasAccept = false;
        // ORs the adopt flag over the whole comment list, not just the first four, so one adopted
        // comment anywhere switches every slot to the adopted display.
        for (int i = 0; i < TypeUtils.getListSize(data.getAdoptComment()); i++) {
            isHasAccept |= TypeUtils.getListObject(data.getAdoptComment(), i).isAdopt();
        }
        // Slot i shows comment i; with two comments, slots 0 and 1 show and 2 and 3 go GONE, and
        // comments past the fourth are never shown.
        for (int i = 0; i < productionDetailsTeacherCommentsViews.length; i++) {
            AdoptCommentBean adoptCommentBean = TypeUtils.getListObject(data.getAdoptComment(), i);
            ProductionDetailsTeacherCommentsView teacherCommentsView = productionDetailsTeacherCommentsViews[i];
            if (adoptCommentBean == null) {
                teacherCommentsView.setVisibility(View.GONE);
            } else {
                teacherCommentsView.setVisibility(View.VISIBLE);
                teacherCommentsView.loadData(adoptCommentBean, mBlHead, isHasAccept, data.getCategory(), i);
            }
        }
        // Any other status hides the notice and shows the review area, though the payment block
        // below may hide it again.
        if (data.getStatus() == -1 || data.getStatus() == 0) {
            //-1是不通过，0是正在等待审核
            tvNotPassView.setVisibility(VISIBLE);
            teacherContentView.setVisibility(GONE);

            if (data.getStatus() == -1) {
                tv_not_pass.setText("该作品审核未通过，请继续努力!");
            } else if (data.getStatus() == 0) {
                tv_not_pass.setText("正在等待审核中哦，请稍等!");
            }
        } else {
            tvNotPassView.setVisibility(GONE);
            teacherContentView.setVisibility(VISIBLE);
        }

        // Runs after the status block and can override it: with no comments and needMoney 0, the
        // review area is hidden even for a passed work; any other needMoney value leaves both
        // labels as they already were.
        if (TypeUtils.getListSize(data.getAdoptComment()) > 0) {
            tv_teacher_comment.setVisibility(VISIBLE);
            tv_wait_teacher_comment.setVisibility(GONE);
        } else if (data.getNeedMoney() == 1) {
            //需要付钱
            tv_wait_teacher_comment.setVisibility(VISIBLE);
            tv_teacher_comment.setVisibility(GONE);
        } else if (data.getNeedMoney() == 0) {
            //不需要钱
            teacherContentView.setVisibility(GONE);
        }
    }

    /**
     * Pauses a player only when its status field is 1, then calls cancelSteady on the play
     * callback whether or not anything was paused.
     */
    public void pause() {
        if (productionDetailsVideoHeadView != null) {
            if (productionDetailsVideoHeadView.videoStatus == 1) {
                productionDetailsVideoHeadView.videoPause();
            }
        }
        if (productionDetailsAudioHeadView != null) {
            if (productionDetailsAudioHeadView.audioStatus == 1) {
                productionDetailsAudioHeadView.audioPause();
            }
        }
        playInterface.cancelSteady();
    }

    /**
     * Forwards destroy to the ask-teacher view and whichever player exists; the review slots get
     * no call.
     */
    public void destroy() {
        if (productionDetailsAskTeacherView != null)
            productionDetailsAskTeacherView.destroy();
        if (productionDetailsVideoHeadView != null)
            productionDetailsVideoHeadView.destroy();
        if (productionDetailsAudioHeadView != null)
            productionDetailsAudioHeadView.destroy();
    }
}
