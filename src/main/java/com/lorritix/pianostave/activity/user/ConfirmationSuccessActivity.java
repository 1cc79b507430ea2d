/*
 * Shows the details of one order after an exchange is confirmed. initView reads the order id and
 * an isOrder flag from the launching intent, then asks the order-detail service for that order
 * with type "2". The service answers through orderDetailSuccess or orderDetailError, both run on
 * the UI thread. On state "0" the "data" object fills the text views and loads the image; any
 * other state shows the response "message" in an alert.
 */
package com.lorritix.pianostave.activity.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.service.user.iview.IOrderDetailView;
import com.lorritix.pianostave.service.user.userimpl.OrderDetailImpl;
import com.lorritix.pianostave.service.user.userservice.OrderDetailService;
import com.lorritix.pianostave.utils.GlideUtil;
import com.lorritix.pianostave.utils.TypeUtils;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 *   确认兑换成功（包括参加活动或预约私教）
 */
@EActivity(R.layout.activity_confirmationsuccess)
public class ConfirmationSuccessActivity extends BaseActivity implements IOrderDetailView {

	@ViewById
	ImageButton back;
	@ViewById
	RelativeLayout sucess;
	@ViewById
	ImageView headIcon;// 活动头像
	@ViewById
	TextView activityName;//名称
	@ViewById
	TextView comment;//描述
	@ViewById
	TextView address;//地址
	@ViewById
	TextView telephone;//电话
	@ViewById
	TextView name;//姓名
	@ViewById
	TextView count;//件数
	@ViewById
	TextView tPrice;//单价
	@ViewById
	TextView priceTotle;//合计金额
	@ViewById
	TextView time;//兑换时间
	@ViewById
	TextView theOrderNo;//订单编号

	@ViewById
	RelativeLayout teach_way_layout;//授课方式
	@ViewById
	TextView teach_way_txt;//授课方式

	@Bean(OrderDetailImpl.class)
	OrderDetailService orderDetailService;
	private String orderid;
/**
 * Read from the intent extra "isOrder", false when the extra is absent; when true the sucess
 * layout is hidden.
 */
private boolean isOrder;
	@Override
	@AfterViews
	protected void initView() {
		super.initView();
		orderid = getIntent().getStringExtra("orderid");
		isOrder = getIntent().getBooleanExtra("isOrder",false);
		if (isOrder){
			sucess.setVisibility(View.GONE);
		}
		// The teaching-way row starts hidden and is shown again only when the response carries a
		// non-empty TeachWay.
		teach_way_layout.setVisibility(View.GONE);
		teach_way_txt.setVisibility(View.GONE);
		//订单编号
		theOrderNo.setText("订单编号："+orderid);

		// The service is given this activity through init before the request is sent, so the
		// callbacks below have a view to reach.
		orderDetailService.init(this);
		// Type "2" is what this screen sends; ExchangeDetailActivity sends "1" to the same
		// service.
		orderDetailService.orderDetail(orderid, "2");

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
		if ("0".equals(state)) {
			JSONObject jsonObject1 = TypeUtils
					.getJsonObject(jsonObject, "data");

			// The third argument is the fallback value, so a missing key shows as blank text
			// rather than failing.
			String teach_way = TypeUtils.getJsonString(jsonObject1, "TeachWay", "");
			if (!TextUtils.isEmpty(teach_way)){
				teach_way_layout.setVisibility(View.VISIBLE);
				teach_way_txt.setVisibility(View.VISIBLE);
				teach_way_txt.setText(teach_way);
			}

			name.setText(TypeUtils.getJsonString(jsonObject1,"RealName","")); // 姓名
			telephone.setText(TypeUtils.getJsonString(jsonObject1,"Tel","")); // 手机号
			address.setText(TypeUtils.getJsonString(jsonObject1,"Address","")); // 地址
			comment.setText(TypeUtils.getJsonString(jsonObject1,"Comment","")); //备注说明
			tPrice.setText(TypeUtils.getJsonString(jsonObject1,"UPrice","")); //单价
			// Num gets an "x" prefix; for example, "3" shows as "x3" and a missing Num shows just
			// "x".
			count.setText( "x"+TypeUtils.getJsonString(jsonObject1,"Num","")); // 件数
			priceTotle.setText(TypeUtils.getJsonString(jsonObject1,"TPrice",""));//合计金额
			activityName.setText(TypeUtils.getJsonString(jsonObject1,"Description","")); // 活动名称
			GlideUtil.loadUserPic(this, TypeUtils.getJsonString(jsonObject1,"ActiveImg",""), headIcon); // 活动头像图片
			time.setText(TypeUtils.getJsonString(jsonObject1,"CreateDate",""));//支付时间

		} else {
			// Any state other than "0" ends here, and no field is filled.
			alertMessage(TypeUtils.getJsonString(jsonObject,"message").toString());
		}

	}



	@Override
	@UiThread
	public void orderDetailError(String error) {
		alertMessage(error);
	}

	
}
