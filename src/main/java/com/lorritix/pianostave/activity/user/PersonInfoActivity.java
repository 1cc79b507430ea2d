/*
 * Shows the signed-in user's profile and sends edits back to the server. On view setup, each label
 * is filled from AppSharePreference, the show-info service is asked for the gender, and the stored
 * head image is loaded. Tapping a row opens an editor for result, and the returned text goes into
 * both the label and a save* field. A new head image goes through the popup (gallery or camera),
 * then ClipActivity, then a file, then an upload. Back press reads every label, sends them all in
 * one save request, and the screen closes only when that request reports back.
 */
package com.lorritix.pianostave.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.dialog.GenderPickerDialog;
import com.lorritix.pianostave.gallery.ClipActivity;
import com.lorritix.pianostave.imageload.BitmapLoaderCircle;
import com.lorritix.pianostave.service.user.iview.ISaveChangeInfotView;
import com.lorritix.pianostave.service.user.iview.IShowInfoView;
import com.lorritix.pianostave.service.user.iview.IUpHeadImagerView;
import com.lorritix.pianostave.service.user.userimpl.SaveChangeInfoServiceImp;
import com.lorritix.pianostave.service.user.userimpl.ShowInfoImpl;
import com.lorritix.pianostave.service.user.userimpl.UpdateHeadImageServiceImpl;
import com.lorritix.pianostave.service.user.userservice.SaveChangeInfoService;
import com.lorritix.pianostave.service.user.userservice.ShowInfoService;
import com.lorritix.pianostave.service.user.userservice.UpHeadImageService;
import com.lorritix.pianostave.utils.BitMapManage;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.views.ChooseImageIconPopup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * @ClassName: PersonInfoActivity
 * @Description: 个人信息
 * 
 */
@EActivity(R.layout.activity_personinfo)
public class PersonInfoActivity extends BaseActivity implements
		GenderPickerDialog.ItemClickCallBack, ISaveChangeInfotView, IShowInfoView,
		IUpHeadImagerView {

	/**
	 * 编辑信息
	 */
	private static final int changeInfo = 10001;

	@ViewById
	RelativeLayout nickNameLayout;
	@ViewById
	TextView nickName;
	/**
	 * Edited nick name; onBackPressed overwrites it from the label before saving, and
	 * saveChangeInfoSuccess persists it, as with the other save* strings.
	 */
	String saveNickName = "";

	@ViewById
	RelativeLayout realNameLayout;
	@ViewById
	TextView realName;
	String saveRealkName = "";

	@ViewById
	RelativeLayout phoneNumberLayout;
	@ViewById
	TextView phoneNumber;
	String savePhone = "";

	@ViewById
	ImageView img_view_bg;

	@ViewById
	RelativeLayout head_image_Layout;

	@ViewById
	RelativeLayout emailLayout;
	@ViewById
	TextView emailAddress;
	String saveEmail = "";

	@ViewById
	RelativeLayout addressLayout;
	@ViewById
	TextView address;
	String saveAddress = "";

	@ViewById
	RelativeLayout genderLayout;
	@ViewById
	TextView gender;
	String saveGender = "";
	/**
	 * Gender code sent to the server: "1" for male and "0" for female, as setGenderType,
	 * maleOnClick and femaleClick map it; it defaults to male until one of them runs.
	 */
	String genderType = "1";

	/**
	 * initView passes this activity to each service through init; results come back through the
	 * ISaveChangeInfotView, IShowInfoView and IUpHeadImagerView callbacks below.
	 */
	@Bean(SaveChangeInfoServiceImp.class)
	SaveChangeInfoService saveChangeInfoService;
	@Bean(ShowInfoImpl.class)
	ShowInfoService showInfoService;
	@Bean(UpdateHeadImageServiceImpl.class)
	UpHeadImageService upHeadImageService;

	// 修改头像图片
	private ChooseImageIconPopup iconPopup;
	@ViewById
	ImageButton changeBack;

	/**
	 * 封装加载图片类
	 */
	BitmapLoaderCircle bitmapLoaderCircle;
	InputMethodManager inputMethodManager;
	/**
	 * File the clipped head image is written to before upload; it is taken from iconPopup.tempFile
	 * once a clip or cut result arrives for "head.jpg".
	 */
	private File headFile;

	private GenderPickerDialog genderPickerDialog;

	@Override
	@AfterViews
	protected void initView() {
		// The reply reaches showInfoSuccess, which only refreshes the gender; every other label
		// keeps its stored value.
		showInfoService.init(this);
		showInfoService.showInfo();

		saveChangeInfoService.init(this);
		upHeadImageService.init(this);
		bitmapLoaderCircle = new BitmapLoaderCircle(this,
				R.mipmap.my_visitor_login);
		// An empty stored user name shows 匿名用户. onBackPressed reads this label back and sends an
		// empty nick name while the placeholder is still shown.
		nickName.setText(TextUtils.isEmpty(AppSharePreference.getUserName()) ? "匿名用户"
				: AppSharePreference.getUserName());
		realName.setText(AppSharePreference.getRealName());
		emailAddress.setText(AppSharePreference.getEmail());
		phoneNumber.setText(AppSharePreference.getPhoneNumber());
		// Stored gender goes through setGenderType so that genderType and the label stay in step.
		setGenderType(AppSharePreference.getGender());
		address.setText(AppSharePreference.getAddress());

		// 从后台获取头像
		if (bitmapLoaderCircle != null) {
			bitmapLoaderCircle.displayImage(
					AppSharePreference.getHeadImageUrl(), img_view_bg);
		}

		// Created here and re-created in changHeadImage if it is ever null.
		iconPopup = new ChooseImageIconPopup(PersonInfoActivity.this);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Maps code to label: "0" gives 女 and "1" gives 男. Any other value, such as null or "2", keeps
	 * the previous label but still becomes genderType, which the next save sends.
	 */
	public void setGenderType(String type) {
		genderType = type;
		if ("0".equals(type)) {
			saveGender = "女";
		} else if ("1".equals(type)) {
			saveGender = "男";
		}
		gender.setText(saveGender);
	}

	/**
	 * 返回按钮单击
	 */
	@Click(R.id.back)
	@Override
	public void backClick() {
		finish();
	}

	/**
	 * 修改头像
	 */
	@Click(R.id.head_image_Layout)
	public void changHeadImage() {
		// Hides the soft keyboard, if any view has focus, before the popup covers the screen.
		if (PersonInfoActivity.this.getCurrentFocus() != null) {
			inputMethodManager
					.hideSoftInputFromWindow(PersonInfoActivity.this
							.getCurrentFocus().getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}

		if (iconPopup == null) {
			iconPopup = new ChooseImageIconPopup(PersonInfoActivity.this);
		}
		// onActivityResult only clips, shows and uploads the picture when
		// iconPopup.PHOTO_FILE_NAME equals this same name.
		iconPopup.setImageName("head.jpg");
		iconPopup.show(img_view_bg);

		// A stored token of "--" counts as not logged in; the popup is still shown, only a warning
		// is added.
		if ("--".equals(AppSharePreference.getToken())) {
			alertMessage("你尚未登录!");
		}
	}

	/**
	 * 修改昵称
	 */
	@Click(R.id.nickNameLayout)
	public void changeNickName() {
		// Each text row opens ChangeInfoActivity_ with "type" naming the field and "changeInfo"
		// holding the current text; onActivityResult matches the returned "changeType" to pick
		// which label to update.
		Intent intent = new Intent(PersonInfoActivity.this,
				ChangeInfoActivity_.class);
		intent.putExtra("type", "changeNickName");
		intent.putExtra("changeInfo", nickName.getText().toString());
		startActivityForResult(intent, changeInfo);
	}

	/**
	 * 修改真实姓名
	 */
	@Click(R.id.realNameLayout)
	public void changeRealkName() {
		Intent intent = new Intent(PersonInfoActivity.this,
				ChangeInfoActivity_.class);
		intent.putExtra("type", "changeRealkName");
		intent.putExtra("changeInfo", realName.getText().toString());
		startActivityForResult(intent, changeInfo);
	}

	/**
	 * 修改邮箱
	 */
	@Click(R.id.emailLayout)
	public void changeeEmail() {
		Intent intent = new Intent(PersonInfoActivity.this,
				ChangeInfoActivity_.class);
		intent.putExtra("type", "changeeEmail");
		intent.putExtra("changeInfo", emailAddress.getText().toString());
		startActivityForResult(intent, changeInfo);
	}

	/**
	 * 修改手机号码
	 */
	@Click(R.id.phoneNumberLayout)
	public void changeePhone() {
		// Phone editing uses its own screen and passes no current value; its result must come back
		// with changeType "changePhone".
		Intent intent = new Intent(PersonInfoActivity.this,
				ChangePhoneActivity_.class);
		intent.putExtra("type", "changePhone");
		startActivityForResult(intent, changeInfo);
	}

	/**
	 * 性别
	 */
	@Click(R.id.genderLayout)
	public void genderClick() {
		// Built once and reused; its choices arrive in maleOnClick and femaleClick.
		if (genderPickerDialog == null) {
			genderPickerDialog = new GenderPickerDialog(this, this);
		}
		genderPickerDialog.showDilaog();
	}

	/**
	 * 修改地址
	 */
	@Click(R.id.addressLayout)
	public void addressLayoutClick() {
		Intent intent = new Intent(PersonInfoActivity.this,
				ChangeInfoActivity_.class);
		intent.putExtra("type", "changeAddress");
		intent.putExtra("changeInfo", address.getText().toString());
		startActivityForResult(intent, changeInfo);
	}

	@Click(R.id.changeBack)
	public void changeBackClick() {
		// This button saves through onBackPressed, whereas R.id.back in backClick just finishes
		// and discards edits.
		onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Results are told apart by request code: field edits, gallery pick, camera shot, clip,
		// and cut.
		if (requestCode == changeInfo) {// 修改信息后回调
			if (data != null) {
				// The result code is not checked; any returned data is applied. "newChang" goes to
				// the label and save field matching changeType, and an unknown type changes
				// nothing.
				String changeType = data.getStringExtra("changeType");
				if (changeType.equals("changeNickName")) {
					saveNickName = data.getStringExtra("newChang");
					nickName.setText(saveNickName);
				} else if (changeType.equals("changeRealkName")) {
					saveRealkName = data.getStringExtra("newChang");
					realName.setText(saveRealkName);
				} else if (changeType.equals("changeeEmail")) {
					saveEmail = data.getStringExtra("newChang");
					emailAddress.setText(saveEmail);
				} else if (changeType.equals("changePhone")) {
					savePhone = data.getStringExtra("newChang");
					phoneNumber.setText(savePhone);
				} else if (changeType.equals("changeAddress")) {
					saveAddress = data.getStringExtra("newChang");
					address.setText(saveAddress);
				}
			}
		} else if (requestCode == iconPopup.PHOTO_REQUEST_GALLERY) {
			// 从相册返回的数据
			if (null != data && data.getStringExtra("imagePath") != null) {
				try {
					if (iconPopup.PHOTO_FILE_NAME.equals("head.jpg")) {

						// A picked picture is sent to ClipActivity, whose output comes back under
						// PHOTO_REQUEST_CLIP.
						Intent intent = new Intent(PersonInfoActivity.this,
								ClipActivity.class);
						intent.putExtra("imagePath",
								data.getStringExtra("imagePath"));
						intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						startActivityForResult(intent,
								iconPopup.PHOTO_REQUEST_CLIP);
					}

				} catch (Exception e) {
				}
			}
		} else if (requestCode == iconPopup.PHOTO_REQUEST_CLIP) {
			if (null != data) {
				// ClipActivity returns the cropped image as encoded bytes under "bitmap".
				byte[] bArray = data.getByteArrayExtra("bitmap");
				// 设置FACTORY用来取得图像文件再转换成Bitmap.
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// 解码完整图片,而不只是读取尺寸.
				opt.inJustDecodeBounds = false;
				// 系统当内存中的内存不足时，可将其pure剔除. 此栏位预设为false
				opt.inPurgeable = true;
				// 设定此值,将导致解系统将会把给定的图像按比例缩小. 设定2则会缩小为原大小的1/2
				opt.inSampleSize = 4;
				// 剪取过后的图片
				Bitmap bitmap = null;
				// 直接将图用Bitmap的Factory转成图像並返回即可
				bitmap = BitmapFactory.decodeByteArray(bArray, 0, bArray.length);

				// The decoded crop is shown in the round head view, written to headFile by
				// saveBitmap, and that path is uploaded.
				if (bitmap != null) {
					try {

						if (iconPopup.PHOTO_FILE_NAME.equals("head.jpg")) {

							headFile = iconPopup.tempFile;

							if (img_view_bg.getWidth() == 0
									&& img_view_bg.getHeight() == 0) {
								getResources().getDimensionPixelOffset(
										R.dimen.user_big_avater_size);
								if (bitmapLoaderCircle != null) {
									bitmapLoaderCircle.displayImageforBitmap(
											bitmap, img_view_bg);
								}
							} else {
								// 将设置的图放入ImageView中
								bitmapLoaderCircle.displayImageforBitmap(
										bitmap, img_view_bg);
							}

						}
						// 上传头像
						upHeadImageService.toUpHeadImage(saveBitmap(bitmap,
								headFile.toString()));
						// The dialog opened here is closed by upHeadImagerSuccess or
						// upHeadImagerError.
						showLoadDataProgressDialog();
					} catch (Exception e) {
						LogUtils.outException(e);
					}
				}
			}
		} else if (requestCode == iconPopup.PHOTO_REQUEST_CAREMA) {// 拍照
			// Camera results are only handled when iconPopup reports a storage card; otherwise the
			// user is told the photo cannot be stored.
			if (iconPopup.hasSdcard()) {
				// A cancelled capture does nothing.
				if (resultCode != RESULT_CANCELED) {

					try {
						// 设置FACTORY用来取得图像文件再转换成Bitmap.
						BitmapFactory.Options opt = new BitmapFactory.Options();
						// 解码完整图片,而不只是读取尺寸.
						opt.inJustDecodeBounds = false;
						// 系统当内存中的内存不足时，可将其pure剔除.
						// 此栏位预设为false
						opt.inPurgeable = true;
						// 设定此值,将导致解系统将会把给定的图像按比例缩小. 设定2则会缩小为原大小的1/2
						opt.inSampleSize = 4;
						// The shot is read from iconPopup.imageUri at inSampleSize 4, so each side
						// shrinks to a quarter; for example, 4000x3000 becomes 1000x750.
						InputStream in = getContentResolver()
								.openInputStream(iconPopup.imageUri);
						Bitmap bitmap = BitmapFactory.decodeStream(in, null, opt);
						in.close();
						// 压缩图片到内存
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 10, baos);

						// 设置圖片之旋轉角度
						bitmap = BitMapManage.digreeBitmap(bitmap,
								iconPopup.tempFile.getPath());
						// The rotated, downsampled image overwrites tempFile at quality 100, so
						// ClipActivity is given that corrected file rather than the raw shot.
						FileOutputStream fos = new FileOutputStream(
								iconPopup.tempFile);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.close();
						if (iconPopup.PHOTO_FILE_NAME.equals("head.jpg")) {

							Intent intent = new Intent(PersonInfoActivity.this,
									ClipActivity.class);
							intent.putExtra("imagePath", iconPopup.tempFile
									.getPath());
							intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
							startActivityForResult(intent,
									iconPopup.PHOTO_REQUEST_CLIP);
						}
					} catch (Exception e) {
						// Any failure while reading, rotating or writing the shot ends here: it is
						// logged, the user is alerted, and no clip screen opens.
						LogUtils.outException(e);
						alertMessage("照片处理失败！");
					}
				}
			} else {
				alertMessage("未找到存储卡，无法存储照片！");
			}
		} else if (requestCode == iconPopup.PHOTO_REQUEST_CUT) {// 剪切返回的图片
			// The cut result is read back from imageUri at full size, with no sampling, then shown
			// and uploaded the same way as a clip result.
			if (null != data) {
				try {
					// 直接将图用Bitmap的Factory转成图像並返回即可
					InputStream in = getContentResolver().openInputStream(
							iconPopup.imageUri);
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();

					// 压缩图片到内存
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 10, baos);
					if (iconPopup.PHOTO_FILE_NAME.equals("head.jpg")) {

						headFile = iconPopup.tempFile;
						// 将设置的图放入ImageView中
						bitmapLoaderCircle.displayImageforBitmap(bitmap,
								img_view_bg);
					}

					// 上传头像
					upHeadImageService.toUpHeadImage(saveBitmap(bitmap,
							headFile.toString()));
					showLoadDataProgressDialog();
				} catch (Exception e) {
					LogUtils.outException(e);
				}
			}
		}
		// Every result, handled or not, is also passed to BaseActivity.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Dismisses the progress dialog, the image popup and the gender dialog so none stays open
		// on a destroyed activity.
		super.onDestroy();
		cancelLoadDataProgressDialog();
		if (iconPopup != null && iconPopup.isShowing()) {
			iconPopup.cancel();
		}
		if (genderPickerDialog != null && genderPickerDialog.isShowing()) {
			genderPickerDialog.cancelDilaog();
		}
	}

	@Override
	public void maleOnClick() {
		// Only the label and the code change here; nothing is stored until a back-press save
		// succeeds.
		saveGender = "男";
		gender.setText(saveGender);
		genderType = "1";
		if (genderPickerDialog != null && genderPickerDialog.isShowing()) {
			genderPickerDialog.cancelDilaog();
		}
	}

	@Override
	public void femaleClick() {
		saveGender = "女";
		genderType = "0";
		gender.setText(saveGender);
		if (genderPickerDialog != null && genderPickerDialog.isShowing()) {
			genderPickerDialog.cancelDilaog();
		}
	}

	@Override
	@UiThread
	public void saveChangeInfoSuccess(JSONObject jsonobject) {
		// A state of "0" means the server accepted the save; only then are the fields written to
		// preferences, with the nick name stored as both account name and user name.
		cancelLoadDataProgressDialog();
		String status = TypeUtils.getJsonString(jsonobject, "state");
		if ("0".equals(status)) {
			AppSharePreference.storeAccountName(saveNickName);
			AppSharePreference.storeUserName(saveNickName);
			AppSharePreference.storeRealName(saveRealkName);
			AppSharePreference.storeEmail(saveEmail);
			AppSharePreference.storePhoneNumber(savePhone);
			AppSharePreference.storeGender(genderType);
			AppSharePreference.storeAddress(saveAddress);
		}
		// The screen closes whatever the state, so a rejected save leaves preferences unchanged.
		this.finish();
	}

	@Override
	@UiThread
	public void saveChangeInfoError(String msg) {
		// On failure the message is shown and the screen still closes, dropping the unsaved edits.
		cancelLoadDataProgressDialog();
		alertMessage(msg);
		this.finish();
	}

	@Override
	@UiThread
	public void showInfoSuccess(JSONObject jsonobject) {
		// Only "Gender" is read from the returned "data"; it refreshes the label, genderType and
		// the stored gender.
		String status = TypeUtils.getJsonString(jsonobject, "state");
		if ("0".equals(status)) {
			JSONObject data = TypeUtils.getJsonObject(jsonobject, "data");
			String genderStr = TypeUtils.getJsonString(data, "Gender");
			setGenderType(genderStr);
			AppSharePreference.storeGender(genderStr);
		}
	}

	/**
	 * A failed fetch is ignored; the labels keep their stored values.
	 */
	@Override
	public void showInfooError(String msg) {

	}

	/**
	 * super is not called, so the back key starts a save instead of leaving; finishing happens in
	 * saveChangeInfoSuccess or saveChangeInfoError.
	 */
	@Override
	public void onBackPressed() {
		// The labels are the source of truth here; each is trimmed and overrides any earlier
		// value.
		saveNickName = nickName.getText().toString().trim();
		// With no stored user name, the 匿名用户 placeholder label is sent as "" instead of as a real
		// nick name.
		if (TextUtils.isEmpty(AppSharePreference.getUserName())
				&& "匿名用户".equals(saveNickName)) {
			saveNickName = "";
		}
		saveRealkName = realName.getText().toString().trim();
		savePhone = phoneNumber.getText().toString().trim();
		saveEmail = emailAddress.getText().toString().trim();
		saveAddress = address.getText().toString().trim();

		showLoadDataProgressDialog();
		saveChangeInfoService.SaveChangeInfo(saveNickName, saveRealkName,
				savePhone, genderType, saveEmail, saveAddress);

	}

	@Override
	@UiThread
	public void upHeadImagerSuccess(JSONObject json) {
		// On state "0", "remark" carries the new image URL, which is stored for later loads; the
		// view already shows the local bitmap.
		cancelLoadDataProgressDialog();
		String status = TypeUtils.getJsonString(json, "state");
		if ("0".equals(status)) {
			String url = TypeUtils.getJsonString(json, "remark");
			AppSharePreference.storeHeadImageUrl(url);
		}
	}

	@Override
	@UiThread
	public void upHeadImagerError(String msg) {
		cancelLoadDataProgressDialog();
		alertMessage(msg);
	}

	/**
	 * Writes bm as a quality-100 JPEG to picName, creating parent folders and the file if absent,
	 * and returns its absolute path, or null after an IOException.
	 */
	public static String saveBitmap(Bitmap bm, String picName) {
		String imagePath = null;
		FileOutputStream out = null;
		try {
			File f = new File(picName);
			if (!f.exists()) {
				f.getParentFile().mkdirs();
				f.createNewFile();
			}
			out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			// Set only after compress and flush succeed, so a failed write returns null.
			imagePath = f.getAbsolutePath();
		} catch (IOException e) {
			ErrorUtils.outErrorLog(e);
		} finally {
			// The stream is closed in every case, and a close failure is only logged.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					ErrorUtils.outErrorLog(e);
				}
			}
		}
		return imagePath;
	}
}
