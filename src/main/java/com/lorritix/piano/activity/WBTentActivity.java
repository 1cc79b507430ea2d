/*
 * Prepares a Tencent Weibo share. The image named by the "imagePath" extra is loaded through Glide
 * into a target tied to this activity, and the editable text is filled from the "message" and
 * "URL" extras. The share button passes the trimmed text, the URL and the compressed image bytes
 * to TencentShareTask together with this activity's handler. Sharing starts only when bitmap is
 * non-null; otherwise a long toast is shown. The bitmap is recycled when the activity is
 * destroyed.
 */
package com.lorritix.piano.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.piano.helper.ActivityHelper;
import com.lorritix.piano.share.TencentShareTask;
import com.lorritix.pianostave.R;
import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;

public class WBTentActivity extends BaseActivity implements View.OnClickListener {
	ActivityHelper helper;
	Bitmap bitmap;
	Context context;
	private String imagePath;
	private int screenWidth;

	private EditText messageEdit;
	/**
	 * Set to true once a share task has been started.
	 */
	boolean shared = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_wbsino);

		context = this;
		helper = new ActivityHelper();
		initView();
	}
    Handler handler = new WBTentHandler(this);

	@Override
	public void initView() {
		Button shareButton = (Button) this.findViewById(R.id.button1);
		messageEdit = (EditText) this.findViewById(R.id.editText1);
        TextView title = (TextView)findViewById(R.id.textView1);
        ImageButton closeButton = (ImageButton) findViewById(R.id.close);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		imagePath = this.getIntent().getStringExtra("imagePath");

		imageView = (ImageView) this.findViewById(R.id.imageView1);
		Glide.with(this).load(imagePath).asBitmap().into(new WBTentImageTarget(this));

		// getStringExtra returns null for a missing extra, and string concatenation turns that
		// into the text "null". For example, "Hi " with no URL gives "Hi null".
		messageEdit.setText(this.getIntent().getStringExtra("message")
				+ this.getIntent().getStringExtra("URL"));

        title.setText("腾讯微博分享");
        shareButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
	}

	ImageView imageView;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		case R.id.button1:
			if (bitmap != null) {
				helper.show(context);
				shared = true;
				// The image-file argument is null, so the image goes to the task only as bytes.
				new TencentShareTask(
						context,
						handler,
						null,
						messageEdit.getText().toString().trim(),
						this.getIntent().getStringExtra("URL"),
						compressBitmap()).share();
			} else {
				Toast.makeText(this, "分享失败图片不存在", Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	/**
	 * Returns PNG bytes of the current bitmap. It returns null when there is no bitmap or when
	 * encoding throws. The stream is closed in finally on every path.
	 */
	public byte[] compressBitmap() {
		byte[] tmpHead = null;
		if (bitmap != null) {
			ByteArrayOutputStream baos = null;
			try {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 40, baos);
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
		// The isRecycled check prevents a second recycle, and clearing the field stops later code
		// from using the freed pixels.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}

		super.onDestroy();
	}
}
