/*
 * Shows one goods item passed in the intent under "shoppingInfo" and lets the user buy it.
 * initView registers this activity with the injected service, reads the item and fills the views.
 * The buy button sends non-real goods straight to the service. For real goods it first opens a
 * dialog that asks for a mobile number. The IShoppingNotRealView callbacks run on the UI thread:
 * success JSON becomes a UserInfo that handResult acts on by state, and the low-balance dialog's
 * button opens OrderFormActivity_. Both dialogs are created on first use and kept in fields for
 * reuse.
 */
package com.lorritix.pianostave.activity.user;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.bean.ShoppingInfo;
import com.lorritix.pianostave.bean.UserInfo;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.dialog.CustomDialog;
import com.lorritix.pianostave.dialog.TextAlertDialog;
import com.lorritix.pianostave.pay.OrderFormActivity_;
import com.lorritix.pianostave.service.user.iview.IShoppingNotRealView;
import com.lorritix.pianostave.service.user.userimpl.ShoppingNotRealImpl;
import com.lorritix.pianostave.service.user.userservice.ShoppingNotRealService;
import com.lorritix.pianostave.utils.CheckPhoneNumAndEmail;
import com.lorritix.pianostave.utils.GlideUtil;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.TypeUtils;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_shoppingdetails)
public class ShoppingDetailsActivity extends BaseActivity implements IShoppingNotRealView,TextAlertDialog.DialogButtonOnClick {

    @ViewById
    Button shopingdetails_close;
    @ViewById
    TextView shop_name_detail;
    @ViewById(R.id.shop_status_iv)
    ImageView shopStatusIv;
    @ViewById
    TextView shop_detail_name_introduce;
    @ViewById(R.id.shop_head_detail)
    ImageView imageHead;
    @ViewById
    Button buyshopping;
    @ViewById
    TextView shop_content_price;
    /**
     * Set from the intent in initView. judgeIsLogin dereferences it, so it must be non-null by the
     * time buy is tapped.
     */
    private ShoppingInfo shoppingInfo = null;

    /**
     * Injected as a ShoppingNotRealImpl; it only reports back to this activity after init(this).
     */
    @Bean(ShoppingNotRealImpl.class)
    ShoppingNotRealService shoppingNotRealService;

    /**
     * Runs after view injection, so setShoppingContent can write to the view fields safely.
     */
    @AfterViews
    @Override
    protected void initView() {
        super.initView();

        // Must come before any shoppingNotReal call so results have a view to return to.
        shoppingNotRealService.init(this);
        shoppingInfo = (ShoppingInfo) getIntent().getSerializableExtra("shoppingInfo");
        setShoppingContent(shoppingInfo);
    }

    @Click(R.id.shopingdetails_close)
    public void closeClick() {
        finish();
    }

    @Click(R.id.buyshopping)
    public void buyShopping() {
        judgeIsLogin();
    }

    /**
     * Despite its name, this only branches on whether the goods are real; nothing here checks
     * login state.
     */
    public void judgeIsLogin() {
        LogUtils.println("购买0000");
        if (!shoppingInfo.isIsReal()) {
            LogUtils.println("购买111");
            // Non-real goods are requested with an empty phone number; real goods collect one
            // through realExchangeShopiing first.
            shoppingNotRealService.shoppingNotReal("", shoppingInfo.getGoodsID());
        } else {
            LogUtils.println("购买2222");
            realExchangeShopiing(this, shoppingInfo.getGoodsID(), shoppingInfo.getGoodsName());
        }
    }

    CustomDialog dialog;

    /**
     * A fresh layout is inflated on every call, but the CustomDialog is built only on the first
     * call and then kept in dialog.
     */
    private void realExchangeShopiing(Context context, final String goodsid, String goodsname) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_exchange_realshopping, null);
        if (dialog == null)
            dialog = new CustomDialog(context, R.style.dialog, view);

        Button closeBtn = (Button) view.findViewById(R.id.dialog_exchange_close);
        ImageButton exchButton = (ImageButton) view.findViewById(R.id.dialog_exchange_done);
        TextView textView = (TextView) view.findViewById(R.id.dialog_exchange_point_txt);
        // The real_exchange_point string is a format string, and the goods name fills its
        // placeholder.
        textView.setText(String.format(getResources().getString(R.string.real_exchange_point), goodsname));
        final EditText phoneNumEdit = (EditText) view.findViewById(R.id.dialog_exchange_input);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        exchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNum = phoneNumEdit.getText().toString();
                if (phoneNum != null && !phoneNum.isEmpty()) {
                    // Only input that CheckPhoneNumAndEmail accepts as a mobile number reaches the
                    // service; empty or invalid input only shows an alert.
                    if (CheckPhoneNumAndEmail.isMobileNum(phoneNum)) {
                        shoppingNotRealService.shoppingNotReal(phoneNum, goodsid);
                    } else {
                        alertMessage("请输入正确的手机号码!");
                    }
                } else {
                    alertMessage("请输入手机号码!");
                }
                // The dialog closes in every branch, so after a bad number the user has to tap buy
                // again.
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * 获取UserInfo对象
     *
     * @param o 数据MAP
     * @return 用户信息数据对象UserInfo
     */
    public static UserInfo parseExchangeResult(JSONObject o) {
        UserInfo userInfo = new UserInfo();
        // Any JSONException while reading the four fields discards the object and returns null,
        // which handResult reports as "兑换失败！".
        try {
            userInfo.setIntState(TypeUtils.getJsonInteger(o, "state"));
            userInfo.setMessage(TypeUtils.getJsonString(o, "message"));
            userInfo.setData(TypeUtils.getJsonString(o, "data"));
            userInfo.setRemark(TypeUtils.getJsonString(o, "remark"));
        } catch (JSONException e) {
            LogUtils.outException(e);
            userInfo = null;
        }
        return userInfo;
    }

    /**
     * Button state comes from status first: an unknown status or STATUS_DISABLE gives a disabled
     * "已购买", and anything else gives an enabled "购买". For non-normal buy types, a goodsNum of 0
     * then shows the sold-out image and disables the button. For example, a limited item with an
     * enabled status and goodsNum 0 ends up showing "购买" but cannot be clicked.
     */
    public void setShoppingContent(ShoppingInfo shoppingInfo) {
        if (shoppingInfo != null) {
            ShoppingInfo.getBuyStatus(shoppingInfo.getStatus());
            GlideUtil.loadBookImage(this, shoppingInfo.getGoodsImg(), imageHead);
            shop_name_detail.setText(shoppingInfo.getGoodsName());
            shop_content_price.setText(shoppingInfo.getGoodsPrice());
            shop_detail_name_introduce.setText(shoppingInfo.getGoodsDesc());
            if (shoppingInfo.getStatus() != ShoppingInfo.STATUS_UNKOWN) {
                if (ShoppingInfo.STATUS_DISABLE == shoppingInfo.getStatus())//已购买
                {
                    buyshopping.setText("已购买");
                    buyshopping.setEnabled(false);
                } else {
                    buyshopping.setEnabled(true);
                    buyshopping.setText("购买");
                }
            } else {
                buyshopping.setEnabled(false);
                buyshopping.setText("已购买");
            }
            // Normal goods never show the stock image, whatever their goodsNum.
            if (ShoppingInfo.TYPE_GOOD_NORMAL == shoppingInfo.getGoodsBuyType()) {
                shopStatusIv.setVisibility(View.GONE);
            } else {
                if (shoppingInfo.getGoodsNum() == 0) { //已售罄
                    shopStatusIv.setVisibility(View.VISIBLE);
                    buyshopping.setEnabled(false);
                } else { //没有售罄
                    shopStatusIv.setVisibility(View.GONE);
                }
            }
        } else {
            // With no item, only an alert is shown and the views keep their layout defaults.
            alertMessage("数据异常！");
        }
    }

    @UiThread
    @Override
    public void shoppnotRealSuccess(JSONObject jsonObject) {
        LogUtils.println("不真实成功返回数据" + jsonObject.toString());
        UserInfo userInfo = parseExchangeResult(jsonObject);
        handResult(userInfo);
    }

    @UiThread
    @Override
    public void shoppnotRealError(String error) {
        LogUtils.println("不真实失败返回数据" + error.toString());
        // This shares one lazily built TextAlertDialog with the STATE_EMPTY_GOLD branch of
        // handResult, so repeated failures reuse the same dialog.
        if (textAlertDialog == null)
            textAlertDialog = new TextAlertDialog(this, "操作失败，您当前拥有的金豆不足，如果想要获取更多的金豆请充值。", this, "", "取消", "充值");
        textAlertDialog.showDialog();
    }

    /**
     * A null userInfo, which comes from a parse failure, shows the generic failure alert and keeps
     * the activity open.
     */
    public void handResult(UserInfo userInfo) {
        if (userInfo != null) {
            // State 0 stores data as permissions and remark as the gold-bean balance, then closes.
            // State -6 offers a recharge. State -12 updates the balance and closes. States -8, -10
            // and -11 show the server message and close. Any other state shows the message and
            // stays open.
            switch (userInfo.getIntState()) {
                case UserInfo.STATE_SUCCESS://兑换成功
                    alertMessage("兑换成功");
                    AppSharePreference.storePermissions(userInfo.getData());
                    AppSharePreference.storeGoldBean(userInfo.getRemark());
                    finish();
                    break;
                case UserInfo.STATE_EMPTY_GOLD://金豆不足
                    if (textAlertDialog == null)
                        textAlertDialog = new TextAlertDialog(this, "操作失败，您当前拥有的金豆不足，如果想要获取更多的金豆请充值。", this, "", "取消", "充值");
                    textAlertDialog.showDialog();
                    break;
                case UserInfo.STATE_SECKILL_OUTTIMES:
                    AppSharePreference.storeGoldBean(userInfo.getRemark());
                    alertMessage(userInfo.getMessage());
                    finish();
                    break;
                case UserInfo.STATE_SECKILL_ZERO:
                    alertMessage(userInfo.getMessage());
                    finish();
                    break;
                case UserInfo.STATE_SECKILL_END:
                    alertMessage(userInfo.getMessage());
                    finish();
                    break;
                case UserInfo.STATE_HAVE_TO_BUY:
                    alertMessage(userInfo.getMessage());
                    finish();
                    break;
                default:
                    alertMessage(userInfo.getMessage());
                    break;
            }
        } else {
            alertMessage("兑换失败！");
        }
    }

    /**
     * Shared by shoppnotRealError and handResult; onDestroy cancels it if it is still showing.
     */
    TextAlertDialog textAlertDialog;

    @Override
    public void buttonOnClick(String content) {
        Intent openShoppingIntent = new Intent(this, OrderFormActivity_.class);
        startActivity(openShoppingIntent);
    }

    @Override
    protected void onDestroy() {
        // Cancels the alert dialog only while it is still showing, so it does not stay attached to
        // a destroyed activity.
        super.onDestroy();
        if (textAlertDialog != null) {
            if (textAlertDialog.dialogIsShow()) {
                textAlertDialog.cancelDialog();
            }
        }
    }
}
