/*
 * Shows one featured video record from a FindSelectBean as a list item: author, time, city, star
 * score, question text, topic tags, the teacher comment block and the praise, comment and collect
 * counts. It can also play the video inline. loadData binds a bean, and a reused item may be
 * rebound with another one. Playback borrows a video view from FeaturedVideoInterface:
 * startPlaying attaches it to bVideoLayout, resumes from the bean's saved progress and starts a
 * once-per-second progress poll. videoPause writes the position back into the bean, stops playback
 * and detaches the view. Like and collect clicks go to listeners, which can call back through the
 * ICollectShowView and ILikeShowView methods here.
 */
package com.lorritix.pianostave.views.find;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.activity.find.ProductionDetailsActivity_;
import com.lorritix.pianostave.activity.teacher.TeacherDetailActivity_;
import com.lorritix.pianostave.activity.user.PersonHomeActivity_;
import com.lorritix.pianostave.adapter.event.collect.AddCollectListener;
import com.lorritix.pianostave.adapter.event.collect.AddLikeListener;
import com.lorritix.pianostave.adapter.event.collect.ICollectShowView;
import com.lorritix.pianostave.adapter.event.collect.ILikeShowView;
import com.lorritix.pianostave.bean.AdoptCommentBean;
import com.lorritix.pianostave.bean.FindSelectBean;
import com.lorritix.pianostave.bean.TagBean;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.iview.IView;
import com.lorritix.pianostave.utils.MyDateTime;
import com.lorritix.pianostave.utils.NetworkUtils;
import com.lorritix.pianostave.utils.NumberUtils;
import com.lorritix.pianostave.utils.TagUtils;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.views.StarLayout;
import com.baidu.cyberplayer.core.BVideoView;

import java.util.ArrayList;
import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 精选视频(我的)
 */
@EViewGroup(R.layout.view_item_featured_video)
public class ItemFeaturedVideoView extends LinearLayout implements
		ICollectShowView, ILikeShowView {

	/** 点赞/取消点赞接口 */
	AddLikeListener addLikeListener;
	/** 收藏/取消收藏接口 */
	AddCollectListener addCollectListener;
	/** 数据对象 */
	FindSelectBean findSelectBean;
	

	/** 防止网络无响应，界面卡死 */
	IView iView;
	/** 百度-视频控制器 */
	BVideoView bVideoView;
	/** 视频状态 0:未播放 1:播放中 */
	int videoStatus;
	
	/** 计算进度计数器 */
	int calculationProgressCount;

	/** 基础Activity */
	BaseActivity baseActivity;

	@ViewById
	ImageView iv_video_cover;
	@ViewById
	TextView tv_video_user_name;
	@ViewById
	TextView tv_video_publish_time;
	@ViewById
	LinearLayout ll_video_city;
	@ViewById
	TextView tv_video_address;
	@ViewById
	TextView tv_video_browse_num;
	@ViewById
	TextView tv_video_name;
	// start为设置高亮的 star
	@ViewById
	StarLayout sl_video_star;
	@ViewById
	TextView tv_leave_word;
	@ViewById
	TopicTagsWithClickGroup ttwcg_video;

	@ViewById
	RelativeLayout bVideoLayout;
	@ViewById
	ImageView iv_video_play_control;
	@ViewById
	ProgressBar pb_video_progress;
	@ViewById
	ImageView iv_video_play_cover;

	@ViewById
	RelativeLayout rl_video_teacher;
	@ViewById
	TextView tv_video_wait_teacher_comment;
	@ViewById
	ImageView iv_video_teacher_cover;
	@ViewById
	ImageView iv_video_teacher_auth;
	@ViewById
	TextView tv_video_teacher_name;
	@ViewById
	TextView tv_video_teacher_school;
	@ViewById
	TextView tv_video_teacher_comment_time;
	@ViewById
	TextView tv_video_teacher_comment_content;

	@ViewById
	View teacherCommentLayout;

	@ViewById
	TextView tv_video_teacher_num;

	@ViewById
	TextView tv_video_praise_num;
	@ViewById
	TextView tv_video_comment_num;
	@ViewById
	TextView tv_video_collect_num;

	/**
	 * Local favorite count. loadData seeds it from the bean's favorite count string and
	 * updateCollect moves it; it is only shown on screen, never written back to the bean.
	 */
	int collectNum = 0;
	@ViewById
	ImageView iv_video_adopted;
	@ViewById
	ImageView iv_video_praise;

	@ViewById
	ImageView iv_video_collect;

	@ViewById
	ImageView iv_video_comment;

	@ViewById
	ImageView iv_video_share;

	@ViewById
	LinearLayout ll_video_collect;

	@ViewById
	LinearLayout ll_video_comment;

	@ViewById
	LinearLayout ll_video_praise;

	/** 视频播放接口 */
	FeaturedVideoInterface featuredVideoInterface;

	/**
	 * The activity is kept for messages, the share and continue dialogs, and navigation to the
	 * user page.
	 */
	public ItemFeaturedVideoView(final BaseActivity context) {
		super(context);
		baseActivity = context;
	}

	public void setIView(IView iView) {
		this.iView = iView;
	}

	public void setFeaturedVideoInterface(
			FeaturedVideoInterface featuredVideoInterface) {
		this.featuredVideoInterface = featuredVideoInterface;
	}

	/**
	 * 设置添加/取消收藏接口
	 * 
	 * @param addCollectListener
	 */
	public void setAddCollectListener(AddCollectListener addCollectListener) {
		this.addCollectListener = addCollectListener;
	}

	/**
	 * 设置添加/取消点赞接口
	 * 
	 * @param addLikeListener
	 */
	public void setAddLikeListener(AddLikeListener addLikeListener) {
		this.addLikeListener = addLikeListener;
	}

	/**
	 * 视图注入完成以后
	 */
	@AfterViews
	public void initView() {
		videoStatus = 0;
		// Clicking a topic tag hands its topicID to TagUtils.openUrl together with the activity.
		ttwcg_video
				.setmWebTagClickListener(new TopicTagsWithClickGroup.WebTagClickListener() {
					@Override
					public void onClick(int textID, String topicName,
							String topicID) {
						TagUtils.openUrl(baseActivity, topicID);
					}
				});
	}

	/**
	 * 绑定数据
	 * 
	 * @param findSelectBean
	 * @param position
	 */
	public void loadData(FindSelectBean findSelectBean, int position,
			BitmapLoader mBlHead, BitmapLoader mBlVideoCover) {
		// A reused item may still be playing the previous bean's video, so it is paused before the
		// field is replaced; that way the saved progress lands in the old bean and not the new
		// one.
		if (videoStatus == 1) {
			videoPause();
		}
		this.findSelectBean = findSelectBean;

		mBlHead.displayImage(findSelectBean.getUserAvatar(), iv_video_cover);
		mBlVideoCover.displayImage(findSelectBean.getRecordImage(),
				iv_video_play_cover);
		iv_video_play_cover.setVisibility(View.VISIBLE);

		tv_video_user_name.setText(findSelectBean.getAccountName());
		tv_video_publish_time.setText(MyDateTime.getShowTime(findSelectBean
				.getUploadDate()));

		String city = findSelectBean.getCity();
		// An empty or null city hides the whole city row, not just the text.
		if (city != null && city.length() > 0) {
			tv_video_address.setText(city);
			ll_video_city.setVisibility(View.VISIBLE);
		} else {
			ll_video_city.setVisibility(View.GONE);
		}

		tv_video_browse_num.setText(findSelectBean.getBrowseQuantity());
		tv_video_name.setText(findSelectBean.getRecordName());
		sl_video_star.setDarkStarRes(R.mipmap.no_star);
		sl_video_star.setLightStarRes(R.mipmap.star);
		sl_video_star.setLightStarNum(findSelectBean.getFinalScore());
		String quiz = findSelectBean.getQuiz();
		// Text made only of whitespace counts as empty, and the shown text is trimmed.
		if (quiz != null && quiz.trim().length() > 0) {
			tv_leave_word.setText(quiz.trim());
			tv_leave_word.setVisibility(View.VISIBLE);
		} else {
			tv_leave_word.setVisibility(View.GONE);
		}

		ArrayList<TagBean> tags = findSelectBean.getTag();

		if (TypeUtils.getJsonArraySize(tags) > 0) {
			ttwcg_video.setTags(tags);
			ttwcg_video.setVisibility(View.VISIBLE);
		} else {
			ttwcg_video.setVisibility(View.GONE);
		}

		ArrayList<AdoptCommentBean> adoptComment = findSelectBean.getAdoptComment();
		// 待点评
		if (findSelectBean.getStatus() == 1
				&& TypeUtils.getJsonArraySize(adoptComment) <= 0) {
			rl_video_teacher.setVisibility(View.GONE);
			tv_video_wait_teacher_comment.setVisibility(View.VISIBLE);// 待老师点评
		}
		// 已点评
		else {
			rl_video_teacher.setVisibility(View.VISIBLE);
			tv_video_wait_teacher_comment.setVisibility(View.GONE);
		}


		// Only the first adopted comment, at index 0, is displayed.
		if (TypeUtils.getJsonArraySize(adoptComment) > 0) {
			AdoptCommentBean mAdoptCommentBean = TypeUtils
					.getListObject(adoptComment, 0);
			mBlHead.displayImage(mAdoptCommentBean.getAvatarCover(),
					iv_video_teacher_cover);
			// INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift
			// between items.
			if (mAdoptCommentBean.isAuth()) {
				iv_video_teacher_auth.setVisibility(View.VISIBLE);
			} else {
				iv_video_teacher_auth.setVisibility(View.INVISIBLE);
			}
			if (mAdoptCommentBean.isAdopt()) {
				iv_video_adopted.setVisibility(View.VISIBLE);
			} else {
				iv_video_adopted.setVisibility(View.INVISIBLE);
			}
			tv_video_teacher_name.setText(mAdoptCommentBean.getTeacherName());
			tv_video_teacher_school.setText("("
					+ mAdoptCommentBean.getGraduatedFrom() + ")");
			tv_video_teacher_comment_time.setText(MyDateTime
					.getShowTime(mAdoptCommentBean.getAllotExpireTime()));
			tv_video_teacher_comment_content.setText(mAdoptCommentBean
					.getComment());
			teacherCommentLayout.setVisibility(View.VISIBLE);
		} else {
			// With no adopted comment, the comment layout is hidden when needMoney is 0 and stays
			// visible for any other value.
			if(findSelectBean.getNeedMoney() == 0){
				teacherCommentLayout.setVisibility(View.GONE);
			}else {
				teacherCommentLayout.setVisibility(View.VISIBLE);
			}
		}

		// The teacher count comes first, followed by grey HTML text, so only the number keeps the
		// default color.
		tv_video_teacher_num.setText(Html.fromHtml(findSelectBean
				.getTeacherCount() + "<font color=\"#999999\">位老师点评了该作品</font>"));
		tv_video_praise_num.setText(findSelectBean.getPraiseCount());
		tv_video_comment_num.setText(findSelectBean.getCommentCount());
		tv_video_collect_num.setText(findSelectBean.getFavoriteCount());
		collectNum = NumberUtils.stringToInt(findSelectBean.getFavoriteCount());
		// 显示已/未收藏
		showCollect();
		// 显示已/未点赞
		showLike();

	}

	/** 显示已/未收藏 */
	@Override
	public void showCollect() {
		// Picks the collected or not-collected icon from the bean's favorite flag.
		boolean isFavorite = findSelectBean.getIsFavorite();
		if (isFavorite) {
			iv_video_collect.setBackgroundResource(R.mipmap.select_collected);
		} else {
			iv_video_collect.setBackgroundResource(R.mipmap.select_no_collect);
		}
	}

	@Override
	public FindSelectBean getFindSelectBean() {
		return findSelectBean;
	}

	/** 更新收藏数量 */
	@Override
	public void updateCollect() {
		// Steps the local count by one in the direction of the bean's current favorite flag: true
		// adds one and false subtracts one. For example, 5 becomes 6 or 4. Each call moves the
		// count again, so it must run exactly once per toggle.
		boolean isFavorite = findSelectBean.getIsFavorite();
		if (isFavorite) {
			collectNum++;
			tv_video_collect_num.setText("" + collectNum);
		} else {
			collectNum--;
			tv_video_collect_num.setText("" + collectNum);
		}
	}

	/** 显示已/未点赞 */
	@Override
	public void showLike() {
		boolean isPraise = findSelectBean.getIsPraise();
		// When praised, the label shows the bean's praise count plus one, so a count of "7"
		// displays 8. When not praised, only the icon changes and the label keeps the count set in
		// loadData.
		if (isPraise) {
			tv_video_praise_num.setText(""
					+ (NumberUtils.stringToInt(findSelectBean.getPraiseCount()) + 1));
			iv_video_praise.setBackgroundResource(R.mipmap.select_praised);
		} else {
			iv_video_praise.setBackgroundResource(R.mipmap.select_no_praise);
		}
	}

	public int getVideoStatus() {
		return videoStatus;
	}

	/**
	 * 视频播放完毕
	 */
	@UiThread
	public void videoPlayingCompletion() {
		// Completion and error both go through videoPause; @UiThread runs these on the main
		// thread.
		videoPause();
	}

	/**
	 * 视频播放错误
	 */
	@UiThread
	public void videoPlayingError() {
		videoPause();
	}

	@UiThread
	public void showError(String error) {
		baseActivity.alertMessage(error);
	}

	/**
	 * 视频暂停
	 */
	public void videoPause() {
		// Does nothing unless a video view is attached and the interface is set, so calling it
		// while idle is harmless.
		if (bVideoView != null && featuredVideoInterface != null) {
			int lastProgress = bVideoView.getCurrentPosition();
			// A position equal to the duration means the video finished, so the stored progress is
			// reset to 0 and the next play starts from the beginning.
			if(lastProgress == bVideoView.getDuration()) {
				lastProgress = 0;
			}
			findSelectBean.setLastProgress(lastProgress);
			// Pairs with steady() in startPlaying.
			featuredVideoInterface.cancelSteady();
			bVideoView.stopPlayback();
			iv_video_play_control.setVisibility(View.VISIBLE);
			pb_video_progress.setProgress(0);
			videoStatus = 0;
			
			// Detaching and clearing the reference also stops any running progress poll, which
			// checks for null.
			bVideoLayout.removeView(bVideoView);
			bVideoView = null;
		}
	}

	@Click(R.id.bVideoLayout)
	protected void bVideoLayoutClick() {
		// A click while playing pauses. Otherwise stopLastVideo is consulted first, and playback
		// starts here only when it returns false.
		if (featuredVideoInterface != null) {
			if (videoStatus == 1) {
				videoPause();
			} else {
				if (!featuredVideoInterface.stopLastVideo(this)) {
					startPlaying();
				}
			}

		}
	}

	public void startPlaying() {
		// Plays when on Wi-Fi, or when the saved preference is anything other than the string
		// "false"; otherwise the activity shows its continue dialog instead.
		if (NetworkUtils.isWifi()
				|| !"false".equals(AppSharePreference.getWhetherToContinue())) {
			bVideoView = featuredVideoInterface.getBVideoView();
			bVideoLayout.addView(bVideoView);
			featuredVideoInterface.steady();
			String playUrl = findSelectBean.getRecordUrl();
			int lastProgress = findSelectBean.getLastProgress();
			bVideoView.setVideoPath(playUrl);
			bVideoView.showCacheInfo(true);
			// A saved position at or past a known duration restarts from 0. A duration of 0 or
			// less skips this check.
			if (bVideoView.getDuration() > 0 && lastProgress >= bVideoView.getDuration()) {
				lastProgress = 0;
			}
			// Playback is started first and then seeked to the saved position.
			bVideoView.start();
			bVideoView.seekTo(lastProgress);
			iv_video_play_control.setVisibility(View.GONE);
			videoStatus = 1;
			// Generation counter for the progress poll. Each start increments it, wrapping to 0
			// after 9999, and the poll stops when its stored value no longer matches. For example,
			// starting at 3 makes it 4, so a loop still carrying 3 ends at its next tick.
			calculationProgressCount++;
			if(calculationProgressCount > 9999) {
				calculationProgressCount = 0;
			}
			calculationProgress(calculationProgressCount);
		} else {
			baseActivity.showWhetherToContinueDialog();
		}
	}

	@UiThread
	public void uiStartPlaying() {
		startPlaying();
	}

	/**
	 * 计算进度
	 */
	@UiThread(delay = 1000)
	public void calculationProgress(int calculationProgressCount) {
		// With delay = 1000, each call runs one second later on the UI thread. iView must have
		// been set through setIView; while it reports no response result, the loop ends.
		if (iView.isResponseResult()) {
			if (videoStatus == 1 && this.calculationProgressCount == calculationProgressCount && bVideoView != null) {
				int duration = bVideoView.getDuration();
				int currentPosition = bVideoView.getCurrentPosition();
				if (duration != 0) {
					// Integer percentage: a position of 30000 with a duration of 120000 gives 25.
					int progress = currentPosition * 100 / duration;
					pb_video_progress.setProgress(progress);
				} else {
					pb_video_progress.setProgress(0);
				}
				// Reschedules itself while the duration is unknown (0) or the end has not been
				// reached.
				if (duration == 0 || currentPosition < duration) {
					calculationProgress(calculationProgressCount);
				}
			}
		}
	}

	/**
	 * 跳转至作品详情页
	 */
	@Click(R.id.ll_video_play_top)
	public void enterDetailsClcik() {
		// Opens the details page with the record ID, the whole bean and a fileType of 2.
		ProductionDetailsActivity_.intent(getContext())
				.recordID(findSelectBean.getRecordID())
				.findSelectBean(findSelectBean).fileType(2).start();
	}

	/**
	 * 点赞
	 */
	@Click(R.id.ll_video_praise)
	public void addLikeClick() {
		// The listener receives this view as the show view, so it can call showLike back.
		if (addLikeListener != null) { // 点赞事件
			addLikeListener.addLike(this, findSelectBean);
		}
	}

	/**
	 * 收藏
	 */
	@Click(R.id.ll_video_collect)
	public void addCollectClick() {
		// The listener receives this view, so it can call showCollect and updateCollect back.
		if (addCollectListener != null) { // 收藏事件
			addCollectListener.addCollect(this, findSelectBean);
		}
	}

	/**
	 * 分享
	 */
	@Click(R.id.iv_video_share)
	public void shareClick() {
		if (findSelectBean != null) {
			String recordName = findSelectBean.getRecordName();

			// nextInt(29) + 1 gives an index from 1 to 29, which picks one of the share images.
			int randomIndex = (new Random()).nextInt(29) + 1;
			String pathImageString = "http://image.share-host.example/share/1/"
					+ randomIndex + ".jpg";
			String paths = "http://m.record-share.example/shared/RecordShared.html?recordid="
					+ findSelectBean.getRecordID();
			String messageString = "这首《" + recordName
					+ "》弹的很不错，还有专业老师点评，快来欣赏吧。【乐谱小站】";
			baseActivity.showShareDialog(messageString, paths, pathImageString,
					recordName, 0);
		}
	}

	/**
	 * 跳转至用户主页
	 */
	@Click({ R.id.iv_video_cover, R.id.tv_video_user_name })
	public void ivVideoCoverClick() {
		// The author's account ID is passed under the "AccountID" extra.
		PersonHomeActivity_
				.intent(baseActivity)
				.extra("AccountID",
						findSelectBean.getAccountID())
				.start();
	}

	/**
	 * 跳转至老师主页
	 */
	@Click({ R.id.iv_video_teacher_cover, R.id.tv_video_teacher_name })
	public void ivVideoTeacherCoverClick() {
		// TypeUtils.getObject returns null when there is no comment at index 0, and then nothing
		// opens.
		AdoptCommentBean adoptCommentBean = TypeUtils.getObject(findSelectBean.getAdoptComment(), 0);
		if (adoptCommentBean != null) {
			TeacherDetailActivity_
				.intent(getContext())
				.taccountId(adoptCommentBean.gettAccountId())
				.start();
		}
	}

	/**
	 * Callback contract for playback: getBVideoView supplies the video view, steady and
	 * cancelSteady bracket each playback, and stopLastVideo is asked before a new start.
	 */
	public interface FeaturedVideoInterface {
		void steady();
		void cancelSteady();
		boolean stopLastVideo(ItemFeaturedVideoView itemView);
		BVideoView getBVideoView();
	}
}
