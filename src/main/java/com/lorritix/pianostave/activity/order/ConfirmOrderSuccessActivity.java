/*
 * Shows a confirmation screen for a piano course order. It fills it with the order number, a
 * timestamp, the contact details saved in shared preferences, the teacher image, the teaching way,
 * the unit price, the lesson count and the total. The data comes from intent extras. The
 * AfterViews hook builds a circular bitmap loader once the views are bound. Each onResume then
 * calls updateData, which rewrites every view from the extras and preferences, so the screen is
 * rebuilt on every return to the foreground.
 */
package com.lorritix.pianostave.activity.order;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.imageload.BitmapLoader;
import com.lorritix.pianostave.imageload.BitmapLoaderCircle;

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_confirm_success)
public class ConfirmOrderSuccessActivity extends BaseActivity {
    @ViewById(R.id.back)
    ImageButton backButton;
    @ViewById(R.id.methodLayout)
    LinearLayout methodLayout;

    @ViewById(R.id.order_id_txt)
    TextView orderIdTextView;
    @ViewById(R.id.create_date_txt)
    TextView orderDateTextView;
    @ViewById(R.id.contact_name_txt)
    TextView contactNameTextView;
    @ViewById(R.id.contact_phone_txt)
    TextView contactPhoneTextView;
    @ViewById(R.id.contact_address_txt)
    TextView contactAddressTextView;

    @ViewById(R.id.teacher_head_view)
    ImageView headView;
    @ViewById(R.id.teach_way_txt)
    TextView teachWayTextView;
    @ViewById(R.id.teachway_txt)
    TextView methodWayTextView;
    @ViewById(R.id.class_name_txt)
    TextView classNameTextView;
    @ViewById(R.id.unit_price_txt)
    TextView unitPriceTextView;
    @ViewById(R.id.class_price_txt)
    TextView classNumTextView;
    @ViewById(R.id.pay_sum_txt)
    TextView paySumTextView;

    @ViewById(R.id.comment_txt)
    TextView commentTextView;

    @Extra
    String orderNumber;
    @Extra
    String name;
    @Extra
    String cover;
    @Extra
    String teachWay;
    @Extra
    String priceStr;
    @Extra
    String realCountStr;
    @Extra
    String commentStr;
    @Extra
    boolean offLineisChecked;

    private BitmapLoader mBitmapLoader;

    /**
     * AndroidAnnotations runs this hook during creation, once the views are injected and before
     * onResume, so mBitmapLoader already exists when updateData calls displayImage; the mipmap is
     * the placeholder head image.
     */
    @AfterViews
    @Override
    public void initView() {
        mBitmapLoader = new BitmapLoaderCircle(this, R.mipmap.small_person_head);
    }

    /**
     * date 给小于10的月日时分秒等 的前面加上一个0
     */
    private String twoDigits(int i) {
        // Pads single-digit values so the time fields keep a fixed width: 7 gives "07", 12 gives
        // "12".
        return i > 9 ? ("" + i) : ("0" + i);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The timestamp is taken from the clock here, so it shows the time of the latest resume
        // and changes if the user leaves and returns.
        updateData();
    }

    public void updateData() {
        Calendar nowTime = Calendar.getInstance();
        StringBuilder str = new StringBuilder();
        // Calendar.MONTH is zero-based, hence the +1; month index 2, day 5, hour 9 and minute 3
        // produce the year followed by ".03.05 09:03".
        str.append(nowTime.get(Calendar.YEAR) + "." + twoDigits(nowTime.get(Calendar.MONTH) + 1) + "." + twoDigits(nowTime.get(Calendar.DAY_OF_MONTH)) + " " + twoDigits(nowTime.get(Calendar.HOUR_OF_DAY)) + ":" + twoDigits(nowTime.get(Calendar.MINUTE)));

        orderIdTextView.setText("订单号：" + orderNumber);
        orderDateTextView.setText(str);
        String realName = AppSharePreference.getRealName();
        String phoneNumber = AppSharePreference.getPhoneNumber();
        String address = AppSharePreference.getAddress();
        // Null or empty values hide the view with INVISIBLE rather than GONE, so the row keeps its
        // space and the layout does not shift.
        if (TextUtils.isEmpty(realName)) {
            contactNameTextView.setVisibility(View.INVISIBLE);
        } else {
            contactNameTextView.setVisibility(View.VISIBLE);
            contactNameTextView.setText(realName);
        }

        if (TextUtils.isEmpty(phoneNumber)) {
            contactPhoneTextView.setVisibility(View.INVISIBLE);
        } else {
            contactPhoneTextView.setVisibility(View.VISIBLE);
            contactPhoneTextView.setText(phoneNumber);
        }

        if (TextUtils.isEmpty(address)) {
            contactAddressTextView.setVisibility(View.INVISIBLE);
        } else {
            contactAddressTextView.setVisibility(View.VISIBLE);
            contactAddressTextView.setText(address);
        }

        mBitmapLoader.displayImage(cover, headView);

        // Only the codes "1", "2" and "3" set a label; any other value, including null, leaves the
        // view's existing text untouched.
        if ("1".equals(teachWay)) {
            teachWayTextView.setText("协商地址");
        } else if ("2".equals(teachWay)) {
            teachWayTextView.setText("老师上门");
        } else if ("3".equals(teachWay)) {
            teachWayTextView.setText("学生上门");
        }
        // GONE removes the method row from the layout entirely when the offline option was not
        // chosen.
        if (offLineisChecked) {
            methodLayout.setVisibility(View.VISIBLE);
        } else {
            methodLayout.setVisibility(View.GONE);
        }
        classNameTextView.setText("课程：" + name + "钢琴课程");

        // Integer.parseInt throws NumberFormatException for a null or non-numeric extra, and that
        // happens before any price view is filled.
        int price = Integer.parseInt(priceStr);
        int num = Integer.parseInt(realCountStr);
        String goldStr = "金豆" + price;

        // The size span covers only the digits after the two-character prefix: for a price of 150
        // the text has five characters and the span runs from index 2 to 5.
        int start = "金豆".length();
        int end = goldStr.length();
        SpannableString spannableString = new SpannableString(goldStr);
        // getDimension returns the resource size in pixels as a float; the cast truncates it, and
        // the int AbsoluteSizeSpan constructor treats the value as pixels.
        spannableString.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.number2_catogory)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        unitPriceTextView.setText(spannableString);
        classNumTextView.setText("X" + num);

        String sumGoldStr = "合计：" + (price * num) + "金豆";
        start = "合计：".length();
        // Example: price 150 and count 3 give 450. The end index is the prefix length plus the
        // three digits, so the size and colour spans mark only the number and leave out the
        // trailing unit text.
        end = ("合计：" + (price * num)).length();

        SpannableString spannableString2 = new SpannableString(sumGoldStr);
        spannableString2.setSpan(new AbsoluteSizeSpan((int) getResources().getDimension(R.dimen.number2_catogory)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_red)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        paySumTextView.setText(spannableString2);

        commentTextView.setText("客户留言：" + commentStr);
    }
}
