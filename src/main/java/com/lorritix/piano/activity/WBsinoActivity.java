/*
 * Prepares a Sina Weibo share. onCreate records the screen width and the "imagePath" extra, and
 * initView loads that image through Glide into a target tied to this activity. The text box is
 * pre-filled with the message and URL extras joined together. On share, a bundled drawable is used
 * if no bitmap has arrived yet, and SinaShareTask then gets a null image file, the trimmed text,
 * the URL and JPEG bytes. onDestroy recycles the bitmap and dismisses the progress helper.
 */
package com.lorritix.piano.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorritix.piano.helper.ActivityHelper;
import com.lorritix.piano.share.SinaShareTask;
import com.lorritix.pianostave.R;
import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class WBsinoActivity extends BaseActivity implements View.OnClickListener {
	ActivityHelper helper;
	Bitmap bitmap;
	Context context;
	private String imagePath;
	private int screenWidth;
	private EditText messageEdit;
	boolean shared = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wbsino);

		context = this;
		helper = new ActivityHelper();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		imagePath = this.getIntent().getStringExtra("imagePath");
		initView();
	}

	@Override
	public void initView() {
		Button shareButton = (Button) this.findViewById(R.id.button1);
		messageEdit = (EditText) this.findViewById(R.id.editText1);
		imageView = (ImageView) this.findViewById(R.id.imageView1);
		ImageButton closeButton = (ImageButton) findViewById(R.id.close);
		Glide.with(this).load(imagePath).asBitmap().into(new WBsinoImageTarget(this));
		// Left null, so SinaShareTask receives no image file and gets the image only as bytes.
		imageFile = null;
		messageEdit.setText(this.getIntent().getStringExtra("message")
				+ this.getIntent().getStringExtra("URL"));

		shareButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}

	ImageView imageView;
	private File imageFile;
	int resultCodeA = 20016;
	int resultCodeB = 20017;
	int resultCodeC = 20301;
	int resultCodeD = 21315;
	int resultCodeE = 21317;
	Handler handler = new WBsinoHandler(this);

	@Override
	public void onClick(View v) {
		String shareURL = null;
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		case R.id.button1:
			shareURL = this.getIntent().getStringExtra("URL");
			// This fallback lets sharing go ahead before the Glide load finishes. The toast branch
			// is reached only if decodeResource also returns null.
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.iconwechat);
			}
			if (bitmap != null) {
				helper.show(context);
				shared = true;
				new SinaShareTask(
						context,
						handler,
						imageFile,
						messageEdit.getText().toString().trim(),
						shareURL,
						compressBitmap()).share();
			}else{
				Toast.makeText(this, "分享失败图片不存在",Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	/**
	 * Encodes the bitmap as JPEG at quality 40, a lossy format, giving a smaller byte array. It
	 * returns null when there is no bitmap or when encoding throws.
	 */
	public byte[] compressBitmap() {
		byte[] tmpHead = null;
		if (bitmap != null) {
			ByteArrayOutputStream baos = null;
			try {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
				tmpHead = baos.toByteArray();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (baos != null) {
						baos.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return tmpHead;
	}

	@Override
	protected void onDestroy() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		// Dismisses the helper shown when sharing starts so it does not outlive the activity. The
		// field is then cleared so the helper is not dismissed twice.
		if (null != helper) {
			helper.dismiss();
			helper = null;
		}
		super.onDestroy();
	}
}
