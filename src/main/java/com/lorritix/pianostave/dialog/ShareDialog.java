/*
 * Share sheet that sends a web link to one of three social targets through the UMeng ShareAction
 * API. The constructor inflates the share layout, wires the three platform buttons to onClick and
 * sets the window width to the activity window's width. Each platform tap builds the link, title,
 * thumbnail and description from the fields set by the constructor or setData, closes the dialog,
 * checks that the target app is installed and then starts the share. The UMShareListener reports
 * the outcome as a message on the owning activity.
 */
package com.lorritix.pianostave.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

public class ShareDialog implements View.OnClickListener {
	private TextView dialogCancel;
	private ImageButton weixinfreinf;
	private ImageButton weixinquan;
	private String wxUrl = "";
	private String wbUrl = "";
	private String url = "";

	String weburl = "";

	private String message;
	private String title;
	private String state;

	private ImageButton sinoweibo;
	private ImageButton xinlang;
	private ImageButton tengxun;
	private BaseActivity baseActivity;
	private TextView textView1;

	private Dialog dialog;
	private String imageUrl, RecordName;

	/**
	 * Share results come back here; every outcome except start shows a short message through the
	 * activity's alertMessage, and the failure message includes the platform name.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {

		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			baseActivity.alertMessage("分享成功");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			baseActivity.alertMessage("分享失败(" + platform + " ) ");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			baseActivity.alertMessage("分享取消了");

		}
	};

	public ShareDialog(BaseActivity baseActivity, String message, String url,
			String imageUrl, String RecordName, String state) {
		// Supplies a default heading asking where to share.
		this(baseActivity, "分享到社交平台", message, url, imageUrl, RecordName, state);
	}

	public ShareDialog(BaseActivity baseActivity, String title, String message,
			String url, String imageUrl, String RecordName, String state) {
		this.baseActivity = baseActivity;
		this.message = message;
		this.title = title;
		this.url = url;
		this.imageUrl = imageUrl;
		this.state = state;

		dialog = new Dialog(baseActivity, R.style.dialog);

		this.RecordName = RecordName;
		initDialog();
	}

	private void initDialog() {
		dialog.setContentView(R.layout.dialog_share);

		dialog.setCanceledOnTouchOutside(false);
		dialogCancel = (TextView) dialog.findViewById(R.id.close);
		weixinfreinf = (ImageButton) dialog.findViewById(R.id.weixinhaoyou);
		weixinquan = (ImageButton) dialog.findViewById(R.id.weixinquan);
		sinoweibo = (ImageButton) dialog.findViewById(R.id.sinoweibo);
		textView1 = (TextView) dialog.findViewById(R.id.textView1);

		dialogCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				cancelDialog();

			}
		});
		textView1.setText(title);
		weixinfreinf.setOnClickListener(this);
		weixinquan.setOnClickListener(this);
		sinoweibo.setOnClickListener(this);

		initBaseDialog();
	}

	public void setData(String title, String message, String url,
			String imageUrl, String RecordName, String state) {
		this.title = title;
		this.message = message;
		this.url = url;
		this.imageUrl = imageUrl;
		this.state = state;
		if (textView1 != null) {
			textView1.setText(title);
		}

	}

	/**
	 * Adds background dimming and copies the activity window's width into the dialog window's
	 * layout attributes.
	 */
	public void initBaseDialog() {
		Window window = dialog.getWindow();
		WindowManager.LayoutParams layoutpara = window.getAttributes();
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		layoutpara.width = baseActivity.getWindow().getAttributes().width;
		window.setAttributes(layoutpara);
	}

	public void cancelDialog() {
		dialog.cancel();
	}

	public void showDialog() {
		dialog.show();
	}

	public boolean dialogIsShowing() {
		return dialog.isShowing();
	}

	@Override
	public void onClick(View v) {

		// State "3" tags the link with fixed tracking parameters: a url with no question mark,
		// such as page, becomes page?fromapp=..., while one already holding a query, such as
		// page?id=7, gets &fromapp=... appended. Other states use url as given, or wxUrl when url
		// is empty. state must be non-null here.
		if (state.equals("3")) {

			weburl = url
					+ (url.indexOf("?") == -1 ? "?" : "&")
					+ "fromapp=piano&source=singlemessage&device=android&version="
					+ "5.0.4";
		} else {
			weburl = TextUtils.isEmpty(url) ? wxUrl : url;
		}

		UMImage image = new UMImage(baseActivity, imageUrl);
		UMWeb web = new UMWeb(weburl);
		web.setTitle(RecordName);// 标题
		web.setThumb(image); // 缩略图
		web.setDescription(message);// 描述
		// The dialog is cancelled before the install check, so a missing app leaves only the toast
		// on screen and no share starts.
		cancelDialog();
		switch (v.getId()) {
		case R.id.sinoweibo:
			// Each branch checks for the target app's package and returns early with a toast if it
			// is absent.
			if (!isHaveApp(baseActivity, "com.sina.weibo")) {
				ToastUtil.showShortToast("您还没安装微博!");
				return;
			}
			new ShareAction(baseActivity).setPlatform(SHARE_MEDIA.SINA)
					.withMedia(web).setCallback(umShareListener).share();
			break;
		case R.id.weixinhaoyou:
			if (!isHaveApp(baseActivity, "com.tencent.mm")) {
				ToastUtil.showShortToast("您还没安装微信!");
				return;
			}
			new ShareAction(baseActivity).setPlatform(SHARE_MEDIA.WEIXIN)
					.withMedia(web).setCallback(umShareListener).share();

			break;
		case R.id.weixinquan:
			if (!isHaveApp(baseActivity, "com.tencent.mm")) {
				ToastUtil.showShortToast("您还没安装微信!");
				return;
			}
			new ShareAction(baseActivity)
					.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web)
					.setCallback(umShareListener).share();
			break;
		}
	}

	// 检查应用是否存在
	public static boolean isHaveApp(Context context, String packageName) {
		// Scans every package from getInstalledPackages(0) and compares names exactly; a null list
		// or no match returns false. The cost grows with the number of installed packages.
		PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals(packageName)) {
					return true;
				}
			}
		}
		return false;
	}

}
