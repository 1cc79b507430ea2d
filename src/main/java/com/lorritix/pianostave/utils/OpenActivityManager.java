/*
 * Maps an action code and its parameter string to a screen launch. Some branches start a generated
 * builder at once; others fill one shared Intent with a target class and extras, which is started
 * once after the if-chain. Some recognised actions only record a click log, show a dialog, or do
 * nothing at all. The image and title arguments are never read.
 */
package com.lorritix.pianostave.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.activity.OpenAdUrlActivity;
import com.lorritix.pianostave.activity.OpenUrlActivity;
import com.lorritix.pianostave.activity.book.BookOnlineDetailsActivity_;
import com.lorritix.pianostave.activity.find.ProductionDetailsActivity_;
import com.lorritix.pianostave.activity.recordvideo.FFmpegRecorderActivity;
import com.lorritix.pianostave.activity.recordvideo.RecordActivity;
import com.lorritix.pianostave.activity.teacher.TeacherDetailActivity_;
import com.lorritix.pianostave.activity.user.PersonHomeActivity_;
import com.lorritix.pianostave.activity.user.SystemMessageActivity_;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.service.log.impl.BtnClickLogServiceImpl_;

public class OpenActivityManager {
    /**
     * OPEN_SYSTEM_MESSAGE // 打开消息
     * OPEN_BOOK_DETAIL // 乐谱详情 parameters=bookid
     * OPEN_RECORD_AUDIO_DETAIL //录制录音详情 parameters= recordID
     * OPEN_RECORD_VIDEO_DETAIL//录制录像详情 parameters= recordID
     * OPEN_TEACHER_DETAIL//老师详情 parameters= 账号id
     * OPEN_REOCRD_VIDEO_CHOSEN //精选录像列表
     * OPEN_REOCRD_AUDIO_CHOSEN //精选录音列表
     * OPEN_BOOK_CHOSEN //合集列表
     * OPEN_H5_LINK //打开H5链接页面 parameters=HtmlUrl
     * OPEN_H5_LINK_AD //打开H5链接页面 parameters=HtmlUrl
     * OPEN_AUDIO_VIDEO_REC //录制录音录像
     * OPEN_ROOM_LIVE//直播间界面
     * OPEN_ROOM_DETAIL//回放
     * OPEN_USER_REOCRD_CHOSEN_LIST//打开视频合集列表 parameters=accountID
     *
     * @param baseActivity
     * @param image
     * @param action
     * @param parameters
     * @param title
     */
    public static void openActivity(Context baseActivity, String image, String action, String parameters, String title) {
        Intent intent = new Intent();
        // NEW_TASK allows a Context that is not an Activity to start the screen; it applies to
        // every branch that uses this shared intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // startIntent: the shared intent is started at the end. Generated "_" builders start
        // their screen themselves and leave startIntent false. A branch that leaves it false
        // without starting anything opens nothing.
        boolean startIntent = false;
        LogUtils.println("打开动作是" + action);
        if ("OPEN_SYSTEM_MESSAGE".equals(action)) {
            SystemMessageActivity_.intent(baseActivity).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
            startIntent = false;
        } else if ("OPEN_BOOK_DETAIL".equals(action)) {
            LogUtils.println("----bookId" + parameters);
            // parameters is parsed as an int book id; non-numeric input becomes -1 through
            // NumberUtils.
            BookOnlineDetailsActivity_.intent(baseActivity).bookId(NumberUtils.stringToInt(parameters)).bookInfo(null)
                    .flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
            startIntent = false;

        } else if ("OPEN_RECORD_AUDIO_DETAIL".equals(action)) {
            // The audio action passes fileType 1 and the video action below passes 2; parameters
            // goes through unchanged as the record id.
            ProductionDetailsActivity_.intent(baseActivity).fileType(1).recordID(parameters).findSelectBean(null)
                    .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .start();
            startIntent = false;
        } else if ("OPEN_RECORD_VIDEO_DETAIL".equals(action)) {
            ProductionDetailsActivity_.intent(baseActivity).fileType(2).recordID(parameters).findSelectBean(null)
                    .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .start();
            startIntent = false;
        } else if ("OPEN_TEACHER_DETAIL".equals(action)) {
            TeacherDetailActivity_.intent(baseActivity).taccountId(parameters).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
            startIntent = false;
        } else if ("OPEN_REOCRD_AUDIO_CHOSEN".equals(action)) {
            // These collection actions are recognised but launch nothing.
            startIntent = false;
        } else if ("OPEN_REOCRD_VIDEO_CHOSEN".equals(action)) {
            startIntent = false;
        } else if ("OPEN_BOOK_CHOSEN".equals(action)) {
            startIntent = false;
        } else if ("OPEN_H5_LINK".equals(action)) {
            // Both H5 actions put the URL under the HtmlUrl extra and differ only in the target
            // activity.
            intent.setClass(baseActivity, OpenUrlActivity.class);
            intent.putExtra("HtmlUrl", parameters);
            startIntent = true;
        } else if ("OPEN_H5_LINK_AD".equals(action)) {
            intent.setClass(baseActivity, OpenAdUrlActivity.class);
            intent.putExtra("HtmlUrl", parameters);
            startIntent = true;
        } else if ("OPEN_AUDIO_VIDEO_REC".equals(action)) {
            // Only a BaseActivity context can show the media choice dialog; for any other Context
            // this action does nothing.
            if (baseActivity instanceof BaseActivity) {
                ((BaseActivity) baseActivity).showMediaSelectDialog();
            }
            startIntent = false;
        } else if ("OPEN_REOCRD_VIDEO_REC".equals(action)) {
            // A button-click log entry is recorded before the recorder opens: the video branch
            // logs "2" and the audio branch below logs "1".
            BtnClickLogServiceImpl_.getInstance_(baseActivity).addBtnCLickLog("2", "0");
            intent.setClass(baseActivity, FFmpegRecorderActivity.class);
            intent.putExtra("index", 2);
            intent.putExtra("BookName", "");
            startIntent = true;
        } else if ("OPEN_REOCRD_AUDIO_REC".equals(action)) {
            BtnClickLogServiceImpl_.getInstance_(baseActivity).addBtnCLickLog("1", "0");
            intent.setClass(baseActivity, RecordActivity.class);
            startIntent = true;
        } else if ("OPEN_ACCOUNT_LINK".equals(action)) {//应该是个人主页
            // The account page gets parameters as AccountID; the chosen-list action below opens
            // the same screen and also sets isSelect to true.
            intent.setClass(baseActivity, PersonHomeActivity_.class);
            intent.putExtra("AccountID", parameters);
            startIntent = true;
        } else if ("OPEN_ROOM_LIVE".equals(action)) {
            startIntent = false;
        } else if ("OPEN_ROOM_DETAIL".equals(action)) {
            // Without a stored token the method returns early; with a token it still launches
            // nothing.
            if (TextUtils.isEmpty(AppSharePreference.getToken())) {
                return;
            }
            startIntent = false;
        } else if ("OPEN_USER_REOCRD_CHOSEN_LIST".equals(action)) {//应该是个人精选列表
            intent.setClass(baseActivity, PersonHomeActivity_.class);
            intent.putExtra("AccountID", parameters);
            intent.putExtra("isSelect", true);
            startIntent = true;
        } else if ("OPEN_LiveReplay_DETAIL".equals(action)) {//直播回放详情
            startIntent = false;
        }
        // An unrecognised action leaves startIntent false, so nothing is started.
        if (startIntent) {
            baseActivity.startActivity(intent);
        }
    }
}
