/*
 * Shows one exchange order. initView reads "orderid" from the intent and requests its detail with
 * type "1". orderDetailSuccess parses the "data" object into an OrderDetailBean and fills the
 * date, image, name, unit price, count and total. The price digits are enlarged and coloured with
 * spans. A state other than "0", or a null bean, leaves the views unchanged, and service errors go
 * to alertMessage.
 */
package com.lorritix.pianostave.activity.user;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.bean.OrderDetailBean;
import com.lorritix.pianostave.service.user.iview.IOrderDetailView;
import com.lorritix.pianostave.service.user.userimpl.OrderDetailImpl;
import com.lorritix.pianostave.service.user.userservice.OrderDetailService;
import com.lorritix.pianostave.utils.GlideUtil;
import com.lorritix.pianostave.utils.MyDateTime;
import com.lorritix.pianostave.utils.TypeUtils;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 兑换详情
 * 
 *
 */
@EActivity(R.layout.activity_exchange_detail)
public class ExchangeDetailActivity extends BaseActivity implements IOrderDetailView{

	@ViewById
	ImageView headIcon;

	@ViewById
	TextView orderDate;

	@ViewById
	TextView unitPrice;

	@ViewById
	TextView orderNum;

	@ViewById
	TextView totalPrice;

	@ViewById
	TextView orderid;

	@ViewById
	TextView orderName;

	@ViewById
	ImageButton back;

	private String orderidnumber;

	@Bean(OrderDetailImpl.class)
	OrderDetailService orderDetailService;

	@Override
	@AfterViews
	protected void initView() {
		super.initView();
		orderidnumber = getIntent().getStringExtra("orderid");
		orderDetailService.init(this);
		// Type "1" is what this screen sends; ConfirmationSuccessActivity sends "2" to the same
		// service.
		orderDetailService.orderDetail(orderidnumber,"1");
	}

	@Override
	@Click(R.id.back)
	public void backClick() {
		finish();
	}

	@Override
	@UiThread
	public void orderDetailSuccess(JSONObject jsonObject) {
		String state = TypeUtils.getJsonString(jsonObject, "state");
		if ("0".equals(state)){
			JSONObject jsonObject1 = TypeUtils
					.getJsonObject(jsonObject, "data");
			OrderDetailBean orderDetailBean = OrderDetailBean.getOrderDetailBean(jsonObject1.toString());


			if (orderDetailBean != null){

				// OrderDate must parse as a long for MyDateTime.getDateTimeNoS; a non-numeric
				// value makes Long.parseLong throw NumberFormatException.
				orderDate.setText(MyDateTime.getDateTimeNoS(Long.parseLong(orderDetailBean.getOrderDate())));

				GlideUtil.loadBookImage(this,orderDetailBean.getOrderImg(),headIcon);

				orderName.setText(orderDetailBean.getDescription());

				// The span starts after "金豆" and its two spaces (4 chars) and runs to the end of
				// the text; for example, uPrice 50 gives "金豆  50" with span 4 to 6 over "50".
				int oldUPriceStart = "金豆  ".length();
				int oldUPriceEnd = ("金豆" + "  " + orderDetailBean
						.getuPrice()).length();

				SpannableString sp = new SpannableString("金豆" + "  " + orderDetailBean
						.getuPrice());
				sp.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.number1_tab)),
						oldUPriceStart, oldUPriceEnd,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The size and colour spans share the same bounds, so only the price digits are
				// styled.
				sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_red)),
						oldUPriceStart, oldUPriceEnd,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				unitPrice.setText(sp);

				// The count gets an "X" prefix; for example, 2 shows as "X2".
				orderNum.setText("X"+orderDetailBean.getNum());

				// "合计：" is 3 chars, and the end is taken before " 金豆" is appended; for example,
				// tPrice 120 gives "合计：120 金豆" with span 3 to 6 over "120" only.
				int oldtPriceStart = "合计：".length();
				int oldtPriceEnd = ("合计：" + orderDetailBean
						.gettPrice()).length();

				SpannableString price = new SpannableString("合计：" + orderDetailBean
						.gettPrice() + " 金豆");
				price.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.number1_tab)),
						oldtPriceStart, oldtPriceEnd,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				price.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_red)),
						oldtPriceStart, oldtPriceEnd,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				totalPrice.setText(price);

			}


		}
	}

	@Override
	@UiThread
	public void orderDetailError(String error) {
		alertMessage(error);
	}
}
