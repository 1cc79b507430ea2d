/*
 * Lets the user name a freshly recorded audio or video file, attach a teacher, and upload it. The
 * intent extras set mode, path, name, ids and duration, and the teacher panel follows the shared
 * UserSession state. The giveup button is the submit path: it checks login and name, moves the
 * file into a folder chosen by mode, and calls MediaUploader. On success it stores a record row
 * through RecordManager and broadcasts "com.lorritix.piano.SaveMediaActivity". The activity's own
 * receiver hears that action and resets the teacher panel once the session no longer holds a
 * teacher. The static timestamp, fileHash and tempFile fields carry values between these steps and
 * the queued upload entries that uploadByType places in PianoApp.
 */
package com.lorritix.piano.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.piano.app.PianoApp;
import com.lorritix.piano.bean.RecordUploadInfo;
import com.lorritix.piano.data.RecordManager;
import com.lorritix.piano.data.UserSession;
import com.lorritix.piano.dialog.CarouselLoader;
import com.lorritix.piano.dialog.LoginDialog;
import com.lorritix.piano.net.MediaUploader;
import com.lorritix.piano.net.RecordUploader;
import com.lorritix.piano.util.ImageLoader;
import com.lorritix.piano.util.UploadManager;
import com.lorritix.pianostave.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 保存录音、视频加伴奏界面
 */
public class SaveMediaActivity extends Activity implements View.OnClickListener {

	/**
	 * These three views are toggled as a pair: either the teacher info is visible, or the prompt
	 * and the "no teacher" picker are visible.
	 */
	RelativeLayout teacherInfoLayout;
	RelativeLayout noneTeacherLayout;
	TextView promptText;

	ImageLoader imageLoader;

    /**
     * Mirrors isOriginal: 0 pairs with true and 1 with false. It is flipped only by the
     * R.id.market click in modes 0 and 3.
     */
    private int remarkState = 0;
    public static boolean uploadFlag = false;
    private MediaUploader amrUploader;
    /**
     * Passed to the uploaders and stored in record rows as the string "true" or "false".
     */
    boolean isOriginal = true;
    /**
     * When true, submission goes ahead even if filePath no longer exists, and the existing
     * mediaFile is reused without moving it.
     */
    boolean hasRecord = false;
    /**
     * Guards against double submission. The giveup handler clears it on entry and sets it back on
     * each early exit, on upload failure and on an exception.
     */
    boolean canSubmit = true;
    /**
     * 1 for the audio modes 0 and 1, 2 for the video modes 2 and 3. It is sent to MediaUploader as
     * the upload type.
     */
    private int mediaType = 0;
    /**
     * Appended to the user's name in modes 1 and 2 so the saved file names differ between
     * submissions.
     */
    private long timeMillis;
    CarouselLoader loadingDialog;
    private RecordUploader uploader;
    /**
     * Assigned in the giveup handler. saveRecord, uploadByType and refreshCount all read its path,
     * so one of those paths must run after it is set.
     */
    File mediaFile;
    private String storagePath;
	private ImageButton closeButton;

	private MediaUploader uploadTask;
	/**
	 * Upload time in whole seconds since the epoch, shared statically and written into record rows
	 * and queued upload info.
	 */
	public static long timestamp;
	/*下面为上传录音将要用到的元素*/
	private String filePath;// 录音文件路径
	private String musicName;// 录音文件名

	private ImageView actionImage;

	private ImageView clearTeacherImage;// 点击清除已选老师

	/**
	 * -1 means the "index" extra was missing, and then initViews is skipped.
	 */
	int mode; // 录音：0、1，视频：2、3

	private Button giveUpButton; // 放弃保存按钮
	private Button uploadButton; // 上传按钮

	/**
	 * Static file that saveRecord renames into the system song folder in mode 0.
	 */
	public static File tempFile;

	/**
	 * Holds the file's base name without extension, as set by saveRecord, and is used as the key
	 * into PianoApp.uploadInfos and uploadQueue.
	 */
	public static String fileHash;

	EditText nameEdit;// 录音文件名编辑框

    /**
     * Holds the session's teacher avatar value once onCreate finds a teacher for this mode.
     */
    String teacherId="";
	Context context;
	String bookId;
	String staffId;
    private TextView timeText;// 显示时长
	String duration;// 时长
	private TextView nameText; // 显示命名
	ImageView headImage;// 老师头像
	TextView teacherName;// 老师昵称

	/**
	 * Also called directly from the receiver below, and does nothing beyond the superclass call.
	 */
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Pairs with the registerReceiver call in onCreate.
	 */
	protected void onDestroy() {// 广播注销
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * An empty teacherDisplayName makes the upload go out with index "1" and no code. Otherwise
	 * the upload sends index "2" and teacherCode. Both fields are filled only in onCreate and
	 * cleared by the receiver.
	 */
	String teacherDisplayName="";
	String teacherCode ="";
	/**
	 * Binds the views and shows the duration. It sets the teacher panel from the audio teacher
	 * avatar alone and fills the name display per mode; onCreate then decides the final state of
	 * the teacher panel.
	 */
	private void initViews(int mode) {
		loadingDialog = new CarouselLoader();
		actionImage = (ImageView) findViewById(R.id.market);
		nameEdit = (EditText) findViewById(R.id.nameEdit);

		timeText = (TextView) findViewById(R.id.time);
		nameText = (TextView) findViewById(R.id.nameText);
		teacherInfoLayout = (RelativeLayout) findViewById(R.id.teacherInfo);
		noneTeacherLayout = (RelativeLayout) findViewById(R.id.noneTeacher);
		promptText = (TextView)findViewById(R.id.promptTextView);
		clearTeacherImage = (ImageView) findViewById(R.id.imageView1);
		timeText.setText("时长:  " + duration);

		headImage = (ImageView) findViewById(R.id.headImage);
		teacherName = (TextView) findViewById(R.id.textView2);
		

		
		// A null avatar or the value "--" counts as "no teacher selected".
		if((UserSession.getInstance().getAudioTeacherAvatar()==null)||UserSession.getInstance().getAudioTeacherAvatar().equals("--")){
			teacherInfoLayout.setVisibility(View.GONE);
			promptText.setVisibility(View.VISIBLE);
			noneTeacherLayout.setVisibility(View.VISIBLE);
			}else{
				teacherInfoLayout.setVisibility(View.VISIBLE);
				promptText.setVisibility(View.GONE);
				noneTeacherLayout.setVisibility(View.GONE);
				teacherName.setText(UserSession.getInstance().getAudioTeacherName());

				// imageLoader must already exist, which is why onCreate creates it before calling
				// initViews.
				imageLoader.setDefaultImage(R.drawable.map_cover_bg);
				imageLoader.displayImage(UserSession.getInstance().getAudioTeacherAvatar(), headImage);
			}
		
	
		
		closeButton = (ImageButton) findViewById(R.id.close);
		// Mode 0: the name is fixed and shown as a label with its last 14 characters cut. A
		// 20-character musicName shows its first 6 characters, and a name of 14 characters or
		// fewer is shown whole.
		if (mode == 0) {
			nameEdit.setClickable(false);
			nameEdit.setFocusable(false);
			if (new File(filePath).exists()) {
				nameEdit.setText(musicName);
				nameEdit.setVisibility(View.GONE);
				nameText.setText("名称:"+musicName);
				if(musicName.length()> 14){
					nameText.setText("名称:"+musicName.substring(0, musicName.length() - 14));
				}
				
			}
		} else if (mode == 1) {
			if (new File(filePath).exists()) {
				nameEdit.setVisibility(View.VISIBLE);
				nameEdit.setText(musicName);
			}
		} else if (mode == 2) {
			
			if (new File(filePath).exists()) {
				nameEdit.setVisibility(View.VISIBLE);
				nameEdit.setText(musicName);
			}
		} else if (mode == 3) {
			if (new File(filePath).exists()) {

			nameEdit.setText(musicName);
			nameEdit.setVisibility(View.GONE);
			nameText.setText("名称:"+musicName);
			if(musicName.length()> 13){
				nameText.setText("名称:"+musicName.substring(0, musicName.length() - 13));
			}
			}
		}
		

		// The giveup button runs the upload flow, and the updata button opens teacher selection
		// (see onClick).
		giveUpButton = (Button) findViewById(R.id.giveup);
		uploadButton = (Button) findViewById(R.id.updata);
		noneTeacherLayout.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		actionImage.setOnClickListener(this);
		giveUpButton.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		clearTeacherImage.setOnClickListener(this);
	
	}

	/**
	 * Re-reads the session avatar for the current media kind: video when mode is above 1, audio
	 * otherwise. If it is null, "--" or empty, the receiver clears the teacher fields so the next
	 * upload carries no teacher, and shows the picker panel. It never switches the teacher panel
	 * back on.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			onResume();
			UserSession session = UserSession.getInstance();
			String avatar = mode > 1 ? session.getVideoTeacherAvatar() : session.getAudioTeacherAvatar();
			if (mode != -1 && (avatar == null || avatar.equals("--") || avatar.equals(""))) {
				teacherDisplayName = "";
				teacherCode = "";
				teacherInfoLayout.setVisibility(View.GONE);
				promptText.setVisibility(View.VISIBLE);
				noneTeacherLayout.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Streams the file in 1024-byte chunks through MD5 and returns the digest as lowercase hex. It
	 * returns null for a path that is not a regular file or when reading fails. BigInteger drops
	 * leading zeros, so a digest whose first byte is 0x0f yields 31 hex digits instead of 32.
	 */
	public static String computeMd5(File file) {
		if (file.isFile()) {
			MessageDigest digest = null;
			FileInputStream in = null;
			byte buffer[] = new byte[1024];
			int len;
			try {
				digest = MessageDigest.getInstance("MD5");
				in = new FileInputStream(file);
				while ((len = in.read(buffer, 0, 1024)) != -1) {
					digest.update(buffer, 0, len);
				}
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			// Signum 1 keeps the value non-negative, so digests with the top bit set do not print
			// with a minus sign.
			BigInteger bigInt = new BigInteger(1, digest.digest());
			return bigInt.toString(16);
		}
		return null;
	}

	@SuppressWarnings("deprecation")
	final void uploadByType(int index, long time) {

		if (index == 0) {

			long audioSize = 0;
			try {
				FileInputStream sizeIn = new FileInputStream(mediaFile);
				try {
					// The stream's available() count is taken as the file size. If opening or
					// reading fails, the size stays 0.
					audioSize = sizeIn.available();
				} finally {
					sizeIn.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Files of 5000 bytes or fewer, including unreadable ones, get the error toast and are
			// not uploaded.
			if (audioSize > 5000) {

				loadingDialog.show(context);
				uploader = new RecordUploader();
				uploader.setListener(new RecordUploader.UploadListener() {
					@Override
					public void onResult(int code, String message) {

						// Code 2 closes the screen. Any other code removes the fileHash entries
						// from PianoApp.uploadInfos and uploadQueue, and fileHash is only set by
						// saveRecord.
						if (code == 2) {
							finish();
						} else {
							if(mode == 0){
						
							PianoApp.uploadInfos.remove(fileHash);
							PianoApp.uploadQueue.remove(fileHash);
							
							}
							else if(mode == 1){
							
							PianoApp.uploadInfos.remove(fileHash);
							PianoApp.uploadQueue.remove(fileHash);
							}
						}
						loadingDialog.dismiss();
					}
				});
				try {
					uploader.upload(UserSession.getInstance().getUserId(),PianoApp.clientId,UserSession
							.getInstance().getUserToken(), mediaFile, computeMd5(mediaFile),
							getFileNameWithoutExt(mediaFile.getPath()), bookId,
							staffId, isOriginal, timestamp);
					// Marks the path as uploading as soon as the upload call returns without
					// throwing.
					PianoApp.uploadingFiles.put(mediaFile.getPath(), "1");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(context, "文件异常", Toast.LENGTH_SHORT).show();
			}

		} else if (index == 1) {

			long audioSize = 0;
			try {
				FileInputStream sizeIn = new FileInputStream(mediaFile);
				try {
					audioSize = sizeIn.available();
				} finally {
					sizeIn.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			if (audioSize > 5000) {

				loadingDialog.show(context);
				amrUploader = new MediaUploader();
				amrUploader.setListener(new MediaUploader.UploadListener() {

					@Override
					public void onResult(int code, String message) {
						if (code == 2) {
							finish();
						} else {
				
							PianoApp.uploadInfos.remove(fileHash);
							PianoApp.uploadQueue.remove(fileHash);
						}
						loadingDialog.dismiss();
					}
				});
				try {
									String path = getFileNameWithoutExt(mediaFile.getPath());
									String path1 = null;
									// Cuts the last 13 characters when the name is longer. A
									// 20-character base name is sent as its first 7 characters.
									if (path.length() > 13) {
										path1 = path.substring(0, path.length() - 13);
									} else {
										path1 = path;
									}
									amrUploader.upload(UserSession.getInstance().getUserId(),
											PianoApp.clientId,UserSession
													.getInstance().getUserToken(), mediaFile, computeMd5(mediaFile),
											path1, timestamp);
					PianoApp.uploadingFiles.put(mediaFile.getPath(), "1");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(context, "文件异常", Toast.LENGTH_SHORT).show();
			}

		}
		// Video upload without a book: bookId and staffId are "0" and the record type is "2".
		if(index == 2){

			ArrayList<String> list = new ArrayList<String>();

			HashMap<String, ArrayList> map = new HashMap<String, ArrayList>();

			ArrayList<ArrayList> allRecord = new RecordManager(PianoApp.getInstance()).getAllRecords();

			// Walking from the end means a row with a lower index overwrites a later row with the
			// same name. If rows 1 and 5 share a name, row 1 ends up in the map.
			for (int i = allRecord.size() - 1; i >= 0; i--) {

				map.put(allRecord.get(i).get(0) + "", allRecord.get(i));

			}
			
			RecordUploadInfo recordUpLoadInfo = new RecordUploadInfo();
			recordUpLoadInfo.setUserId(UserSession.getInstance().getUserId());
			recordUpLoadInfo.setUserToken(UserSession.getInstance().getUserToken());
			recordUpLoadInfo.setBookId("0");
			recordUpLoadInfo.setTimestamp(timestamp + "");
			recordUpLoadInfo.setFilePath(mediaFile.getPath());
			recordUpLoadInfo.setStatus("2");
			recordUpLoadInfo.setOriginal(this.isOriginal + "");
			recordUpLoadInfo.setClientId(PianoApp.clientId);
			recordUpLoadInfo.setFileName(getFileNameWithoutExt(mediaFile.getPath()));
			recordUpLoadInfo.setStaffId("0");
			recordUpLoadInfo.setRecordType("2");
			recordUpLoadInfo.setUploading(true);
			// Column 4 of the row whose first column matches the base name is parsed as the record
			// id. A missing row throws NullPointerException, and a non-numeric value throws
			// NumberFormatException.
			recordUpLoadInfo.setRecordId(Integer.parseInt(map.get(getFileNameWithoutExt(mediaFile.getPath())).get(4)
					+ ""));
			
			// The base name is both the uploadInfos key and the queue entry, so the two PianoApp
			// structures stay linked by it.
			PianoApp.uploadInfos.put(getFileNameWithoutExt(mediaFile.getPath()), recordUpLoadInfo);
			PianoApp.uploadQueue.add(getFileNameWithoutExt(mediaFile.getPath()));

			PianoApp.uploadingFiles.put(mediaFile.getPath(), "1");

			// Sets the static running flag before starting a new UploadManager.
			UploadManager.running = true;
			UploadManager uploadStore = new UploadManager();
			uploadStore.start();
			Toast.makeText(context, "正在上传", Toast.LENGTH_SHORT).show();
			// Closes the screen right after queuing, without waiting for any upload result.
			finish();

		} else if(index == 3){

			ArrayList<String> list = new ArrayList<String>();

			HashMap<String, ArrayList> map = new HashMap<String, ArrayList>();

			ArrayList<ArrayList> allRecord = new RecordManager(PianoApp.getInstance()).getAllRecords();

			for (int i = allRecord.size() - 1; i >= 0; i--) {

				map.put((String) allRecord.get(i).get(0), allRecord.get(i));

			}

			RecordUploadInfo recordUpLoadInfo = new RecordUploadInfo();
			recordUpLoadInfo.setUserId(UserSession.getInstance().getUserId());
			recordUpLoadInfo.setUserToken(UserSession.getInstance().getUserToken());
			recordUpLoadInfo.setBookId(this.bookId);
			recordUpLoadInfo.setTimestamp(timestamp + "");
			recordUpLoadInfo.setFilePath(mediaFile.getPath());
			recordUpLoadInfo.setStatus("2");
			recordUpLoadInfo.setOriginal(this.isOriginal + "");
			recordUpLoadInfo.setClientId(PianoApp.clientId);
			recordUpLoadInfo.setFileName(getFileNameWithoutExt(mediaFile.getPath()));
			recordUpLoadInfo.setStaffId(this.staffId);
			recordUpLoadInfo.setUploading(true);
			recordUpLoadInfo.setRecordType("3");
			recordUpLoadInfo.setRecordId(Integer.parseInt(map.get(getFileNameWithoutExt(mediaFile.getPath())).get(4)
					+ ""));
			

			PianoApp.uploadInfos.put(getFileNameWithoutExt(mediaFile.getPath()), recordUpLoadInfo);
			PianoApp.uploadQueue.add(getFileNameWithoutExt(mediaFile.getPath()));

			PianoApp.uploadingFiles.put(mediaFile.getPath(), "1");

			UploadManager.running = true;
			UploadManager uploadStore = new UploadManager();
			uploadStore.start();
			Toast.makeText(context, "正在上传", Toast.LENGTH_SHORT).show();
			finish();

		}

	}

	final String getUserId() {
		return UserSession.getInstance().getUserId();
	}

	final String getUserToken() {
		return UserSession.getInstance().getUserToken();
	}

	/**
	 * Sets fileHash to the base name, then stores a nine-field row: name, book id, staff id, mode
	 * digit, duration, timestamp, original flag, user id and token. Modes 0 and 1 also rename a
	 * file into its final folder; modes 2 and 3 leave the file where submission put it.
	 */
	final void saveRecord() {

		fileHash = getFileNameWithoutExt(mediaFile.getPath());

		if (mode == 0) {
			ArrayList<String> list = new ArrayList<String>();
			list.add(fileHash);
			list.add(this.bookId);// bookid
			list.add(this.staffId);// staffid
			list.add("0");
			list.add(duration);
			list.add(timestamp + "");
			list.add(isOriginal + "");
			list.add(getUserId());
			list.add(getUserToken());

			new RecordManager(context).addRecord(list);
			File sdCardDir = Environment.getExternalStorageDirectory();
			File tmpFile = new File(sdCardDir, "piano/song/system/"
					+ nameEdit.getText().toString() + ".amr");
			// Moves the static tempFile to piano/song/system/<typed name>.amr.
			tempFile.renameTo(tmpFile);
		} else if (mode == 1) {
			ArrayList<String> list = new ArrayList<String>();
			list.add(fileHash);
			// Mode 1 stores the literal text "null" as book and staff id, while mode 2 stores "0".
			list.add("null");// bookid
			list.add("null");// staffid
			list.add("1");
			list.add(duration);
			list.add(timestamp + "");
			list.add(isOriginal + "");
			list.add(getUserId());
			list.add(getUserToken());
			new RecordManager(context).addRecord(list);
			File sdCardDir = Environment.getExternalStorageDirectory();
			File tmpFile = new File(sdCardDir, "piano/song/person/"
					+ nameEdit.getText().toString() + timeMillis + ".amr");
			// Moves the file from the temporary folder to piano/song/person/ under the same name
			// plus timeMillis that the giveup handler used, so its base name stays equal to
			// fileHash.
			mediaFile.renameTo(tmpFile);
		} else if (mode == 2) {
			ArrayList<String> list = new ArrayList<String>();
			list.add(fileHash);
			list.add("0");// bookid
			list.add("0");// staffid
			list.add("2");
			list.add(duration);
			list.add(timestamp + "");
			list.add(isOriginal + "");
			list.add(getUserId());
			list.add(getUserToken());
			RecordManager recordManager = new RecordManager(
					context);
			recordManager.addRecord(list);

		} else if (mode == 3) {
			ArrayList<String> list = new ArrayList<String>();
			list.add(fileHash);
			list.add(bookId);// bookid
			list.add(staffId);// staffid
			list.add("3");
			list.add(duration);
			list.add(timestamp + "");
			list.add(isOriginal + "");
			list.add(getUserId());
			list.add(getUserToken());
			new RecordManager(context).addRecord(list);

		}
	}

	

	/**
	 * Returns the text between the last '/' and the last '.'. For example, "/sd/piano/a.b.mp4"
	 * gives "a.b". It returns null when either character is absent. If the only dot sits in a
	 * directory name, end is smaller than start + 1 and substring throws.
	 */
	public String getFileNameWithoutExt(String path) {
		String fileName = null;
		int start = path.lastIndexOf("/");
		int end = path.lastIndexOf(".");
		if (start != -1 && end != -1) {
			fileName = path.substring(start + 1, end);
		}
		return fileName;
	}

	/**
	 * Finds the record row named after mediaFile, using the same first-row-wins map as
	 * uploadByType. It passes column 4 of that row, as an int, to updateRecord, and does nothing
	 * when no row matches.
	 */
	public void refreshCount() {

		HashMap<String, ArrayList> map = new HashMap<String, ArrayList>();

		ArrayList<ArrayList> allRecord = new RecordManager(context).getAllRecords();

		for (int i = allRecord.size() - 1; i >= 0; i--) {
			map.put((String) allRecord.get(i).get(0), allRecord.get(i));

		}

		ArrayList<String> info = new ArrayList<String>();
		if (map.get(getFileNameWithoutExt(mediaFile.getPath())) != null) {

			info = map.get(getFileNameWithoutExt(mediaFile.getPath()));
			new RecordManager(context).updateRecord(Integer.parseInt(info.get(4) + ""));
			

		} else {
			return;

		}

		
	}

	@SuppressWarnings("deprecation")
	public void onBackPressed() {

		File arriveAudioFile = new File(filePath);
		if (arriveAudioFile.exists())
			arriveAudioFile.delete();
		finish();

	}

	public void onClick(View v) {
		switch (v.getId()) {
		// The close button discards the recording the same way onBackPressed does.
		case R.id.close:
			File arriveAudioFile = new File(filePath);
			if (arriveAudioFile.exists())
				arriveAudioFile.delete();
			finish();

			break;
		// The original/remark toggle reacts only in modes 0 and 3, swapping the icon and flipping
		// isOriginal.
		case R.id.market:
			if (mode == 0) {

				if (remarkState == 0) {

					actionImage.setImageResource(R.drawable.remarkf);
					remarkState = 1;
					isOriginal = false;

				} else if (remarkState == 1) {
					actionImage.setImageResource(R.drawable.isremark);
					remarkState = 0;
					isOriginal = true;

				}

			}  else if (mode == 3) {

				if (remarkState == 0) {

					actionImage.setImageResource(R.drawable.remarkf);
					remarkState = 1;
					isOriginal = false;

				} else if (remarkState == 1) {
					actionImage.setImageResource(R.drawable.isremark);
					remarkState = 0;
					isOriginal = true;

				}

			}
			break;
			
		// Opens teacher selection and passes the current mode as "index".
		case R.id.noneTeacher:
			Intent intent = new Intent(context, TeacherSelectActivity.class);
			intent.putExtra("index", mode);
			startActivity(intent);

			break;

		// Clears the video teacher fields when mode is above 1 and the audio teacher fields
		// otherwise. The broadcast then reaches this activity's own receiver, which resets the
		// panel.
		case R.id.imageView1:
			if (mode > 1) {// 视频
				UserSession.getInstance().clearVideoTeacherAvatar();
				UserSession.getInstance().clearVideoTeacherName();
				UserSession.getInstance().clearVideoTeacherOwner();
				UserSession.getInstance().clearVideoTeacherCode();
			} else {// 录音
				UserSession.getInstance().clearAudioTeacherAvatar();
				UserSession.getInstance().clearAudioTeacherName();
				UserSession.getInstance().clearAudioTeacherOwner();
				UserSession.getInstance().clearAudioTeacherCode();
			}
			// 通知老师信息已清除
			Intent intent2 = new Intent("com.lorritix.piano.SaveMediaActivity");
			SaveMediaActivity.this.context.sendBroadcast(intent2);
			break;
       // Does the same as the noneTeacher case and opens teacher selection.
       case R.id.updata:
	        Intent intent4 = new Intent(context,TeacherSelectActivity.class);
			intent4.putExtra("index", mode);
			startActivity(intent4);
			break;  
		// Submit path: it needs the file at filePath or hasRecord, then a login token, then a
		// non-blank name.
		case R.id.giveup:
			if (canSubmit) {
				canSubmit = false;

				
				File arriveAudio = new File(filePath);
				if (arriveAudio.exists() || hasRecord) {

						boolean cheskLogin = false;
						// A null or empty token shows the login dialog and re-enables submitting.
						if(TextUtils.isEmpty(UserSession.getInstance().getUserToken())){
							cheskLogin = true;
						}
						if (cheskLogin) {
							LoginDialog ld = new LoginDialog(
                                    context);
							ld.showDialog();
							canSubmit = true;
							break;
						}
						if (nameEdit.getText() == null
								|| nameEdit.getText().toString().trim()
										.equals("")) {
							Toast.makeText(context, "未命名", Toast.LENGTH_SHORT).show();
							canSubmit = true;
							break;
						}
						// Picks the destination by mode. Mode 0 keeps the file at filePath. Mode 1
						// uses temporary/<name><millis>.amr, mode 3 uses system/<name>.mp4, and
						// mode 2 uses person/<name><millis>.mp4. With the name "scale" and
						// timeMillis 123, mode 1 gives "scale123.amr".
						if (!hasRecord) {
							timeMillis = Calendar.getInstance()
									.getTimeInMillis();
							storagePath = Environment
									.getExternalStorageDirectory()
									.getAbsolutePath();
							if (mode == 0) {// 录音
								mediaType = 1;
								mediaFile = new File(filePath);
							} else if (mode == 1) {// 录音

								File sdCardDir = Environment
										.getExternalStorageDirectory();
								mediaFile = new File(sdCardDir,
										"piano/song/temporary/"
												+ nameEdit.getText()
														.toString()
												+ timeMillis + ".amr");
								arriveAudio.renameTo(mediaFile);
								mediaType = 1;

							} else if (mode == 3) {// 视频

								File sdCardDir = Environment
										.getExternalStorageDirectory();
								mediaFile = new File(sdCardDir, "piano/song/system/"
										+ nameEdit.getText().toString() + ".mp4");
								arriveAudio.renameTo(mediaFile);

								mediaType = 2;
							} else if (mode == 2) {// 视频

								File sdCardDir = Environment
										.getExternalStorageDirectory();
								mediaFile = new File(sdCardDir, "piano/song/person/"
										+ nameEdit.getText().toString()
										+ String.valueOf(timeMillis) + ".mp4");
								arriveAudio.renameTo(mediaFile);
								mediaType = 2;
							}
						}
						// Milliseconds divided by 1000. For example, 1700000000999 becomes
						// 1700000000.
						timestamp = Calendar.getInstance().getTimeInMillis() / 1000;
						uploadTask = new MediaUploader();
						uploadTask.setListener(new MediaUploader.UploadListener() {

					@Override
					public void onResult(int code, final String message) {
						// Code 2 is success. The work is posted to the UI thread because
						// saveRecord reads nameEdit and shows a toast. saveRecord runs before
						// finish and the broadcast.
						if (code == 2) {

							SaveMediaActivity.this
									.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											saveRecord();
											Toast.makeText(context,
													"上传成功", Toast.LENGTH_SHORT).show();
											PianoApp.uploadingFiles.put(
													mediaFile.getPath(), "1");
											finish();
											Intent intent = new Intent(
													"com.lorritix.piano.SaveMediaActivity");
											context.sendBroadcast(intent);
										}
									});

						} else {
							
							SaveMediaActivity.this
									.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											// On failure the path is unmarked and the button
											// accepts taps again.
											PianoApp.uploadingFiles.remove(mediaFile.getPath());
											canSubmit = true;
										}
									});

						}

					}
				});
				try {
							String code = "";
							String index = "1";
							// See teacherDisplayName: an empty name sends index "1" with no code,
							// otherwise index "2" with teacherCode.
							if(teacherDisplayName.equals("")){
								
								code = "";
								index = "1";
							}else{
								code = teacherCode;
								index = "2";
							}
							
							uploadTask.upload(UserSession.getInstance().getUserId(),
									UserSession.getInstance().getUserToken(),
									PianoApp.clientId, mediaType, mediaFile,
									getFileNameWithoutExt(mediaFile.getPath()),
									timestamp + "",index, code);

                } catch (Exception e) {
					e.printStackTrace();
					canSubmit = true;
				}

						}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The receiver is registered and imageLoader created before initViews, which uses imageLoader.
	 * The extras must be read first because initViews reads filePath, musicName and duration.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_savemedia);
		context = this;
		registerReceiver(receiver, new IntentFilter(
				"com.lorritix.piano.SaveMediaActivity"));
        imageLoader = new ImageLoader(context);
		/****************************************************************************************************
		 * 函数功能：对传入数据进行处理
		 ****************************************************************************************************/
		// 获取传入的基本数据：哪一个类型的试唱
		mode = getIntent().getIntExtra("index", -1);
		filePath = getIntent().getStringExtra("FileName");
		musicName = getIntent().getStringExtra("MusicName");
		bookId = getIntent().getStringExtra("bookid");
		staffId = getIntent().getStringExtra("staffid");
		duration = getIntent().getStringExtra("count");
		if (mode != -1)
			initViews(mode);


		UserSession uinfo = UserSession.getInstance();
		// The teacher panel is shown only when the user id equals the teacher owner id and the
		// avatar for this mode's media kind is set (not null, "--" or empty). Only this branch
		// fills teacherCode and teacherDisplayName for the upload. Otherwise the picker panel is
		// shown, overriding what initViews set.
		if (uinfo.getUserId().equals(uinfo.getTeacherOwnerId())
				&& uinfo.getAudioTeacherAvatar() != null
				&& !uinfo.getAudioTeacherAvatar().equals("--")
				&& !uinfo.getAudioTeacherAvatar().equals("")
				&& (mode == 1 || mode == 0)) {
			teacherInfoLayout.setVisibility(View.VISIBLE);
			teacherId = UserSession.getInstance().getAudioTeacherAvatar();
			promptText.setVisibility(View.GONE);
			noneTeacherLayout.setVisibility(View.GONE);
			teacherCode = UserSession.getInstance().getAudioTeacherCode();
			teacherDisplayName = UserSession.getInstance().getAudioTeacherName();
			teacherName.setText(UserSession.getInstance().getAudioTeacherName());

			imageLoader.setDefaultImage(R.drawable.map_cover_bg);
			imageLoader.displayImage(UserSession.getInstance().getAudioTeacherAvatar(), headImage);

		} else if (uinfo.getUserId().equals(uinfo.getTeacherOwnerId())
				&& uinfo.getVideoTeacherAvatar() != null
				&& !uinfo.getVideoTeacherAvatar().equals("--")
				&& !uinfo.getVideoTeacherAvatar().equals("")
				&& (mode == 2 || mode == 3)) {
			teacherInfoLayout.setVisibility(View.VISIBLE);
			teacherId = UserSession.getInstance().getVideoTeacherAvatar();
			promptText.setVisibility(View.GONE);
			noneTeacherLayout.setVisibility(View.GONE);
			teacherCode = UserSession.getInstance().getVideoTeacherCode();
			teacherDisplayName = UserSession.getInstance().getVideoTeacherName();
			teacherName.setText(UserSession.getInstance().getVideoTeacherName());

			imageLoader.setDefaultImage(R.drawable.map_cover_bg);
			imageLoader.displayImage(UserSession.getInstance().getVideoTeacherAvatar(), headImage);

		}else{
			teacherInfoLayout.setVisibility(View.GONE);
			promptText.setVisibility(View.VISIBLE);
			noneTeacherLayout.setVisibility(View.VISIBLE);
		}

	}

}
