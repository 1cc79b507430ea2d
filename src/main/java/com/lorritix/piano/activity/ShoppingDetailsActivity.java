/*
 * Shows one purchasable gift passed in the launching intent under "shoppingInfo" and lets a
 * logged-in user redeem it. onCreate reads the gift, sets the layout and calls initView, which
 * binds the views and then fills them through showShoppingInfo, so the gift must be read before
 * the layout work. Buying takes one of two paths: an ordinary gift sends an HttpRequestTask built
 * around handler at once, while a real gift first opens a confirmation dialog whose listeners hold
 * this activity. handleExchangeResult turns a UserInfo2 reply into a toast and closes the screen
 * for most codes.
 */
package com.lorritix.piano.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.piano.adapter.CommonUtil;
import com.lorritix.piano.app.GlobalParams;
import com.lorritix.piano.app.PianoApp;
import com.lorritix.piano.dialog.ExchangeTipDialog;
import com.lorritix.piano.dialog.LoginDialog;
import com.lorritix.piano.manager.UserManager;
import com.lorritix.piano.model.GiftItem;
import com.lorritix.piano.model.UserInfo2;
import com.lorritix.piano.request.HttpRequestTask;
import com.lorritix.piano.util.DataHolder;
import com.lorritix.piano.util.GlideImageLoader;
import com.lorritix.piano.util.ToastUtil;
import com.lorritix.piano.views.CustomDialog;
import com.lorritix.pianostave.R;
import com.bumptech.glide.Glide;

/**
 * 实体商品详情Activity
 */
public class ShoppingDetailsActivity extends BaseActivity implements View.OnClickListener {
	private Context appContext;
	private ImageView headImage;
	private Button  closeButton;
	private Button buyButton;
	private ImageView statusImage;
	private TextView nameText;
	private TextView priceText;
	private TextView introText;
	private GiftItem shoppingInfo = null;
    private GlideImageLoader imageLoader;
	private UserManager userManager;
	/**
	 * The what code handed to HttpRequestTask for the ordinary-gift exchange (40).
	 */
	int requestCode = 40;
	/**
	 * Given to every HttpRequestTask this screen sends; it is created with a reference to this
	 * activity before onCreate runs.
	 */
	private Handler handler = new ShoppingDetailsHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = this;
		// Null when the extra is missing; showShoppingInfo then only toasts an error, and
		// buyShopping returns at once.
		shoppingInfo = (GiftItem)getIntent().getSerializableExtra("shoppingInfo");
		
        setContentView(R.layout.activity_shoppingdetails);  
        initView();
	}
	
	@Override
	public void initView() {
		// The loader is bound to this activity and gets shopping_detail_default before any image
		// is loaded.
		imageLoader = new GlideImageLoader(Glide.with(this));
		imageLoader.setDefaultImage(R.drawable.shopping_detail_default);
		
		userManager = UserManager.getInstance();
		headImage = (ImageView) findViewById(R.id.shop_head_detail);
		closeButton = (Button) findViewById(R.id.shopingdetails_close);
		buyButton = (Button) findViewById(R.id.buyshopping);
		statusImage = (ImageView) findViewById(R.id.shop_status_iv);
		nameText = (TextView) findViewById(R.id.shop_name_detail);
		priceText = (TextView) findViewById(R.id.shop_content_price);
		introText = (TextView) findViewById(R.id.shop_detail_name_introduce);
	
		closeButton.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		
		showShoppingInfo(shoppingInfo);
	}

	@SuppressLint("ResourceAsColor")
	public void showShoppingInfo(GiftItem shoppingInfo){
		if(shoppingInfo != null){
			GiftItem.getGiftTypeIndex(shoppingInfo.getBuyStatus());
		    imageLoader.loadImage(shoppingInfo.getImageUrl(), headImage);
			nameText.setText(shoppingInfo.getName());
			priceText.setText(shoppingInfo.getPrice());
			introText.setText(shoppingInfo.getIntroduce());
			// Buy status 0 and 2 both end as a disabled "已购买" button, and any other value enables
			// "购买"; for example, status 1 gives an active 购买 button.
			if(0!= shoppingInfo.getBuyStatus()){
				if (2 == shoppingInfo.getBuyStatus()) {
					buyButton.setText("已购买");
					buyButton.setEnabled(false);
				}else{
					buyButton.setEnabled(true);
					buyButton.setText("购买");
				}
			}else{
				buyButton.setEnabled(false);
				buyButton.setText("已购买");

			}
			//隐藏状态
			if(1==shoppingInfo.getHideStatus()){
				// This runs after the buy-status branch, so stock can still disable the button:
				// status 1, hideStatus 0 and remainCount 0 show 购买 disabled, with the status image
				// visible.
				statusImage.setVisibility(View.GONE);
				
			}else {
				if (shoppingInfo.getRemainCount()==0) {
					statusImage.setVisibility(View.VISIBLE);
					buyButton.setEnabled(false);
				}else{
					statusImage.setVisibility(View.GONE);				}
			}	
			
				
			
	        
		}else{
			ToastUtil.show(this, "数据异常！");
		}
	}
	
	@Override
	public void onClick(View v) {
		// These are two separate checks rather than else-if, but a view matches at most one of
		// them, so at most one action runs.
		if(v == closeButton){
			this.finish();
		}
		if(v == buyButton){
			buyShopping();
		}

	}

	/**
	 * Does nothing when the intent carried no gift; a logged-out user gets a LoginDialog instead
	 * of a request.
	 */
	public void buyShopping() {
		if (shoppingInfo == null) {
			return;
		}
		if (PianoApp.isLoggedIn()) {
			String userId = UserManager.getInstance().getUserId();
			String token = UserManager.getInstance().getToken();
			
			// An ordinary gift goes straight to the server: the URL carries userId, token, an
			// empty third argument and the gift id, and GlobalParams.URL_exchangeRealGift is
			// passed as the request's dialog string. A real gift needs the user to confirm in a
			// dialog first.
			if (!shoppingInfo.isRealGift()) {
				//普通商品
				requestExchange(CommonUtil.buildExchangeUrl(userId, token, "", shoppingInfo.getId()), requestCode,
						GlobalParams.URL_exchangeRealGift);
			} else {
				showExchangeDialog(this, userId, token, shoppingInfo.getId(),shoppingInfo.getName());
			}
		} else {
			new LoginDialog(appContext).display();
		}
	}
	
	
		

	/** 实体商品的兑换弹出对话框 */
	private void showExchangeDialog(final Context context,final String userId,final String token,final String giftID,
			String giftexchangePoint) {
		// The view is inflated without a parent, and CustomDialog wraps it with the dialog style.
		final View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_exchange_realshopping, null);
		final CustomDialog dialog = new CustomDialog(context, R.style.dialog,view);

		final Button dialog_close = (Button) view
				.findViewById(R.id.dialog_exchange_close);
		final ImageButton dialog_done = (ImageButton) view
				.findViewById(R.id.dialog_exchange_done);
		
		final TextView dialog_point_text = (TextView) view
				.findViewById(R.id.dialog_exchange_point_txt);
		// The last parameter, which buyShopping fills with the gift name, is placed into the
		// format slot of real_exchange_point.
		dialog_point_text.setText(String.format(getResources().getString(
				R.string.real_exchange_point), giftexchangePoint));
		final EditText dialog_input = (EditText) view.findViewById(R.id.dialog_exchange_input);
			
		dialog_close.setOnClickListener(new ExchangeCloseListener(this, dialog));
		// The done listener receives the input field itself rather than its text, along with the
		// credentials, the gift id and the dialog; the close listener needs only the dialog.
		dialog_done.setOnClickListener(new ExchangeDoneListener(this, dialog_input, userId, token, giftID, context, dialog));
		

		dialog.show();
	}

	
	//兑换实体商品结果处理
	public void handleExchangeResult(UserInfo2 resultModel) {
		// A null reply only shows a failure toast and leaves the screen open.
		if (resultModel != null) {
			switch (resultModel.getCode()) {
			// This case ends with return after finish(), so it does not reach the
			// ExchangeTipDialog below.
			case -12:	DataHolder.setData(resultModel.getData());
				Toast.makeText(appContext, resultModel.getMessage(), Toast.LENGTH_SHORT).show();
				finish();
				return;
			case -11:	Toast.makeText(appContext, resultModel.getMessage(), Toast.LENGTH_SHORT).show();
				finish();
				return;
			case -10:	Toast.makeText(appContext, resultModel.getMessage(), Toast.LENGTH_SHORT).show();
				finish();
				return;
			case -8:
				Toast.makeText(appContext, resultModel.getMessage(), Toast.LENGTH_SHORT).show();
				this.finish();
				return;
			case -6:
				break;
			// On success, the reply's score goes into UserManager and its data into DataHolder
			// before the screen closes.
			case 0:
				Toast.makeText(appContext, "兑换成功", Toast.LENGTH_SHORT).show();
				UserManager.getInstance().setScore(resultModel.getScore());
				
				DataHolder.setData(resultModel.getData());
				finish();
				return;
			// Codes not listed here show the server message but keep the screen open, unlike -8,
			// -10, -11 and -12.
			default:		
				Toast.makeText(appContext, resultModel.getMessage(), Toast.LENGTH_SHORT).show();				
				return;
			}
			// Reached only for -6, because every other case returns.
			new ExchangeTipDialog(appContext).display();
			
		} else {
			ToastUtil.show(this, "兑换失败！");
		}

	}
	
	/** 实体商品兑换请求 */
	final void requestExchange(String url, final int what, final String dialogString) {
		// Sends at once, passing what and dialogString through unchanged.
		new HttpRequestTask(handler, url, what, dialogString).send();
	}
	
}
