/*
 * Shows a bottom dialog for choosing video or audio recording, with behaviour switched by
 * isBookForm. Every tap, including close, first cancels the dialog and then acts on the view that
 * was hit. In book mode, video opens the recorder with the staff name, book ID, staff ID and index
 * 3, and audio is handed back through buttonOnClick. Otherwise, video opens the recorder with
 * index 2 and an empty book name, and audio opens the audio recording screen. Each recording path
 * logs a distinct button code through btnClickLogService.
 */
package com.lorritix.pianostave.dialog.find;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.recordvideo.FFmpegRecorderActivity;
import com.lorritix.pianostave.activity.recordvideo.RecordActivity;
import com.lorritix.pianostave.dialog.BaseDialog;
import com.lorritix.pianostave.dialog.interfaces.DialogButtonOnClick;
import com.lorritix.pianostave.service.log.BtnClickLogService;
import com.lorritix.pianostave.service.log.impl.BtnClickLogServiceImpl_;
import com.umeng.analytics.MobclickAgent;

/**
 * 录制视频选择弹框
 * 
 */

public class MediaSelectDialog extends BaseDialog implements View.OnClickListener{
	private TextView dialogCancel;
	private ImageView dialogVideo;
	private ImageView dialogMusic;
	/**
	 * Only used for audio in book mode; it stays null when the single-argument constructor is
	 * used, and then the null check makes that tap do nothing beyond logging.
	 */
	DialogButtonOnClick buttonOnClick;

	BtnClickLogService btnClickLogService;
	//当前上谱标志（true表示是上谱）
	private boolean isBookForm;
	private String staffName;
	private String  bookID;
	private String staffID;
	public MediaSelectDialog(Context context) {
		super(context, R.style.baseDialogStyleTheme, true, Gravity.BOTTOM);
		btnClickLogService= BtnClickLogServiceImpl_.getInstance_(context);
	}

	public MediaSelectDialog(Context context,DialogButtonOnClick buttonOnClick,String staffName,String  bookID,String staffID,boolean isBookForm){
		// Chaining to this(context) sets up the log service before the extra fields are stored.
		this(context);
		this.buttonOnClick=buttonOnClick;
		this.staffName=staffName;
		this.bookID=bookID;
		this.staffID=staffID;
		this.isBookForm=isBookForm;
	}
	@Override
	public void setContentView() {
		setContentView(R.layout.dialog_view_mediaselect);

	}

	@Override
	public void initBaseDialog() {
		super.initBaseDialog();
		dialogCancel = (TextView) findViewById(R.id.close);

		dialogVideo = (ImageView) findViewById(R.id.video);
		dialogMusic = (ImageView) findViewById(R.id.music);

		dialogVideo.setOnClickListener(this);
		dialogMusic.setOnClickListener(this);
		dialogCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		cancel();
		// Views are compared by identity; a tap on the close text matches neither branch, so it
		// only cancels.
		if (v == dialogVideo) {
			if(isBookForm){
				btnClickLogService.addBtnCLickLog("4",
						"0");
				//入口上谱
				Intent intent=new Intent(baseActivity, FFmpegRecorderActivity.class);
				intent.putExtra("StaffName",staffName);
				intent.putExtra("BookID",bookID);
				intent.putExtra("StaffID",staffID);
				intent.putExtra("index", 3);
				baseActivity.startActivity(intent);
			}else{
				MobclickAgent.onEvent(baseActivity, "shangchuan", "RecordVideo");
				btnClickLogService.addBtnCLickLog("2",
						"0");
				//正常入口
				Intent intent=new Intent(baseActivity, FFmpegRecorderActivity.class);
				intent.putExtra("index", 2);
				intent.putExtra("BookName", "");
				baseActivity.startActivity(intent);
			}
		} else if (v == dialogMusic) {
			if(isBookForm){
				btnClickLogService.addBtnCLickLog("3",
						"0");
				if(buttonOnClick!=null){
					// The callback receives null as its message, so the receiver must not rely on
					// that argument.
					buttonOnClick.buttonOnClick(null);
				}
			}else{
				btnClickLogService.addBtnCLickLog("1",
						"0");
				MobclickAgent.onEvent(baseActivity, "shangchuan", "RecordAudio");
				Intent intent = new Intent(baseActivity, RecordActivity.class);
				baseActivity.startActivity(intent);
			}
		} 
	}

}
