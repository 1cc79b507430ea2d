/*
 * Order confirmation screen for booking lessons with a teacher. It takes the teacher and course
 * data from the "result" string-list extra and shows the user's contact details from UserSession.
 * The user picks a teaching way, a price and a lesson count, and the order is sent through
 * OrderSubmitter. bindListeners attaches the price and count watchers and starts the address
 * request with its OrderInfoCallback. Each onResume refreshes the contact fields and course text,
 * resets the price to "0" and starts a BalanceLoader that reports through BalanceHandler. The
 * handler, callbacks and watchers each get this activity.
 */
package com.lorritix.piano.activity.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.piano.activity.BaseActivity;
import com.lorritix.piano.activity.PersonInfoActivity;
import com.lorritix.piano.app.AppSession;
import com.lorritix.piano.session.UserSession;
import com.lorritix.piano.request.AddressUpdateRequest;
import com.lorritix.piano.request.BalanceLoader;
import com.lorritix.piano.request.OrderSubmitter;
import com.lorritix.piano.pay.activity.OrderFormActivity;
import com.lorritix.piano.util.ImageLoader;
import com.lorritix.piano.views.CircleImageView;
import com.lorritix.pianostave.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    private ImageButton backButton;
    private RelativeLayout personInfoLayout;
    private LinearLayout teacherLayout, studentLayout, bothLayout;
    TextView contactNameText, contactPhoneText, contactAddressText;
    private TextView tipText, classNameText, classPriceText, suggestPriceText, depositButton;

    EditText priceEdit, countEdit, commentEdit;
    TextView restGoldText, paySumText;
    CheckBox offLineCheck;
    private ImageView teacherOnView, studentOnView, bothOnView, addCountView, subCountView;
    private CircleImageView teacherHeadView;
    private Button payButton;
    /**
     * Positional data read by this class: 0 is the teacher id, 1 the head image, 2 and 3 the price
     * range bounds, 4 the text placed into the course name, and 5 the course id, parsed as an int.
     */
    ArrayList<String> orderInfo;
    LinearLayout courseWayLayout;

    private ImageLoader imageLoader;
    /**
     * "1" means both (the default, matching bothLayout), "2" is set by teacherLayout and "3" by
     * studentLayout. Only "2" makes submitOrder require an address.
     */
    String teachWay = "1";

    /**
     * Stops a second order being sent while one is in flight; submitOrder sets it just before
     * building the request.
     */
    boolean submitting = false;
    private Handler handler = new BalanceHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        context = this;
        orderInfo = getIntent().getStringArrayListExtra("result");

        // Glide is bound to this activity's lifecycle; small_person_head is the fallback image for
        // the teacher head.
        imageLoader = new ImageLoader(Glide.with(this));
        imageLoader.init();
        imageLoader.setDefaultImage(R.drawable.small_person_head);
        initView();
        bindListeners();
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        backButton = (ImageButton) findViewById(R.id.back);
        contactNameText = (TextView) findViewById(R.id.contact_name_txt);
        contactPhoneText = (TextView) findViewById(R.id.contact_phone_txt);
        contactAddressText = (TextView) findViewById(R.id.contact_address_txt);
        tipText = (TextView) findViewById(R.id.tip_txt);
        personInfoLayout = (RelativeLayout) findViewById(R.id.person_info_layout);
        teacherOnView = (ImageView) findViewById(R.id.teacher_on_view);
        studentOnView = (ImageView) findViewById(R.id.student_on_view);
        bothOnView = (ImageView) findViewById(R.id.both_on_view);
        teacherHeadView = (CircleImageView) findViewById(R.id.teacher_head_view);
        classNameText = (TextView) findViewById(R.id.class_name_txt);
        classPriceText = (TextView) findViewById(R.id.class_price_txt);
        suggestPriceText = (TextView) findViewById(R.id.suggest_price_txt);


        priceEdit = (EditText) findViewById(R.id.price_txt);

        addCountView = (ImageView) findViewById(R.id.add_count_view);
        subCountView = (ImageView) findViewById(R.id.sub_count_view);
        offLineCheck = (CheckBox) findViewById(R.id.checkOffLine);
        countEdit = (EditText) findViewById(R.id.real_count_txt);
        restGoldText = (TextView) findViewById(R.id.rest_gold_txt);
        depositButton = (TextView) findViewById(R.id.deposit_btn);
        commentEdit = (EditText) findViewById(R.id.comment_txt);
        paySumText = (TextView) findViewById(R.id.pay_sum_txt);
        payButton = (Button) findViewById(R.id.gotoPay_btn);

        teacherLayout = (LinearLayout) findViewById(R.id.teacher_layout);
        studentLayout = (LinearLayout) findViewById(R.id.student_layout);
        bothLayout = (LinearLayout) findViewById(R.id.both_layout);
        // Draws the deposit text underlined so it reads as a link.
        depositButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        courseWayLayout = (LinearLayout) findViewById(R.id.course_way_ll);
    }

    private void bindListeners() {
        // The watchers are attached here, before onResume runs, so onResume's
        // priceEdit.setText("0") already fires PriceWatcher.
        PriceWatcher priceWatcher = new PriceWatcher(this);
        priceEdit.addTextChangedListener(priceWatcher);

        CountWatcher countWatcher = new CountWatcher(this);
        countEdit.addTextChangedListener(countWatcher);

        // Runs once per creation from bindListeners, not on every resume.
        loadOrderInfo();

        backButton.setOnClickListener(this);
        personInfoLayout.setOnClickListener(this);
        depositButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        addCountView.setOnClickListener(this);
        subCountView.setOnClickListener(this);
        teacherLayout.setOnClickListener(this);
        studentLayout.setOnClickListener(this);
        bothLayout.setOnClickListener(this);
    }

    private void loadOrderInfo() {

        AddressUpdateRequest asynRequest = new AddressUpdateRequest();
        asynRequest.setCallback(new OrderInfoCallback(this));

        // Any exception while reading the session or starting the request is swallowed, and the
        // screen keeps what onResume shows.
        try {
            String userId = getUserId();
            String token = getToken();
            String mac = AppSession.getInstance(context).getMac();

            asynRequest.request(userId, token, mac);

        } catch (Exception ex) {

        }

    }

    @Override
    protected void onResume() {

        super.onResume();

        UserSession session = UserSession.getInstance();

        // "--" marks a missing value; the view is only hidden, so whatever text it had stays, and
        // submitOrder checks that text, not the visibility. A null session value would throw here.
        if (session.getRealName().equals("--")) {
            contactNameText.setVisibility(View.INVISIBLE);
        } else {
            contactNameText.setVisibility(View.VISIBLE);
            contactNameText.setText(session.getRealName());
        }

        if (session.getPhone().equals("--")) {
            contactPhoneText.setVisibility(View.INVISIBLE);
        } else {
            contactPhoneText.setVisibility(View.VISIBLE);
            contactPhoneText.setText(session.getPhone());
        }

        if (session.getAddress().equals("--")) {
            contactAddressText.setVisibility(View.INVISIBLE);
        } else {
            contactAddressText.setVisibility(View.VISIBLE);
            contactAddressText.setText(session.getAddress());
        }

        // Every call to orderInfo.get needs at least five entries here and six in submitOrder. For
        // example, entries 2 = "100" and 3 = "300" show "100-300".
        imageLoader.display(orderInfo.get(1), teacherHeadView);
        classNameText.setText("课程：" + orderInfo.get(4) + "钢琴课程");
        classPriceText.setText(orderInfo.get(2) + "-" + orderInfo.get(3));
        suggestPriceText.setText("请输入您与老师商定的单次授课价格，最低" + orderInfo.get(2) + "金豆/课");
        // Runs on every resume, so coming back from PersonInfoActivity clears any price the user
        // had typed.
        priceEdit.setText("0");
        restGoldText.setText("（ 余额：" + session.getGoldBalance() + "，");
        // The session balance is shown at once; BalanceLoader then fetches a fresh one and reports
        // through the handler.
        new BalanceLoader(context, handler).load();
    }

    private void submitOrder() {

        String priceValue = priceEdit.getText().toString();
        String countValue = countEdit.getText().toString();

        // Checks stop at the first failure and show one toast; the order is only built when every
        // check passes and no submit is pending.
        if (contactNameText.getText().toString().equals("")) {
            Toast.makeText(context, "真实姓名不能为空", Toast.LENGTH_SHORT).show();
        } else if (contactPhoneText.getText().toString().equals("")) {
            Toast.makeText(context, "手机号码不能为空", Toast.LENGTH_SHORT).show();
        } else if (teachWay.equals("2") && contactAddressText.getText().equals("")) {
            Toast.makeText(context, "授课地址不能为空", Toast.LENGTH_SHORT).show();
        } else if (priceValue.equals("") || priceValue.equals("0")) {
            if (priceValue.equals(""))
                Toast.makeText(context, "课程价格不能为空", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(context, "课程单价不能低于老师设定的最低价格区间!", Toast.LENGTH_SHORT).show();
        } else if (countValue.equals("") || countValue.equals("0")) {
            Toast.makeText(context, "购买数量不能为空", Toast.LENGTH_SHORT).show();
        } else if (!submitting) {
            // Set before the request is built, so taps that arrive while it is being sent fall
            // through every branch.
            submitting = true;

            OrderSubmitter submitter = new OrderSubmitter();
            submitter.setCallback(new SubmitCallback(this));

            try {
                String userId = getUserId();
                String token = getToken();
                String teacherId = orderInfo.get(0);
                String price = priceEdit.getText().toString();
                String count = countEdit.getText().toString();
                String comment = commentEdit.getText().toString();
                String address = contactAddressText.getText().toString();
                String mac = AppSession.getInstance(context).getMac();
                // A non-numeric course id throws NumberFormatException; it is caught below and the
                // request is not sent.
                int courseId = Integer.parseInt(orderInfo.get(5));
                boolean offLine = offLineCheck.isChecked();

                // Price and count are sent as the raw strings from the fields; the address goes
                // along even when teachWay does not require it.
                submitter.submit(userId, token, teacherId, teachWay, price, count, comment, address, mac, courseId, offLine);
            } catch (Exception ex) {

            }

        }

    }

    private String getUserId() {
        return UserSession.getInstance().getUserId();
    }

    private String getToken() {
        return UserSession.getInstance().getToken();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.gotoPay_btn:
                submitOrder();
                break;
            case R.id.person_info_layout:
                startActivity(new Intent(context, PersonInfoActivity.class));
                break;
            case R.id.teacher_layout:
                // "2" is the only way that makes an address mandatory at submit.
                teachWay = "2";
                teacherOnView.setImageResource(R.drawable.teach_way_on);
                studentOnView.setImageResource(R.drawable.teach_way_off);
                bothOnView.setImageResource(R.drawable.teach_way_off);
                break;
            case R.id.student_layout:
                teachWay = "3";
                teacherOnView.setImageResource(R.drawable.teach_way_off);
                studentOnView.setImageResource(R.drawable.teach_way_on);
                bothOnView.setImageResource(R.drawable.teach_way_off);
                break;
            case R.id.both_layout:
                teachWay = "1";
                teacherOnView.setImageResource(R.drawable.teach_way_off);
                studentOnView.setImageResource(R.drawable.teach_way_off);
                bothOnView.setImageResource(R.drawable.teach_way_on);
                break;
            case R.id.add_count_view: {
                String countValue = countEdit.getText().toString();
                String priceValue = priceEdit.getText().toString();
                // An empty field counts as 0. The cast to long happens before the multiply, so
                // large products do not overflow int. For example, price 150 with count 2 gives
                // count 3 and "合计：450金豆".
                int price = priceValue.equals("") ? 0 : Integer.parseInt(priceValue);
                int count = countValue.equals("") ? 0 : Integer.parseInt(countValue);
                count++;
                countEdit.setText(count + "");
                paySumText.setText("合计：" + (long) price * count + "金豆");
                break;
            }
            case R.id.sub_count_view: {
                String countValue = countEdit.getText().toString();
                String priceValue = priceEdit.getText().toString();
                int price = priceValue.equals("") ? 0 : Integer.parseInt(priceValue);
                int count = countValue.equals("") ? 0 : Integer.parseInt(countValue);
                // The count never drops below 0. From 1 it goes to 0 and the total shows 0; at 0
                // nothing changes, not even the total.
                if (count >= 1) {
                    count--;
                    countEdit.setText(count + "");
                    paySumText.setText("合计：" + (long) price * count + "金豆");
                }
                break;
            }
            case R.id.deposit_btn:
                startActivity(new Intent(context, OrderFormActivity.class));
                break;
        }
    }
}
