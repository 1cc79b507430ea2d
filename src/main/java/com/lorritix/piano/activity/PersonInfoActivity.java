/*
 * Shows the signed-in user's profile from the UserSession singleton and saves edits back to the
 * server. Text rows are filled from the session on create and on every resume, with "--" marking
 * an unset field. Tapping a row opens an editor screen that receives every field as an intent
 * extra. The back and submit buttons send all displayed fields through
 * AddressUpdateRequest.updateUserInfo. For the avatar, PhotoPicker is given the name "head.jpg";
 * onActivityResult sends gallery or camera results through ClipActivity, shows the clipped bytes,
 * writes them to the picker's output file and uploads it with AvatarUploadRequest, and the
 * picker's file name is kept across configuration changes.
 */
package com.lorritix.piano.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.piano.app.AppSession;
import com.lorritix.piano.app.LoginHelper;
import com.lorritix.piano.app.PianoApp;
import com.lorritix.piano.data.UserSession;
import com.lorritix.piano.dialog.GenderDialog;
import com.lorritix.piano.dialog.LoginDialog;
import com.lorritix.piano.gallery.ClipActivity;
import com.lorritix.piano.listener.ResponseListener;
import com.lorritix.piano.request.AddressUpdateRequest;
import com.lorritix.piano.request.AvatarUploadRequest;
import com.lorritix.piano.util.BitmapUtil;
import com.lorritix.piano.util.ImageLoader;
import com.lorritix.piano.views.PhotoPicker;
import com.lorritix.piano.views.RoundHeadImage;
import com.lorritix.pianostave.R;
import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Gender code sent to the server by saveUserInfo for any gender text other than "女";
	 * MALE_LABEL is the matching display text.
	 */
	public static String MALE_CODE = "1";
	public static String MALE_LABEL = "男";
	Context context;
	RoundHeadImage headImage;
	TextView nickNameText;
	TextView realNameText;
	TextView phoneNumberText;
	TextView genderText;
	TextView emailText;
	TextView addressText;

	private RelativeLayout headImageLayout;
	private RelativeLayout nickNameLayout;
	private RelativeLayout realNameLayout;
	private RelativeLayout phoneNumberLayout;
	private RelativeLayout genderLayout;
	private RelativeLayout emailLayout;
	private RelativeLayout addressLayout;
	private TextView submitButton;
	private ImageButton backButton;

	public int pickerMode = 2;
	private LoginDialog loginDialog;
	private PhotoPicker photoPicker;
	ImageLoader imageLoader;
	/**
	 * Handed to LoginHelper.showLogin when the avatar is tapped while logged out.
	 */
	private ResponseListener userInfoCallback = new UserInfoCallback(this);
	/**
	 * Given to GenderDialog so the dialog can post the chosen gender back to this activity.
	 */
	private Handler handler = new UiHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personinfo);
		initView();
		initListeners();

		// Non-null only when onRetainNonConfigurationInstance returned its JSON object, for
		// example after a rotation. Restoring the file name and rebuilding outputFile and fileUri
		// under the external storage root lets onActivityResult find the photo that was written
		// before the activity was recreated.
		JSONObject jsonData = (JSONObject) getLastNonConfigurationInstance();
		if (jsonData != null) {
			photoPicker.setFileName(jsonData.optString("photo_file_name"));
			photoPicker.outputFile = new File(
					Environment.getExternalStorageDirectory(),photoPicker.fileName);
			photoPicker.fileUri = Uri.fromFile(photoPicker.outputFile);
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		JSONObject data = new JSONObject();
		// Only the picker's file name is kept, because initView builds a new PhotoPicker. If the
		// name is absent from the object, optString in onCreate yields an empty string.
		if (this.photoPicker != null) {
			try {
				data.put("photo_file_name", this.photoPicker.fileName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void initView() {
		// context must be set first because LoginDialog and PhotoPicker are built with it just
		// below.
		context = this;
		loginDialog = new LoginDialog(context);
		photoPicker = new PhotoPicker(context);
		imageLoader = new ImageLoader(Glide.with(this));
		imageLoader.init();
		imageLoader.setDefaultImage(R.drawable.teacher_map_bg);//设置默认图片

		backButton = (ImageButton) findViewById(R.id.back);
		headImage = (RoundHeadImage) findViewById(R.id.usercenter_head);
		headImageLayout = (RelativeLayout) findViewById(R.id.head_image_Layout);
		nickNameLayout = (RelativeLayout) findViewById(R.id.nickNameLayout);
		realNameLayout = (RelativeLayout) findViewById(R.id.realNameLayout);
		phoneNumberLayout = (RelativeLayout) findViewById(R.id.phoneNumberLayout);
		genderLayout = (RelativeLayout) findViewById(R.id.genderLayout);
		emailLayout = (RelativeLayout) findViewById(R.id.emailLayout);
		addressLayout = (RelativeLayout) findViewById(R.id.addressLayout);

		nickNameText = (TextView) findViewById(R.id.nickName);
		realNameText = (TextView) findViewById(R.id.realName);
		phoneNumberText = (TextView) findViewById(R.id.phoneNumber);
		genderText = (TextView) findViewById(R.id.gender);
		emailText = (TextView) findViewById(R.id.emailAddress);
		addressText = (TextView) findViewById(R.id.address);
		submitButton = (TextView) findViewById(R.id.submit);
	}

	private void initListeners() {
		// Starts the server request for fresh profile data and then fills the views at once from
		// whatever UserSession already holds. Click listeners are attached only after that.
		loadUserInfo();
		showUserInfo();
		backButton.setOnClickListener(this);
		headImage.setOnClickListener(this);
		headImageLayout.setOnClickListener(this);
		nickNameLayout.setOnClickListener(this);
		realNameLayout.setOnClickListener(this);
		phoneNumberLayout.setOnClickListener(this);
		genderLayout.setOnClickListener(this);
		emailLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	/**
	 * A "--" text field is left as the layout shows it, and onResume later replaces it with "未设置".
	 * For gender, "1" shows 男 and "0" shows 女, any other non-"--" value leaves the text unchanged,
	 * and "--" clears it.
	 */
	private void showUserInfo() {
		UserSession session = UserSession.getInstance();
		if (!session.getNickName().equals("--"))
			nickNameText.setText(session.getNickName());
		if (!session.getRealName().equals("--"))
			realNameText.setText(session.getRealName());
		if (!session.getPhoneNumber().equals("--"))
			phoneNumberText.setText(session.getPhoneNumber());

		if (!session.getGender().equals("--")) {
			if (session.getGender().equals("1")) {
				genderText.setText("男");
			} else if (session.getGender().equals("0"))
				genderText.setText("女");
		} else
			genderText.setText("");

		if (!session.getEmail().equals("--"))
			emailText.setText(session.getEmail());
		if (!session.getAddress().equals("--"))
			addressText.setText(session.getAddress());
	}

	
	/**
	 * The reply goes to UserInfoResponseListener. Any exception from the call is dropped, so the
	 * screen keeps its cached values.
	 */
	private void loadUserInfo() {
		AddressUpdateRequest usrProfileApi = new AddressUpdateRequest();
		usrProfileApi.setListener(new UserInfoResponseListener(this));
		try {
			usrProfileApi.loadUserInfo(getToken(), getUserId(),
					AppSession.getInstance(this.context).getSessionId());
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// When the input method is active it is hidden, so a keyboard left open by an editor
		// screen does not stay over this one.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
		// Runs after onCreate and each time the screen returns, for example when an editor screen
		// finishes, so the rows reflect the current UserSession. Unset fields show the placeholder
		// "未设置", which fieldValue turns back into an empty string before saving. The avatar falls
		// back to add_head_icon_bg when no head URL is stored, and gender is not refreshed here.
		UserSession session = UserSession.getInstance();
		if (!session.getNickName().equals("--"))
			nickNameText.setText(session.getNickName());
		else
			nickNameText.setText("未设置");
		
		if (!session.getHeadUrl().equals("--"))
			imageLoader.load(session.getHeadUrl(), headImage);
		else {
			headImage.setImageResource(R.drawable.add_head_icon_bg);
		}
		if (!session.getRealName().equals("--"))
			realNameText.setText(session.getRealName());
		else
			realNameText.setText("未设置");
		if (!session.getPhoneNumber().equals("--"))
			phoneNumberText.setText(session.getPhoneNumber());
		else
			phoneNumberText.setText("未设置");
		if (!session.getEmail().equals("--"))
			emailText.setText(session.getEmail());
		else
			emailText.setText("未设置");
		if (!session.getAddress().equals("--"))
			addressText.setText(session.getAddress());
		else
		addressText.setText("未设置");
		
	}

	private String getToken() {
		return UserSession.getInstance().getToken();
	}

	private String getUserId() {
		return UserSession.getInstance().getUserId();
	}

	/**
	 * The listener is given the same file. A FileNotFoundException is only logged, and no upload
	 * is sent.
	 */
	private void uploadAvatar(String token, String userId, final File photoFile) {
		AvatarUploadRequest avatarApi = new AvatarUploadRequest();
		avatarApi.setListener(new AvatarUploadListener(this, photoFile));
		try {
			avatarApi.upload(token, userId, photoFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set by the clip and crop branches of onActivityResult only when the picker target is
	 * "head.jpg". The clip branch passes it to uploadAvatar.
	 */
	private File photoFile;

	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data) {
		// A gallery pick is forwarded only when it carries an imagePath extra and the target is
		// "head.jpg". ClipActivity is started with clipRequestCode, so its result comes back to
		// the clip branch below, and any exception here is ignored.
		if (reqCode == photoPicker.galleryRequestCode) {
			if (data != null) {
				try {
					if (data.getStringExtra("imagePath") != null) {
						if (photoPicker.fileName.equals("head.jpg")) {
							Intent intent1 = new Intent(context,
									ClipActivity.class);
							intent1.putExtra("imagePath",
									data.getStringExtra("imagePath"));
							intent1.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
							startActivityForResult(intent1, photoPicker.clipRequestCode);
						}
					}
				} catch (Exception localException1) {
				}
			}

		} else if (reqCode == photoPicker.clipRequestCode) {
			if (data != null) {
				// The clipped image arrives as a byte array under "bitmap". The decoded bitmap is
				// used only to check that the bytes form an image and to display it; the raw bytes
				// are what get written to outputFile and uploaded.
				final byte[] mContent = data.getByteArrayExtra("bitmap");
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = false;
				options.inPurgeable = true; // 同时设置才会有效
				options.inSampleSize = 4;// 设置为1,原来多大就多大
				Bitmap bitmap = BitmapFactory.decodeByteArray(mContent, 0,
						mContent.length);
				if (bitmap != null) {
					try {
						if (photoPicker.fileName.equals("head.jpg")) {
							photoFile = photoPicker.outputFile;
							// Before layout the view reports a size of 0 by 0, so the bitmap is
							// scaled to a square of the user_big_avater_size dimension instead of
							// the view's own size.
							if (headImage.getWidth() == 0
									&& headImage.getHeight() == 0) {
								int width = getResources()
										.getDimensionPixelOffset(
												R.dimen.user_big_avater_size);
								headImage.setImageBitmap(BitmapUtil
										.scale(bitmap, width, width));
							} else {
								Bitmap headBitmap = BitmapUtil.scale(bitmap,
										headImage.getWidth(),
										headImage.getHeight());
								headImage.setImageBitmap(headBitmap);
							}
						}
						FileOutputStream fOut = null;
						// The finally block closes the stream even when the write throws. The
						// IOException then skips the upload.
						try {
							fOut = new FileOutputStream(photoPicker.outputFile);
							fOut.write(mContent);
						} finally {
							if (fOut != null)
								fOut.close();
						}
						// Uploads only after the file is fully written and closed.
						uploadAvatar(getToken(), getUserId(), photoFile);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else if (reqCode == this.photoPicker.cameraRequestCode) {
			// With no storage card a toast is shown. A cancelled capture does nothing.
			if (!photoPicker.hasSdCard()) {
				Toast.makeText(context, "未找到存储卡，无法存储照片！", 0).show();
			} else {
				if (resCode != RESULT_CANCELED) {
					try {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = false;
						options.inPurgeable = true; // 同时设置才会有效
						options.inSampleSize = 4;// 设置为1,原来多大就多大
						// With inSampleSize 4 the photo is decoded at a quarter of each side, so
						// 4000x3000 becomes 1000x750. correctOrientation is then given the file's
						// path.
						InputStream in = getContentResolver().openInputStream(
										photoPicker.fileUri);
						Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
						in.close();
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						// 默认压缩10
						bitmap.compress(Bitmap.CompressFormat.JPEG, 10, os);
						Bitmap reviewBitmap = BitmapUtil.correctOrientation(bitmap, photoPicker.outputFile.getPath());
						// The corrected bitmap overwrites outputFile at quality 100, so
						// ClipActivity opens the downsampled, corrected image from that same path.
						FileOutputStream fOut = new FileOutputStream(photoPicker.outputFile);
						reviewBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
						fOut.close();
						if (photoPicker.fileName.equals("head.jpg")) {
							Intent intent1 = new Intent(context,ClipActivity.class);
							intent1.putExtra("imagePath", photoPicker.outputFile.getPath());
							intent1.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
							startActivityForResult(intent1, photoPicker.clipRequestCode);
						}
					} catch (FileNotFoundException e) {
					} catch (Exception e) {
					}
				}
			}
		} else if (reqCode == photoPicker.cropRequestCode) {
			// The crop result is read back from fileUri and shown scaled to the view's current
			// size. This branch updates only the view and does not call uploadAvatar.
			if (data != null) {
				try {
					InputStream in = getContentResolver().openInputStream(photoPicker.fileUri);
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 10, os);
					Bitmap headBitmap = null;
					if (photoPicker.fileName.equals("head.jpg")) {
						photoFile = photoPicker.outputFile;
						headBitmap = BitmapUtil.scale(bitmap, headImage.getWidth(), headImage.getHeight());
						headImage.setImageBitmap(headBitmap);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Called for every request code, after the branches above.
		super.onActivityResult(reqCode, resCode, data);
	}

	private void saveUserInfo() {
		// Real name, email and address go through fieldValue, so the placeholder is sent as an
		// empty string; nick name and phone number are sent as displayed. Gender text "女" is sent
		// as "0", and anything else, including an empty text, as MALE_CODE "1".
		final String nickName = nickNameText.getText().toString();
		final String realName = fieldValue(realNameText);
		final String phoneNumber = phoneNumberText.getText().toString();
		final String email = fieldValue(emailText);
		final String address = fieldValue(addressText);
		String loginSessionId = AppSession.getInstance(context).getSessionId();
		AddressUpdateRequest addressApi = new AddressUpdateRequest();
		// The save callback receives the same values that are sent.
		addressApi.setListener(new UserInfoSaveCallback(this, nickName, realName,
				phoneNumber, email, address));
		try {
			addressApi.updateUserInfo(getToken(), nickName, realName, phoneNumber,
					genderText.getText().toString().equals("女") ? "0" : MALE_CODE,
					email, address, getUserId(), loginSessionId);
		} catch (Exception e) {
		}
	}

	/**
	 * Maps the placeholder to an empty string: "未设置" becomes "", while any other text is returned
	 * as is.
	 */
	private String fieldValue(TextView view) {
		String text = view.getText().toString();
		return text.equals("未设置") ? "" : text;
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Resets the session's pending edit values to "--", saves the displayed profile and closes
		// without waiting for the server's reply.
		if (v == backButton) {
			UserSession.getInstance().setEditNickName("--");
			UserSession.getInstance().setEditRealName("--");
			UserSession.getInstance().setEditPhoneNumber("--");
			UserSession.getInstance().setEditEmail("--");
			UserSession.getInstance().setEditAddress("--");
			saveUserInfo();
			finish();
		} else if (v == headImage) {
			// The avatar and its row run the same flow, and logged-out users get the login dialog
			// instead. The file name "head.jpg" set here is what every branch of onActivityResult
			// tests before showing or uploading.
			if (!PianoApp.isLoggedIn()) {
				LoginHelper.showLogin(context, userInfoCallback, loginDialog);
			} else {
				// Hides the keyboard before the picker appears.
				if (getCurrentFocus() != null)
					imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				photoPicker.setFileName("head.jpg");
				photoPicker.showPicker(headImage);
			}
		}else if (v == headImageLayout) {
			if (!PianoApp.isLoggedIn()) {
				LoginHelper.showLogin(context, userInfoCallback, loginDialog);
			} else {
				if (getCurrentFocus() != null)
					imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				photoPicker.setFileName("head.jpg");
				photoPicker.showPicker(headImage);
			}
		} else if (v == genderLayout) {
			GenderDialog dialog = new GenderDialog(this, handler);
			dialog.show();
		}else if (v == nickNameLayout) {
			// Each editor gets its own field under a capitalised key and the other five under
			// lowercase keys, because the editor screens send the whole profile when saving. The
			// values are the displayed texts, so an unset field arrives as "未设置" and gender
			// arrives as its display text.
			String nickName = nickNameText.getText().toString();
			Intent intent = new Intent(context, NickNameEditActicity.class);
			intent.putExtra("NickName", nickName);
			   intent.putExtra("realname", realNameText.getText().toString());
			   intent.putExtra("phoneno", phoneNumberText.getText().toString());
			   intent.putExtra("gender", genderText.getText().toString());
			   intent.putExtra("email", emailText.getText().toString());
			   intent.putExtra("address", addressText.getText().toString());
			startActivity(intent);
		} else if (v == realNameLayout) {
			String name = realNameText.getText().toString();
			Intent intent = new Intent(context, RealNameEditActivity.class);
			intent.putExtra("RealName", name);
			   intent.putExtra("nickname", nickNameText.getText().toString());
			   intent.putExtra("phoneno", phoneNumberText.getText().toString());
			   intent.putExtra("gender", genderText.getText().toString());
			   intent.putExtra("email", emailText.getText().toString());
			   intent.putExtra("address", addressText.getText().toString());
			startActivity(intent);
		} else if (v == phoneNumberLayout) {
			String phoneNumber = phoneNumberText.getText().toString();
			Intent intent = new Intent(context, PhoneNumberEditActivity.class);
			intent.putExtra("PhoneNumber", phoneNumber);
			   intent.putExtra("realname", realNameText.getText().toString());
			   intent.putExtra("nickname", nickNameText.getText().toString());
			   intent.putExtra("gender", genderText.getText().toString());
			   intent.putExtra("email", emailText.getText().toString());
			   intent.putExtra("address", addressText.getText().toString());
			startActivity(intent);
		} else if (v == emailLayout) {
			String email = emailText.getText().toString();
			Intent intent = new Intent(context, EmailEditActivity.class);
			intent.putExtra("Email", email);
			   intent.putExtra("nickname", nickNameText.getText().toString());
			   intent.putExtra("realname", realNameText.getText().toString());
			   intent.putExtra("gender", genderText.getText().toString());
			   intent.putExtra("phoneno", phoneNumberText.getText().toString());
			   intent.putExtra("address", addressText.getText().toString());
			startActivity(intent);
		} else if (v == addressLayout) {
			String address = addressText.getText().toString();
			Intent intent = new Intent(context, AddressEditActivity.class);
			intent.putExtra("Address", address);
			   intent.putExtra("nickname", nickNameText.getText().toString());
			   intent.putExtra("realname", realNameText.getText().toString());
			   intent.putExtra("phoneno", phoneNumberText.getText().toString());
			   intent.putExtra("gender", genderText.getText().toString());
			   intent.putExtra("email", emailText.getText().toString());
			startActivity(intent);
		}  else if (v == submitButton) {
			// Saves without leaving the screen.
			saveUserInfo();
		}
	}
}
