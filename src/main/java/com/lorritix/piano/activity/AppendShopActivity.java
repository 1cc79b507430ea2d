/*
 * Collects the details of a new shop, a cover photo and an optional map point, and sends them with
 * AppendShopRequest. The photo flow runs through onActivityResult. A camera shot is downsampled,
 * rotated and saved to the picker's output file, and then the album or camera path is sent to
 * ClipActivity. The clipped bytes returned from ClipActivity are written to that file and shown on
 * headIcon. photoFile is set only once a clip or crop result arrives, and submit refuses to run
 * until then. The picker's file name is kept across a configuration change so that the output file
 * can be rebuilt after recreation.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.piano.user.UserSession;
import com.lorritix.piano.dialog.LoginDialog;
import com.lorritix.piano.gallery.ClipActivity;
import com.lorritix.piano.net.AppendShopRequest;
import com.lorritix.piano.util.BitmapUtil;
import com.lorritix.piano.util.PrefsUtil;
import com.lorritix.piano.views.PhotoPicker;
import com.lorritix.pianostave.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

public class AppendShopActivity extends MyBaseActivity implements View.OnClickListener {

	Context context;

	private ImageButton backButton;
	private TextView submitView;
	private ImageView headIcon;
	private EditText nameInput;
	private EditText contactInput;
	private EditText minPriceInput;
	private EditText maxPriceInput;
	private EditText earlyTimeInput;
	private EditText latestTimeInput;
	private EditText rdRemarkInput;
	private EditText remarkInput;

	private EditText addressInput;
	private Button mapButton;
	/**
	 * Both stay empty strings unless a map point is returned, and they are sent as they are.
	 */
	private String latitude = "";
	private String longitude = "";
	private final int mapRequestCode = 101;

	PhotoPicker photoPicker;
	/**
	 * Null until a clip or crop result arrives, and submit checks it before every other field.
	 */
	private File photoFile;

	HashMap<String, String> params;

	/**
	 * Passed to AppendShopRequest so that the request can report back to this screen.
	 */
	private Handler handler = new AppendShopHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_append_shop);

		initView();

		initListeners();

		photoPicker = new PhotoPicker(context);

		// After a configuration change, the retained JSON restores the photo file name and
		// rebuilds outputFile and photoUri under external storage, so a later camera or clip
		// result writes to the same file.
		JSONObject data = (JSONObject) getLastNonConfigurationInstance();
		if (data != null) {
			photoPicker.restoreFileName(data.optString("photo_file_name"));
			photoPicker.outputFile = new File(Environment.getExternalStorageDirectory(), photoPicker.photoFileName);

			photoPicker.photoUri = Uri.fromFile(photoPicker.outputFile);
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		JSONObject data = new JSONObject();

		// Only the file name is retained; the File and the Uri are rebuilt from it in onCreate.
		if (photoPicker != null) {
			try {
				data.put("photo_file_name", photoPicker.photoFileName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		} else {
			return super.onRetainNonConfigurationInstance();
		}
	}

	@Override
	public void initView() {
		backButton = (ImageButton) findViewById(R.id.back);
		submitView = (TextView) findViewById(R.id.submit);
		headIcon = (ImageView) findViewById(R.id.headIcon);

		nameInput = (EditText) findViewById(R.id.name);
		contactInput = (EditText) findViewById(R.id.contact);
		addressInput = (EditText) findViewById(R.id.address);
		minPriceInput = (EditText) findViewById(R.id.minPrice);
		maxPriceInput = (EditText) findViewById(R.id.maxPrice);
		earlyTimeInput = (EditText) findViewById(R.id.earlyTime);
		latestTimeInput = (EditText) findViewById(R.id.latesTime);
		rdRemarkInput = (EditText) findViewById(R.id.rdremark);
		remarkInput = (EditText) findViewById(R.id.remark);

		mapButton = (Button) findViewById(R.id.gottoMap);
	}

	private void initListeners() {
		backButton.setOnClickListener(this);
		submitView.setOnClickListener(this);
		headIcon.setOnClickListener(this);
		mapButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();

		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;

		case R.id.submit:
			String userID = UserSession.getInstance().getUserId();
			String userToken = UserSession.getInstance().getToken();
			// A user id of "1" gets the LoginDialog instead of any field check or request.
			if (userID.equals("1")) {
				new LoginDialog(context).showDialog();
			} else {
				String shopName = nameInput.getText().toString();
				String contact = contactInput.getText().toString();
				String address = addressInput.getText().toString();
				String minPrice = minPriceInput.getText().toString();
				String maxPrice = maxPriceInput.getText().toString();
				// Checks stop at the first failing item, in the order cover, name, contact,
				// address, price; the early time, latest time and both remarks may be left empty.
				if (photoFile == null) {
					Toast.makeText(context, "店铺封面不能为空!", Toast.LENGTH_SHORT).show();
				} else if (shopName.equals("")) {
					Toast.makeText(context, "店铺名称不能为空!", Toast.LENGTH_SHORT).show();
				} else if (contact.equals("")) {
					Toast.makeText(context, "联系方式不能为空!", Toast.LENGTH_SHORT).show();
				} else if (address.equals("")) {
					Toast.makeText(context, "请填入地址或选取地址!", Toast.LENGTH_SHORT).show();
				} else if (minPrice.equals("") || maxPrice.equals("")) {
					Toast.makeText(context, "输入授课价格!", Toast.LENGTH_SHORT).show();
				} else {

					new AppendShopRequest(context, handler, userID, userToken, shopName, contact, address, longitude,
							latitude, minPrice, maxPrice, earlyTimeInput.getText().toString(), latestTimeInput.getText()
									.toString(), rdRemarkInput.getText().toString(), remarkInput.getText().toString(),
							photoFile).execute();
				}
			}
			break;

		case R.id.headIcon:
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			photoPicker.showPickerDialog(headIcon);
			break;

		case R.id.gottoMap:
			intent.setClass(context, ChooseMapPointActivity.class);
			startActivityForResult(intent, mapRequestCode);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The map result is handled by its own if statement, apart from the photo chain below.
		if (requestCode == mapRequestCode) {
			if (data != null) {
				addressInput.setText((String) PrefsUtil.getChosenAddress());
				latitude = data.getStringExtra("latitude");
				longitude = data.getStringExtra("longitude");
			}
		}
		if (requestCode == photoPicker.albumRequestCode) {
			if (data != null && data.getStringExtra("imagePath") != null) {
				Intent intent = new Intent(context, ClipActivity.class);
				intent.putExtra("imagePath", data.getStringExtra("imagePath"));
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				startActivityForResult(intent, photoPicker.clipRequestCode);
			}
		} else if (requestCode == photoPicker.clipRequestCode) {
			if (data != null) {
				byte[] bis = data.getByteArrayExtra("bitmap");
				// Decoding only confirms that the bytes form an image; the raw bytes are written
				// to the output file, not a re-encoded bitmap.
				Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
				if (bitmap != null) {
					FileOutputStream fos;
					try {
						photoFile = photoPicker.outputFile;
						fos = new FileOutputStream(photoFile);
						fos.write(bis);
						fos.close();

						// When headIcon has not been laid out yet its size is 0 by 0, so the
						// avatar dimension is used for both sides instead.
						if (headIcon.getWidth() == 0 && headIcon.getHeight() == 0) {
							int sizePx = getResources().getDimensionPixelOffset(R.dimen.user_big_avater_size);
							headIcon.setImageBitmap(BitmapUtil.scale(bitmap, sizePx, sizePx));
						} else {
							headIcon.setImageBitmap(BitmapUtil.scale(bitmap, headIcon.getWidth(),
									headIcon.getHeight()));
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else if (requestCode == photoPicker.cameraRequestCode) {

			if (photoPicker.hasStorageCard()) {
				// Zero is Activity.RESULT_CANCELED, so a cancelled camera shot does nothing here.
				if (resultCode != 0) {
					try {
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = false;
						opts.inPurgeable = true;
						// Decodes a quarter of each side, which is a sixteenth of the pixels; for
						// example, a 4000 by 3000 photo comes in as 1000 by 750.
						opts.inSampleSize = 4;
						InputStream in = getContentResolver().openInputStream(photoPicker.photoUri);
						Bitmap bitmap;
						try {
							bitmap = BitmapFactory.decodeStream(in, null, opts);
						} finally {
							in.close();
						}
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 10, baos);

						// Runs before the output file is overwritten below, so it gets the path
						// while the file still holds its earlier contents.
						bitmap = BitmapUtil.adjustOrientation(bitmap, photoPicker.outputFile.getPath());
						FileOutputStream fos = new FileOutputStream(photoPicker.outputFile);
						try {
							// The rotated bitmap replaces the file at quality 100, and that path
							// is what ClipActivity receives next.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						} finally {
							fos.close();
						}
						// Recycled once it is written, since only the file is used after this.
						if (!bitmap.isRecycled()) {
							bitmap.recycle();
						}

						Intent intent = new Intent(context, ClipActivity.class);
						intent.putExtra("imagePath", photoPicker.outputFile.getPath());
						intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						startActivityForResult(intent, photoPicker.clipRequestCode);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				Toast.makeText(context, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == photoPicker.cropRequestCode) {
			if (data != null) {
				try {
					InputStream in = getContentResolver().openInputStream(photoPicker.photoUri);
					Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);

					// A crop result sets photoFile too, and the image is scaled to headIcon's
					// current size.
					photoFile = photoPicker.outputFile;
					headIcon.setImageBitmap(BitmapUtil.scale(bitmap, headIcon.getWidth(), headIcon.getHeight()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
