/*
 * Shows one teacher's review of a work: avatar, name, time, school, overall stars, five detail
 * scores in a panel that opens and closes, and marks for whether the review was adopted. The
 * owning header view fills it through loadData, passing whether any review is already adopted and
 * the slot's index. Clicks open the teacher's details, pass an accept request, or ask for the
 * marked pictures through TeacherCommentsInterface, whose doAccept receives this view so the
 * handler can read getAdoptCommentBean and change getIVAccept.
 */
package com.lorritix.pianostave.views.find;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.activity.teacher.TeacherDetailActivity_;
import com.lorritix.pianostave.bean.AdoptCommentBean;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.utils.MyDateTime;
import com.lorritix.pianostave.views.StarLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_production_details_teacher_comments)
public class ProductionDetailsTeacherCommentsView extends LinearLayout {

    @ViewById
    TextView tv_line;

    @ViewById
    TextView tv_teacher_name;
    @ViewById
    ImageView iv_teacher_head;
    @ViewById
    ImageView iv_authentication;
    @ViewById
    TextView tv_teacher_comment_time;
    @ViewById
    TextView tv_speed_score;
    @ViewById
    StarLayout sl_all_score_comment;
    @ViewById
    TextView tv_teacher_comment_content;

    @ViewById
    TextView tv_video_teacher_school;

    @ViewById
    View rl_five_score;
    @ViewById
    ImageView iv_open_score;
    @ViewById
    ImageView iv_open;

    @ViewById
    StarLayout sl_voice_score;
    @ViewById
    StarLayout sl_rhythm_score;
    @ViewById
    StarLayout sl_speed_score;
    @ViewById
    StarLayout sl_proficiency_score;
    @ViewById
    StarLayout sl_expression_score;


    @ViewById
    View ll_voice_score;
    @ViewById
    View ll_rhythm_score;
    @ViewById
    View ll_speed_score;
    @ViewById
    View ll_proficiency_score;
    @ViewById
    View ll_expression_score;
    @ViewById
    TextView tv_scan_comment_picture;
    @ViewById
    ImageView iv_accept;
    @ViewById
    View rl_do_accept;
    @ViewById
    ImageView iv_do_accept;

    /**
     * Set by loadData and read by the click handlers; null until the first loadData.
     */
    AdoptCommentBean adoptCommentBean;

    BaseActivity baseActivity;

    /**
     * May be null; both click handlers that use it check first.
     */
    TeacherCommentsInterface doAcceptInterface;

    public ProductionDetailsTeacherCommentsView(BaseActivity context, TeacherCommentsInterface doAcceptInterface) {
        super(context);
        baseActivity = context;
        this.doAcceptInterface = doAcceptInterface;
    }

    public AdoptCommentBean getAdoptCommentBean() {
        return adoptCommentBean;
    }

    public ImageView getIVAccept() {
        return iv_accept;
    }

    /**
     * Sets light and dark star images once for the overall rating and all five detail ratings, so
     * loadData only needs to set star counts.
     */
    @AfterViews
    public void initView() {
        sl_all_score_comment.setLightStarRes(R.mipmap.star);
        sl_all_score_comment.setDarkStarRes(R.mipmap.no_star);

        sl_voice_score.setLightStarRes(R.mipmap.star);
        sl_voice_score.setDarkStarRes(R.mipmap.no_star);

        sl_rhythm_score.setLightStarRes(R.mipmap.star);
        sl_rhythm_score.setDarkStarRes(R.mipmap.no_star);

        sl_speed_score.setLightStarRes(R.mipmap.star);
        sl_speed_score.setDarkStarRes(R.mipmap.no_star);

        sl_proficiency_score.setLightStarRes(R.mipmap.star);
        sl_proficiency_score.setDarkStarRes(R.mipmap.no_star);

        sl_expression_score.setLightStarRes(R.mipmap.star);
        sl_expression_score.setDarkStarRes(R.mipmap.no_star);
    }

    /**
     * Sets every visible part from the bean each call, so a reused slot shows no stale state,
     * except the speed label when category is neither 0 nor 1.
     */
    public void loadData(AdoptCommentBean adoptCommentBean, BitmapLoader mBitmapLoader, boolean isHasAccept, int category, int position) {

        this.adoptCommentBean = adoptCommentBean;
        mBitmapLoader.displayImage(adoptCommentBean.getAvatarCover(), iv_teacher_head);
        tv_teacher_name.setText(adoptCommentBean.getTeacherName());
        tv_teacher_comment_time.setText(MyDateTime.getShowTime(adoptCommentBean.getAllotExpireTime()));
        if (adoptCommentBean.isAuth()) {
            iv_authentication.setVisibility(VISIBLE);
        } else {
            iv_authentication.setVisibility(View.GONE);
        }

        // Once any review is adopted, no slot offers accepting; only the adopted review keeps its
        // mark.
        if (isHasAccept) {
            // Set to VISIBLE here and then overridden by the adopt check right after.
            iv_accept.setVisibility(View.VISIBLE);
            iv_do_accept.setVisibility(View.GONE);
            if (adoptCommentBean.isAdopt()) {
                iv_accept.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the mark's space, so adopted and unadopted
                // slots line up.
                iv_accept.setVisibility(View.INVISIBLE);
            }
        } else {
            //可以对点评进行采纳
            if (adoptCommentBean.gettAccountId() != null && adoptCommentBean.gettAccountId().length() > 0) {
                if (adoptCommentBean.gettAccountId().equals(AppSharePreference.getAccountid())) {
                    iv_accept.setVisibility(View.GONE);
                    iv_do_accept.setVisibility(View.VISIBLE);
                } else {
                    iv_do_accept.setVisibility(View.GONE);
                    iv_accept.setVisibility(View.VISIBLE);
                }
            } else {
                iv_do_accept.setVisibility(View.GONE);
                iv_accept.setVisibility(View.VISIBLE);
            }

        }

        // The same row is relabelled by category; for any other category its text keeps whatever
        // it last had.
        if (category == 0) {
            tv_speed_score.setText("速度");
        } else if (category == 1) {
            tv_speed_score.setText("手型");
        }
        if (adoptCommentBean.isHasMarkImage()) {
            tv_scan_comment_picture.setVisibility(View.VISIBLE);
        } else {
            tv_scan_comment_picture.setVisibility(View.GONE);
        }

        tv_teacher_comment_content.setText(adoptCommentBean.getComment().trim());

        // Only the first slot (position 0) shows the divider above it.
        if (position == 0)
            tv_line.setVisibility(View.VISIBLE);
        else
            tv_line.setVisibility(View.GONE);


        sl_all_score_comment.setLightStarNum(adoptCommentBean.getAllScore());
        tv_video_teacher_school.setText("(" + adoptCommentBean.getGraduatedFrom() + ")");

        // A detail score of 0 hides its row instead of showing zero stars; a score of 3, say,
        // shows the row with three lit stars.
        if (adoptCommentBean.getVoiceScore() == 0) {
            ll_voice_score.setVisibility(GONE);
        } else {
            ll_voice_score.setVisibility(View.VISIBLE);
            sl_voice_score.setLightStarNum(adoptCommentBean.getVoiceScore());

        }
        if (adoptCommentBean.getRhythmScore() == 0) {
            ll_rhythm_score.setVisibility(GONE);
        } else {
            ll_rhythm_score.setVisibility(View.VISIBLE);
            sl_rhythm_score.setLightStarNum(adoptCommentBean.getRhythmScore());
        }
        if (adoptCommentBean.getSpeedScore() == 0) {
            ll_speed_score.setVisibility(GONE);
        } else {
            ll_speed_score.setVisibility(View.VISIBLE);
            sl_speed_score.setLightStarNum(adoptCommentBean.getSpeedScore());
        }
        if (adoptCommentBean.getProficiencyScore() == 0) {
            ll_proficiency_score.setVisibility(GONE);
        } else {
            ll_proficiency_score.setVisibility(View.VISIBLE);
            sl_proficiency_score.setLightStarNum(adoptCommentBean.getProficiencyScore());
        }
        if (adoptCommentBean.getExpressiveScore() == 0) {
            ll_expression_score.setVisibility(GONE);
        } else {
            ll_expression_score.setVisibility(View.VISIBLE);
            sl_expression_score.setLightStarNum(adoptCommentBean.getExpressiveScore());
        }


    }

    /**
     * Opening shows the detail panel and swaps the two toggles; INVISIBLE keeps the hidden
     * toggle's space so the other appears in the same place.
     */
    @Click(R.id.iv_open_score)
    public void openScoreClick() {
        rl_five_score.setVisibility(View.VISIBLE);
        iv_open_score.setVisibility(View.INVISIBLE);
        iv_open.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses openScoreClick exactly.
     */
    @Click(R.id.iv_open)
    public void closeScoreClick() {
        rl_five_score.setVisibility(View.GONE);
        iv_open_score.setVisibility(View.VISIBLE);
        iv_open.setVisibility(View.INVISIBLE);
    }

    /**
     * Both the avatar and the badge open the teacher details for this review's tAccountId; clicks
     * before loadData do nothing.
     */
    @Click({R.id.iv_teacher_head, R.id.iv_authentication})
    public void iv_teacher_headClick() {
        if (adoptCommentBean != null)
            TeacherDetailActivity_.intent(getContext()).taccountId(adoptCommentBean.gettAccountId()).start();

    }

    /**
     * A user who is not logged in gets the login dialog instead of the accept request.
     */
    @Click(R.id.iv_do_accept)
    public void iv_do_acceptClick() {
        if (!baseActivity.isLogin())
            baseActivity.showLoginDialog();
        else {
            // Repeats the ownership check from loadData, so the accept request goes out only when
            // the stored account id matches the review's tAccountId.
            if (adoptCommentBean.gettAccountId() != null && adoptCommentBean.gettAccountId().length() > 0 && adoptCommentBean.gettAccountId().equals(AppSharePreference.getAccountid())) {
                if (doAcceptInterface != null)
                    doAcceptInterface.doAccept(this);
            }
        }
    }

    /**
     * Passes the bean as it stands, so a click before loadData would pass null.
     */
    @Click(R.id.tv_scan_comment_picture)
    public void tv_scan_comment_pictureClick() {
        if (doAcceptInterface != null)
            doAcceptInterface.musicPicture(adoptCommentBean);
    }

    /**
     * Callbacks to the screen: doAccept gets this view, and musicPicture gets the review whose
     * marked picture should be shown.
     */
    public interface TeacherCommentsInterface {
        void doAccept(ProductionDetailsTeacherCommentsView productionDetailsTeacherCommentsView);

        void musicPicture(AdoptCommentBean adoptCommentBean);
    }
}
