/*
 * A bottom dialog for choosing a gift from a JSON list, entering a quantity and paying with the
 * gold-bean balance read from AppSharePreference. setContentView inflates one of two layouts by
 * livedirection, binds the views through initDialog and attaches a horizontal
 * RecyclerSendGiftAdapter. Edits to the quantity field and item clicks rerun calculateMoney, which
 * shows the total and sets the send button icon to gift_no, gift_ok or recharge. sendGift repeats
 * the same price check, then either reports GiftId and quantity to the GiftDialogEventProcess or
 * goes to recharge, and each of those paths ends by cancelling the dialog. A hint overlay appears
 * only for more than three gifts, and it must be dismissed before back or a background tap closes
 * the dialog.
 */
package com.lorritix.pianostave.dialog.live;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.adapter.interfaces.ListItemClick;
import com.lorritix.pianostave.adapter.live.RecyclerSendGiftAdapter;
import com.lorritix.pianostave.app.PianoApp_;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.dialog.BaseDialog;
import com.lorritix.pianostave.dialog.interfaces.GiftDialogEventProcess;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.imageload.DefaultBitmapLoader;
import com.lorritix.pianostave.pay.OrderFormActivity_;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.NumberUtils;
import com.lorritix.pianostave.utils.TypeUtils;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Serves as the click listener for the send button and both background views, and as the adapter's
 * ListItemClick, so that picking an item reprices the order.
 */
public class MyGiftDialog extends BaseDialog implements ListItemClick,
        View.OnClickListener {
    private BaseActivity baseActivity;
    private JSONArray gifts;
    private RecyclerView giftrecycler;
    private LinearLayoutManager mLinearLayoutManager;
    private TextView allDu;
    private EditText giftNum;
    private TextView haveDu;
    private ImageView sendGift;
    private View rootView;
    /**
     * The outer background; tapping it goes through backCancelDialog rather than cancelling
     * directly.
     */
    private View rootDisappearBackgroundView;
    /**
     * The hint overlay; backCancelDialog reads its visibility to decide whether to hide the hint
     * or close the dialog.
     */
    private View disappearBackgroundView;
    private ImageView tipImage;
    private RecyclerSendGiftAdapter recycler_sendGift_adapter;
    private GiftDialogEventProcess giftDialogEventProcess;
    private LinearLayout all_layout;
    private BitmapLoader bitmapLoader;
    /**
     * Parsed from giftNum: -1 when the text does not parse, capped at 9999 by the watcher, and
     * reset to 1 by initDialog and clearData.
     */
    int quantity;
    /**
     * A value of 0 selects dialog_view_mygift and a half-screen root height; any other value
     * selects dialog_view_mygift2.
     */
    int livedirection;

    public MyGiftDialog(BaseActivity baseActivity, JSONArray gifts,
                        int livedirection, GiftDialogEventProcess giftDialogEventProcess) {
        super(baseActivity, R.style.liveDialogGift, true, Gravity.BOTTOM);
        this.baseActivity = baseActivity;
        this.gifts = gifts;
        this.livedirection = livedirection;
        this.giftDialogEventProcess = giftDialogEventProcess;
        bitmapLoader = new DefaultBitmapLoader(baseActivity,
                R.mipmap.live_gift_map);
    }

    @Override
    public void initBaseDialog() {
        super.initBaseDialog();
        // Outside touches do not cancel; closing goes through the rootDisappearBackgroundView
        // click instead.
        setCanceledOnTouchOutside(false);

    }

    private void initDialog() {
        giftrecycler = (RecyclerView) findViewById(R.id.giftrecycler);
        disappearBackgroundView = findViewById(R.id.disappearBackgroundView);
        rootDisappearBackgroundView = findViewById(R.id.rootDisappearBackgroundView);
        allDu = (TextView) findViewById(R.id.allDu);
        tipImage = (ImageView) findViewById(R.id.tipImage);
        giftNum = (EditText) findViewById(R.id.giftNum);
        // 将光标移至文字末尾
        giftNum.setSelection(giftNum.getText().length());
        giftNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                LogUtils.println("输入中==" + s.toString() + "==" + start + "=="
                        + before + "==" + count);
                try {
                    // Text that stringToInt cannot parse gives -1, which calculateMoney shows as a
                    // total of 0 with the gift_no icon.
                    quantity = NumberUtils.stringToInt(s.toString(), -1);
                    // Typing 12000 shows the alert and rewrites the field as 9999; that setText
                    // fires onTextChanged again, and the second pass is the one that calls
                    // calculateMoney.
                    if (quantity > 9999) {
                        quantity = 9999;
                        baseActivity.alertMessage("土豪不能超过9999");
                        giftNum.setText(String.valueOf(quantity));
                    } else {
                        calculateMoney();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                LogUtils.println("输入前==" + s.toString() + "==" + start + "=="
                        + count + "==" + after);
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.println("输入后==" + s.toString());
            }
        });
        haveDu = (TextView) findViewById(R.id.haveDu);
        sendGift = (ImageView) findViewById(R.id.sendGift);
        sendGift.setOnClickListener(this);
        rootView = findViewById(R.id.rootView);
        disappearBackgroundView.setOnClickListener(this);
        rootDisappearBackgroundView.setOnClickListener(this);
        // This runs last because setText fires the watcher, which reaches allDu, haveDu and
        // sendGift through calculateMoney, so those views must already be bound; the adapter is
        // still null here, so the total shows 0.
        quantity = 1;
        giftNum.setText(String.valueOf(quantity));
    }

    public void showDialog() {
        this.show();
        // Each time the dialog is shown, the quantity is reset to 1 and the selection returns to
        // the first gift.
        clearData();
        try {
            // Places the cursor after the reset "1" so that typing appends to it.
            Selection.setSelection(giftNum.getText(), giftNum.getText().length());
        } catch (Exception ex) {
            ErrorUtils.outErrorLog(ex);
        }
    }

    /**
     * Example: with price 5.0 and quantity 3 the total is 15; a balance of 20 shows it in white
     * with gift_ok, and a balance of 10 shows it in red with the recharge icon. A price of 2.5
     * fails the whole-number check (2 != 2.5) and shows 0 with gift_no.
     */
    public void calculateMoney() {
        if (quantity == -1) {
            allDu.setText("0");
            allDu.setTextColor(Color.WHITE);
            sendGift.setImageResource(R.mipmap.gift_no);
        } else {
            String goldBeanStr = AppSharePreference.getGoldBean();
            int goldBean = 0;
            // A balance of "--" counts as 0 for the comparison, while haveDu still shows the raw
            // string.
            if(!"--".equals(goldBeanStr)){
                goldBean = NumberUtils.stringToInt(
                        goldBeanStr, 0);
            }
            haveDu.setText(AppSharePreference.getGoldBean());
            if (recycler_sendGift_adapter != null) {
                int currPosition = recycler_sendGift_adapter.getCurrPosition();
                // -1.0 is passed as the default, so a missing DiscountPrice is read as "no price".
                double discountPrice = TypeUtils.getJsonDouble(
                        TypeUtils.getJsonObject(gifts, currPosition),
                        "DiscountPrice", -1.0);
                int intDiscountPrice = (int) discountPrice;
                if (quantity <= 0) {
                    allDu.setText("0");
                    sendGift.setImageResource(R.mipmap.gift_no);
                } else if (discountPrice != -1.0) {
                    double totalAmount = quantity * discountPrice;
                    if (intDiscountPrice == discountPrice) {
                        allDu.setText(String.valueOf((int) totalAmount));
                        if (goldBean >= totalAmount) {
                            allDu.setTextColor(Color.WHITE);
                            sendGift.setImageResource(R.mipmap.gift_ok);
                        } else {
                            allDu.setTextColor(Color.RED);
                            sendGift.setImageResource(R.mipmap.recharge);
                        }
                    } else {
                        allDu.setText("0");
                        allDu.setTextColor(Color.WHITE);
                        sendGift.setImageResource(R.mipmap.gift_no);
                    }
                }
            } else {
                allDu.setTextColor(Color.WHITE);
                allDu.setText("0");
            }
        }
    }

    public boolean dialogIsShow() {
        return this.isShowing();
    }

    @Override
    public void setContentView() {
        // The layout choice must come before initDialog, because every view is looked up in the
        // inflated layout.
        if (livedirection == 0) {
            this.setContentView(R.layout.dialog_view_mygift);
        } else {
            this.setContentView(R.layout.dialog_view_mygift2);
        }
        initDialog();
        mLinearLayoutManager = new LinearLayoutManager(baseActivity);
        //设置为横向滚动
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        giftrecycler.setLayoutManager(mLinearLayoutManager);
        recycler_sendGift_adapter = new RecyclerSendGiftAdapter(baseActivity,
                gifts, this);
        giftrecycler.setAdapter(recycler_sendGift_adapter);
        // The hint only appears when more than three gifts are in the list.
        if (gifts != null && gifts.size() > 3) {
            // tipImage slides 100 px left with an overshoot, 200 ms per pass; repeatCount 5 in
            // REVERSE mode gives 6 passes (1.2 s), and because the number of passes is even it
            // ends at its starting offset.
            TranslateAnimation animation = new TranslateAnimation(0, -100, 0, 0);
            animation.setInterpolator(new OvershootInterpolator());
            animation.setDuration(200);
            animation.setRepeatCount(5);
            animation.setRepeatMode(Animation.REVERSE);
            disappearBackgroundView.setVisibility(View.VISIBLE);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            tipImage.startAnimation(animation);
        } else {
            tipImage.setVisibility(View.GONE);
            disappearBackgroundView.setVisibility(View.GONE);
        }

        // In the first layout, rootView is pinned to the parent's bottom at half the screen
        // height, so a screenHeight of 1920 gives 960.
        if (livedirection == 0) {
            int screeHeight = PianoApp_.getInstance().screenHeight;
            RelativeLayout.LayoutParams rootViewLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, screeHeight / 2);
            rootViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rootView.setLayoutParams(rootViewLayoutParams);
        }
    }

    @Override
    public void itemClick(int position) {
        // Reprices the order using the adapter's current position for the gift just clicked.
        calculateMoney();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is always consumed: the first press hides a visible hint, and only a press with
            // the hint gone closes the dialog.
            backCancelDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendGift:
                sendGift();
                break;
            case R.id.rootDisappearBackgroundView:
                backCancelDialog();
                break;
            case R.id.disappearBackgroundView:
                // Tapping the overlay only hides it and the tip image; the dialog stays open.
                disappearBackgroundView.setVisibility(View.GONE);
                tipImage.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public void disappearBackgroundClick() {
        disappearBackgroundView.setVisibility(View.GONE);
        tipImage.setVisibility(View.GONE);
    }

    /**
     * 送礼物
     */
    public void sendGift() {
        String goldBeanStr = AppSharePreference.getGoldBean();
        int goldBean = 0;
        if(!"--".equals(goldBeanStr)){
            goldBean = NumberUtils.stringToInt(
                    goldBeanStr, 0);
        }
        // The field is parsed again instead of reusing quantity; zero, a negative value or
        // unparseable text makes the method do nothing.
        quantity = NumberUtils.stringToInt(giftNum.getText().toString(), -1);
        if (quantity > 0) {
            if (recycler_sendGift_adapter != null) {
                int currPosition = recycler_sendGift_adapter.getCurrPosition();
                JSONObject itemJsonObject = TypeUtils.getJsonObject(gifts,
                        currPosition);
                double discountPrice = TypeUtils.getJsonDouble(itemJsonObject,
                        "DiscountPrice", -1.0);
                int intDiscountPrice = (int) discountPrice;
                // A missing price brings up an alert asking the user to pick a gift; a fractional
                // price does nothing and leaves the dialog open.
                if (discountPrice != -1.0) {
                    double totalAmount = quantity * discountPrice;
                    if (intDiscountPrice == discountPrice) {
                        // The balance is compared with quantity × price, so 3 gifts at 5 need at
                        // least 15.
                        if (goldBean >= totalAmount) {
                            if (giftDialogEventProcess != null) {
                                giftDialogEventProcess.sendGiftClick(
                                        TypeUtils.getJsonInteger(
                                                itemJsonObject, "GiftId"),
                                        quantity);
                            }
                            // The dialog is cancelled after reporting, and also when no event
                            // process was supplied.
                            cancel();
                        } else {
                            recharge();
                        }
                    }
                } else {
                    baseActivity.alertMessage("请先选择礼物");
                }
            }
        }
    }

    public void recharge() {
        // Unbound (guest) accounts get an alert instead of the order form; in both cases the
        // dialog is then cancelled.
        if (!baseActivity.isBindUser()) {
            baseActivity.alertMessage("您是游客账号，请绑定账户");
        } else {
            Intent intent = new Intent(baseActivity, OrderFormActivity_.class);
            baseActivity.startActivity(intent);
        }
        cancel();
    }

    public void clearData() {
        quantity = 1;
        giftNum.setText(String.valueOf(quantity));
        if (recycler_sendGift_adapter != null) {
            // Moves the selection back to the first gift and notifies the adapter so the list is
            // bound again with that position.
            recycler_sendGift_adapter.setCurrPosition(0);
            recycler_sendGift_adapter.notifyDataSetChanged();
        }
        calculateMoney();
    }

    public void cancelDialog() {
        cancel();
    }

    public void backCancelDialog() {
        // The overlay's visibility serves as the flag: GONE means the hint was already dismissed
        // or never shown.
        if (disappearBackgroundView.getVisibility() == View.GONE) {
            cancelDialog();
        } else {
            disappearBackgroundClick();
        }
    }
}
