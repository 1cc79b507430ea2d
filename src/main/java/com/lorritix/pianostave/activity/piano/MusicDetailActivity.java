/*
 * Shows one piano listing's details, passed in as a PianoMapInfo extra, and sends the user from
 * them to other screens. After view injection, initView checks the extra and creates the image
 * loader, then updateData fills in the cover, name, colored price range, contact, address, hours
 * and remark. The click handlers read the same extra to open the map, the error report, the
 * full-size image, the phone dialer or the order flow, so each relies on initView having found it
 * non-null.
 */
package com.lorritix.pianostave.activity.piano;

import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.activity.image.BigImageActivity_;
import com.lorritix.pianostave.activity.map.LookBaiduMapActivity_;
import com.lorritix.pianostave.activity.order.ConfirmOrderActivity_;
import com.lorritix.pianostave.activity.other.AmendBugActivity_;
import com.lorritix.pianostave.activity.user.UserLoginActivity_;
import com.lorritix.pianostave.bean.PianoMapInfo;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.imageload.DefaultBitmapLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_music_detail)
public class MusicDetailActivity extends BaseActivity {

	/**
	 * Created in initView only when the extra is present; updateData uses it, so updateData must
	 * run after that point.
	 */
	private BitmapLoader bitmapLoader;

	@ViewById(R.id.mapCover)
	ImageView mapCover;
	@ViewById(R.id.name)
	TextView name;
	@ViewById(R.id.price)
	TextView price;
	@ViewById(R.id.contact)
	TextView contact;
	@ViewById(R.id.address)
	TextView address;
	@ViewById(R.id.time)
	TextView time;
	@ViewById(R.id.Remark)
	TextView Remark;
	@ViewById(R.id.amendBug)
	TextView amendBug;
	@ViewById(R.id.buy_class_btn2)
	Button buyClassButton;
	@ViewById(R.id.consult_teacher_btn2)
	Button consultTeacherButton;
	@ViewById(R.id.consult_custom_btn2)
	Button consultCustomButton;

	@Extra
	PianoMapInfo pianoMapInfo;
	
	@ViewById(R.id.isAuth)
	ImageView isAuth;

	/**
	 * Runs once the annotated views are bound. With no extra, the screen closes instead of
	 * rendering, since every later handler dereferences pianoMapInfo.
	 */
	@Override
	@AfterViews
	public void initView() {
		if (pianoMapInfo == null) {
			alertMessage("参数错误!");
			finish();
		} else {
			bitmapLoader = new DefaultBitmapLoader(this,
					R.mipmap.piano_map_bg);
			updateData(pianoMapInfo);
		}
	}

	public void updateData(PianoMapInfo mapInfo) {
		
		// INVISIBLE rather than GONE keeps the badge's space, so the layout does not shift between
		// listings with and without the flag.
		if(pianoMapInfo.IsAuth){
			isAuth.setVisibility(View.VISIBLE);
		}else{
			isAuth.setVisibility(View.INVISIBLE);
		}
		

		bitmapLoader.displayImage(pianoMapInfo.Cover, mapCover);
		name.setText(pianoMapInfo.Name);

		// The span covers only the "min-max" part: start is the prefix length, and end adds the
		// two prices and the dash. With the 5-character prefix, MinPrice 100 and MaxPrice 200 give
		// start 5 and end 12, so "100-200" is grayed while the prefix and the unit suffix keep the
		// default color.
		int start = "授课价格：".length();
		int end = ("授课价格：" + pianoMapInfo.MinPrice + "-" + pianoMapInfo.MaxPrice)
				.length();

		String textStr = "授课价格：" + pianoMapInfo.MinPrice + "-"
				+ pianoMapInfo.MaxPrice + "  元/课";

		SpannableString spannableString = new SpannableString(textStr);
		spannableString.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.main_gray)), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		price.setText(spannableString);

		contact.setText("联系电话：" + pianoMapInfo.Contact);
		address.setText(pianoMapInfo.Address);
		// The earliest and latest times are joined by a dash, and the rest-day remark follows with
		// no separator.
		time.setText(pianoMapInfo.EarlyTime + "-" + pianoMapInfo.LatestTime
				+ pianoMapInfo.RestDateRemark);
		Remark.setText(pianoMapInfo.Remark);
	}

	@Click(R.id.address)
	public void addressClick() {
		// Hands the listing's coordinates and name to the map screen.
		LookBaiduMapActivity_.intent(this)
				.Latitude(pianoMapInfo.Latitude)
				.Longitude(pianoMapInfo.Longitude).Name(pianoMapInfo.Name)
				.start();
	}

	@Click(R.id.amendBug)
	public void amendBugClick() {
		// Passes the listing ID with type 1, the same type value orderClick sends to the order
		// screen.
		AmendBugActivity_.intent(this).id(pianoMapInfo.ID).type(1).start();
	}

	@Click(R.id.mapCover)
	public void mapCoverClick() {
		BigImageActivity_.intent(this).iamgeUrl(pianoMapInfo.Cover).start();
	}

	/**
	 * 咨询老师
	 */
	@Click(R.id.consult_teacher_btn2)
	public void consultTeacherBtn2Click() {
		// ACTION_DIAL only opens the dialer prefilled with the listing's contact number; the user
		// still places the call, so no call permission is involved.
		Uri uri = Uri.parse("tel:" + pianoMapInfo.Contact);
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		startActivity(intent);
	}

	/**
	 * 咨询客服
	 */
	@Click(R.id.consult_custom_btn2)
	public void consultCustomBtn2Click() {
		// Same dial flow, but with the phone field instead of Contact.
		Uri uri = Uri.parse("tel:" + pianoMapInfo.phone);
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		startActivity(intent);
	}

	/**
	 * 转到购买课程页面
	 */
	@Click(R.id.buy_class_btn2)
	public void orderClick() {
		// 先判断是否登录
		if (!isLogin()) {
			// Only the login screen opens and no order proceeds; the user must tap again after
			// logging in.
			UserLoginActivity_.intent(this).start();
		} else {
			// 跳转到在线购买页面
			if (isBindUser()) {
				// 转到购买课程页面
				ConfirmOrderActivity_.intent(this).cover(pianoMapInfo.Cover)
						.id(pianoMapInfo.ID).maxPrice(pianoMapInfo.MaxPrice)
						.name(pianoMapInfo.Name).minPrice(pianoMapInfo.MinPrice)
						.type(1).start();
			} else {
				// A logged-in user without a bound account gets only this message; the order
				// screen is reached only when both checks pass.
				alertMessage("购买课程请绑定帐号");
			}
		}

	}
}
