/*
 * Drives a two-step teacher sign-up form. The first tap on submit swaps the first panel for the
 * second. The second tap checks the fields in a fixed order and hands their values, the
 * teaching-way and teaching-object codes, and up to five image files to the append service, whose
 * success or error callback closes the progress dialog. Photos come back through onActivityResult,
 * which picks the target slot by the request codes the image popup exposes and by the file name
 * last set on that popup. Date pickers report through the handler by message code, the
 * teaching-object dropdown reports through onClick, and the map picker fills the address and
 * coordinates.
 */
package com.lorritix.pianostave.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.dialog.DatePickerDialog;
import com.lorritix.pianostave.gallery.ClipActivity;
import com.lorritix.pianostave.service.user.iview.IAppendTeacherView;
import com.lorritix.pianostave.service.user.iview.IShowInfoView;
import com.lorritix.pianostave.service.user.userimpl.AppendTeacherImpl;
import com.lorritix.pianostave.service.user.userimpl.ShowInfoImpl;
import com.lorritix.pianostave.service.user.userservice.AppendTeacherService;
import com.lorritix.pianostave.service.user.userservice.ShowInfoService;
import com.lorritix.pianostave.utils.BitMapManage;
import com.lorritix.pianostave.utils.GlideUtil;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.views.ChooseImageIconPopup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 教师入驻界面
 */
@EActivity(R.layout.activity_append_teacher)
public class AppendTeacherActivity extends BaseActivity implements IShowInfoView, View.OnClickListener, IAppendTeacherView {

    /**
     * Set to this activity in initView and used as the Context for the date pickers, intents and
     * Glide loads.
     */
    Context mContext;
    /**
     * Built lazily on the first tap on teachobject and then reused; onClick and onDestroy dismiss
     * it.
     */
    private PopupWindow popupWindow;
    @ViewById
    Button gottoMap;
    @ViewById
    TextView age;       //年龄
    @ViewById
    TextView experience;//授课经验
    @ViewById
    ImageButton explain;//示例
    @ViewById
    ImageButton back;   //返回
    @ViewById
    ImageView first;  // 第一张图片
    @ViewById
    ImageView second;
    @ViewById
    ImageView third;
    @ViewById
    ImageView fourth;
    @ViewById
    ImageView headIcon;
    @ViewById
    TextView teachobject;
    @ViewById
    EditText name; //老师名字
    @ViewById
    EditText contact;//老师联系电话
    @ViewById
    EditText address;//老师地址
    @ViewById
    EditText minPrice;//最小价格
    @ViewById
    TextView teachway1;
    @ViewById
    EditText maxPrice;   //最大价格
    @ViewById
    EditText graduate;  //毕业院校
    @Bean(value = ShowInfoImpl.class)
    ShowInfoService showInfoService;
    @Bean(AppendTeacherImpl.class)
    AppendTeacherService appendTeacherService;
    @ViewById
    TextView submit;
    /**
     * The two form panels: while isFirst is true the first is visible and the second gone, and
     * submitClick and backClick swap them together with the submit label.
     */
    @ViewById
    LinearLayout teacherLayout1, teacherLayout2;
    @ViewById
    EditText remark;
    @ViewById
    TextView teachway2;
    @ViewById
    ImageView teach_way_icon1;
    @ViewById
    ImageView teach_way_icon2;
    @ViewById
    ImageView teach_way_icon3;
    @ViewById
    TextView teachway3;
    @ViewById
    TextView gender1;
    @ViewById
    TextView gender2;
    /**
     * Inflated once in initView; it holds the five teaching-object options, each of which reports
     * to onClick in this activity.
     */
    private View dropDownView;
    TextView teachObject0, teachObject1, teachObject2, teachObject3, teachObject4;
    /**
     * Code of the chosen teaching object, "0" to "3", set in onClick and passed unchanged to
     * appendTeacher; it stays "0" until an option other than the fifth is picked.
     */
    private String type = "0";
    private ChooseImageIconPopup iconPopup;
    /**
     * imageData is the avatar file and is required; the other four are qualification photos, of
     * which at least one is required. All stay null until a photo result fills them.
     */
    private File firstFile, secondFile, thirdFile, fourthFile, imageData;
    /**
     * True while the first panel is shown, so submit only advances and back leaves the activity.
     */
    private boolean isFirst = true;
    /**
     * Request code for the map picker, matched first in onActivityResult.
     */
    private final int CHOOES_MAP = 108;
    /**
     * Coordinates stay empty strings until the map picker returns, so an address typed by hand is
     * submitted with empty latitude and longitude; way starts at "0", the code way3Click sets.
     */
    private String latitude = "", longitude = "", way = "0";
    /**
     * One picker per field, each created on first use with its own message code, so the handler
     * can tell whose result arrives.
     */
    private DatePickerDialog ageDatePicker, experienceDatePicker;
    /**
     * True selects gender1; submitClick sends it as the string "true" or "false".
     */
    private boolean gender = false;
    /**
     * handler 回调
     */
    private int DATE_BORN = 2, DATE_TEACH = 3;
    /**
     * Receives the date pickers' messages: what is the code given to the picker's constructor and
     * obj carries the chosen date text, which goes to age for DATE_BORN or to experience for
     * DATE_TEACH. Other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == DATE_BORN) {
                age.setText(msg.obj.toString());
            } else if (msg.what == DATE_TEACH) {
                experience.setText(msg.obj.toString());
            }
        }
    };

    @AfterViews
    @Override
    protected void initView() {
        super.initView();
        iconPopup = new ChooseImageIconPopup(this);
        mContext = this;
        // init must come before showInfo so the result reaches showInfoSuccess or showInfooError.
        showInfoService.init(this);
        showInfoService.showInfo();
        appendTeacherService.init(this);
        // Inflated with no parent, so the popup alone sets its size: the screen width, chosen in
        // teachobjectClick.
        dropDownView = getLayoutInflater().inflate(
                R.layout.popup_teach_object, null);
        teachObject0 = (TextView) dropDownView.findViewById(R.id.teachObject0);
        teachObject1 = (TextView) dropDownView.findViewById(R.id.teachObject1);
        teachObject2 = (TextView) dropDownView.findViewById(R.id.teachObject2);
        teachObject3 = (TextView) dropDownView.findViewById(R.id.teachObject3);
        teachObject4 = (TextView) dropDownView.findViewById(R.id.teachObject4);
        teachObject0.setOnClickListener(this);
        teachObject1.setOnClickListener(this);
        teachObject2.setOnClickListener(this);
        teachObject3.setOnClickListener(this);
        teachObject4.setOnClickListener(this);
        // Prefills from preferences last, after the views and services are ready.
        setText();
    }

    /*
     * 设置已有的text
     */
    private void setText() {
        // Each value is copied only when non-empty, so an empty preference leaves the field's
        // layout default.
        if (!TextUtils.isEmpty(AppSharePreference.getRealName())) {
            name.setText(AppSharePreference.getRealName());
        }
        // A stored gender of "1" selects gender1; any other non-empty value selects gender2, and
        // an empty value leaves gender false with no restyling.
        if (!TextUtils.isEmpty(AppSharePreference.getGender())) {
            if ("1".equals(AppSharePreference.getGender())) {
                gender = true;
                gender1.setTextColor(getResources().getColor(R.color.jacinth));
                gender2.setTextColor(getResources().getColor(R.color.main_gray));
                // setBounds is needed because setCompoundDrawables draws a drawable only within
                // bounds it has been given.
                Drawable drawable = getResources().getDrawable(
                        R.mipmap.teach_way_on);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                gender1.setCompoundDrawables(drawable, null, null, null);
                Drawable drawable2 = getResources().getDrawable(
                        R.mipmap.teach_way_off);
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
                        drawable2.getMinimumHeight());
                gender2.setCompoundDrawables(drawable2, null, null, null);
            } else {
                gender = false;
                gender2.setTextColor(getResources().getColor(R.color.jacinth));
                gender1.setTextColor(getResources().getColor(R.color.main_gray));
                gender2.setTextColor(getResources().getColor(R.color.jacinth));
                gender1.setTextColor(getResources().getColor(R.color.main_gray));
                Drawable drawable3 = getResources().getDrawable(
                        R.mipmap.teach_way_off);
                drawable3.setBounds(0, 0, drawable3.getMinimumWidth(),
                        drawable3.getMinimumHeight());
                gender1.setCompoundDrawables(drawable3, null, null, null);
                Drawable drawable4 = getResources().getDrawable(
                        R.mipmap.teach_way_on);
                drawable4.setBounds(0, 0, drawable4.getMinimumWidth(),
                        drawable4.getMinimumHeight());
                gender2.setCompoundDrawables(drawable4, null, null, null);

            }
        }
        // Prefills the contact field from the stored phone number, which showInfoSuccess may also
        // write.
        if (!TextUtils.isEmpty(AppSharePreference.getPhoneNumber())) {
            contact.setText(AppSharePreference.getPhoneNumber());
        }

    }

    /**
     * On the second panel, back returns to the first panel instead of leaving; the views are only
     * hidden, so everything typed is kept.
     */
    @Click(R.id.back)
    @Override
    public void backClick() {
        if (!isFirst) {
            teacherLayout1.setVisibility(View.VISIBLE);
            teacherLayout2.setVisibility(View.GONE);
            isFirst = true;
            submit.setText("下一步");
        } else {
            onBackPressed();
        }
    }

    /**
     * 选取地址
     */
    @Click(R.id.gottoMap)
    public void gottoMapClick() {
        // The picked address and coordinates come back in onActivityResult under CHOOES_MAP.
        Intent intent = new Intent(this, ChooseMapPointActivity.class);
        startActivityForResult(intent, CHOOES_MAP);
    }

    /**
     * 点击提交
     */
    @Click(R.id.submit)
    public void submitClick() {
        // The first tap only switches panels; no field is checked until the second tap.
        if (isFirst) {
            teacherLayout1.setVisibility(View.GONE);
            teacherLayout2.setVisibility(View.VISIBLE);
            submit.setText("提交");
            isFirst = false;
        } else {
            String nameString = name.getText().toString();
            String ageString = age.getText().toString();
            String experienceString = experience.getText().toString();
            String phone = contact.getText().toString();
            String addreString = address.getText().toString();
            String priceMin = minPrice.getText().toString();
            String priceMax = maxPrice.getText().toString();
            // Strips the year, month and day characters, so a text such as "1990年05月03日" would
            // become "19900503"; experience is reduced the same way below.
            ageString = ageString.replace("年", "");
            ageString = ageString.replace("月", "");
            ageString = ageString.replace("日", "");
            String school = graduate.getText().toString();
            experienceString = experienceString.replace("年", "")
                    .replace("月", "").replace("日", "");
            String teach = teachobject.getText().toString();
            // Checks run in this order and the first failure shows its message and stops, so one
            // tap reports one problem, even for a field on the now hidden first panel.
            if (imageData == null) {
                alertMessage("老师头像不能为空!");
            } else if (nameString.equals("")) {
                alertMessage("老师名字不能为空!");
            } else if (ageString.equals("")) {
                alertMessage("年龄不能为空!");
            } else if (experienceString.equals("")) {
                alertMessage("授课经验不能为空!");
            } else if (teach.equals("")) {
                alertMessage("授课对象不能为空!");
            } else if (phone.equals("")) {
                alertMessage("联系方式不能为空!");
            } else if (addreString.equals("")) {
                alertMessage("请填入地址或选取地址!");
            } else if (priceMin.equals("") || priceMax.equals("")) {
                alertMessage("输入授课价格!");
            } else if (school.equals("")) {
                alertMessage("请填入毕业院校");
            } else if (firstFile == null && secondFile == null && thirdFile == null && fourthFile == null) {
                alertMessage("请上传你的资质照片");
            } else {
                // gender + "" sends "true" or "false". The progress dialog opens after the call,
                // and appendTeacherSuccess or appendTeacherError closes it.
                appendTeacherService.appendTeacher(nameString, gender + "",
                        ageString, experienceString, type, phone, addreString,
                        longitude, latitude, priceMin, priceMax, way,
                        graduate.getText().toString(), remark.getText()
                                .toString(), imageData, firstFile, secondFile,
                        thirdFile, fourthFile);
                showProgressDialog();
            }
        }
    }

    /**
     * 点击男  老师
     */
    @Click(R.id.gender1)
    public void gender1Click() {
        // Same selection styling as the "1" branch of setText: gender1 gets the accent color and
        // the on icon, and gender2 gets gray and the off icon.
        gender = true;
        gender1.setTextColor(getResources().getColor(R.color.jacinth));
        gender2.setTextColor(getResources().getColor(R.color.main_gray));
        Drawable drawable = getResources().getDrawable(R.mipmap.teach_way_on);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        gender1.setCompoundDrawables(drawable, null, null, null);
        Drawable drawable2 = getResources().getDrawable(R.mipmap.teach_way_off);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
                drawable2.getMinimumHeight());
        gender2.setCompoundDrawables(drawable2, null, null, null);
    }

    /**
     * 点击女  老师
     */
    @Click(R.id.gender2)
    public void gender2Click() {
        // Mirror of gender1Click, selecting gender2 and setting gender to false.
        gender = false;
        gender2.setTextColor(getResources().getColor(R.color.jacinth));
        gender1.setTextColor(getResources().getColor(R.color.main_gray));
        Drawable drawable3 = getResources().getDrawable(R.mipmap.teach_way_off);
        drawable3.setBounds(0, 0, drawable3.getMinimumWidth(),
                drawable3.getMinimumHeight());
        gender1.setCompoundDrawables(drawable3, null, null, null);
        Drawable drawable4 = getResources().getDrawable(R.mipmap.teach_way_on);
        drawable4.setBounds(0, 0, drawable4.getMinimumWidth(),
                drawable4.getMinimumHeight());
        gender2.setCompoundDrawables(drawable4, null, null, null);

    }

    /**
     * 点击学生上门授课
     */
    @Click(R.id.teach_way1)
    public void way1Click() {
        // Each of the three way handlers stores its code ("2", "3" or "0") and restyles all three
        // options, so only the tapped one shows the on icon and accent color.
        way = "2";
        teach_way_icon1.setBackgroundResource(R.mipmap.teach_way_on);
        teach_way_icon2.setBackgroundResource(R.mipmap.teach_way_off);
        teach_way_icon3.setBackgroundResource(R.mipmap.teach_way_off);
        teachway1.setTextColor(getResources().getColor(R.color.jacinth));
        teachway2.setTextColor(getResources().getColor(R.color.thin_gray1));
        teachway3.setTextColor(getResources().getColor(R.color.thin_gray1));

    }

    /**
     * 点击老师上门授课
     */
    @Click(R.id.teach_way2)
    public void way2Click() {
        // Selects the second option with code "3".
        way = "3";
        teach_way_icon1.setBackgroundResource(R.mipmap.teach_way_off);
        teach_way_icon2.setBackgroundResource(R.mipmap.teach_way_on);
        teach_way_icon3.setBackgroundResource(R.mipmap.teach_way_off);
        teachway1.setTextColor(getResources().getColor(R.color.thin_gray1));
        teachway2.setTextColor(getResources().getColor(R.color.jacinth));
        teachway3.setTextColor(getResources().getColor(R.color.thin_gray1));
    }

    /**
     * 点击教师和学生同意时间授课
     */
    @Click(R.id.teach_way3)
    public void way3Click() {
        // Selects the third option with code "0", which is also the initial value of way.
        way = "0";
        teach_way_icon1.setBackgroundResource(R.mipmap.teach_way_off);
        teach_way_icon2.setBackgroundResource(R.mipmap.teach_way_off);
        teach_way_icon3.setBackgroundResource(R.mipmap.teach_way_on);
        teachway1.setTextColor(getResources().getColor(R.color.thin_gray1));
        teachway2.setTextColor(getResources().getColor(R.color.thin_gray1));
        teachway3.setTextColor(getResources().getColor(R.color.jacinth));
    }

    /**
     * 点击示例图
     */
    @Click(R.id.explain)
    public void explainClick() {
        // Opens the example-photo screen; nothing comes back from it.
        Intent intent = new Intent();
        intent.setClass(mContext, PhotoExplainActivity.class);
        startActivity(intent);
    }

    /**
     * 点击头像
     */
    @Click(R.id.headIcon)
    public void headIconClick() {
        // Recreates the popup if it is missing, although initView already builds one.
        if (iconPopup == null) {
            iconPopup = new ChooseImageIconPopup(this);
        }
        // The name set here is the key onActivityResult later reads through PHOTO_FILE_NAME to
        // choose the slot, so it must be set before show. All five image handlers anchor the popup
        // at headIcon.
        iconPopup.setImageName("head.jpg");
        iconPopup.show(headIcon);
    }

    /**
     * 点击第一个图片框
     */
    @Click(R.id.first)
    public void firstClick() {
        if (iconPopup == null) {
            iconPopup = new ChooseImageIconPopup(this);
        }
        // "first.jpg" sends the returned image to firstFile and the first view; the next three
        // handlers do the same for their own slots.
        iconPopup.setImageName("first.jpg");
        iconPopup.show(headIcon);
    }

    /**
     * 点击第二个图片框
     */
    @Click(R.id.second)
    public void secondClick() {
        if (iconPopup == null) {
            iconPopup = new ChooseImageIconPopup(this);
        }
        iconPopup.setImageName("second.jpg");
        iconPopup.show(headIcon);
    }

    /**
     * 点击第三个图片框
     */
    @Click(R.id.third)
    public void thirdClick() {
        if (iconPopup == null) {
            iconPopup = new ChooseImageIconPopup(this);
        }
        iconPopup.setImageName("third.jpg");
        iconPopup.show(headIcon);
    }

    /**
     * 点击第四个图片框
     */
    @Click(R.id.fourth)
    public void fourthClick() {
        if (iconPopup == null) {
            iconPopup = new ChooseImageIconPopup(this);
        }
        iconPopup.setImageName("fourth.jpg");
        iconPopup.show(headIcon);
    }

    /**
     * 点击授课对象
     */
    @Click(R.id.teachobject)
    public void teachobjectClick() {
        // Hides the soft keyboard before showing the dropdown.
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus can return null when no view has focus, so the keyboard is hidden only
        // when there is a focused view whose window token can be used.
        if (getCurrentFocus() != null) {
            im.hideSoftInputFromWindow(getCurrentFocus()
                    .getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Built once at full screen width and focusable. Outside touches dismiss it, and a
        // PopupWindow handles those only when it has a background drawable.
        if (popupWindow == null) {
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            popupWindow = new PopupWindow(dropDownView, metric.widthPixels,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOutsideTouchable(true);
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            popupWindow.setBackgroundDrawable(dw);
        }
        // Shown each time at the bottom center of the R.id.main view, reusing the same popup.
        popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                0);
    }

    /**
     * 选择时间
     */
    @Click(R.id.age)
    public void ageClick() {
        // Created with the handler and DATE_BORN, so the chosen date ends up in the age field.
        if (ageDatePicker == null) {
            ageDatePicker = new DatePickerDialog(mContext, handler, DATE_BORN, "出生日期");
        }
        ageDatePicker.showDialog();
    }

    @Click(R.id.experience)
    public void experienceClick() {
        // Created with DATE_TEACH, so the handler routes the chosen date to experience.
        if (experienceDatePicker == null) {
            experienceDatePicker = new DatePickerDialog(mContext, handler, DATE_TEACH, "授课起始日期");
        }
        experienceDatePicker.showDialog();
    }

    /*
     * 回调拍照
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatch is by request code. The map result needs data to be non-null, so a cancelled
        // pick leaves the address and coordinates as they were.
        if (requestCode == CHOOES_MAP && data != null) {
            address.setText(data.getStringExtra("address"));
            latitude = data.getStringExtra("latitude");
            longitude = data.getStringExtra("longitude");
        } else if (requestCode == iconPopup.PHOTO_REQUEST_GALLERY) {
            if (data != null
                    && data.getStringExtra("imagePath") != null) {
                try {
                    if (iconPopup.PHOTO_FILE_NAME.equals("head.jpg")) {
                        // The avatar's result returns under PHOTO_REQUEST_CLIP, and only that
                        // branch sets imageData.
                        Intent intent = new Intent(mContext, ClipActivity.class);
                        intent.putExtra("imagePath", data.getStringExtra("imagePath"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        startActivityForResult(intent, iconPopup.PHOTO_REQUEST_CLIP);
                    } else if (iconPopup.PHOTO_FILE_NAME.equals("first.jpg")) {
                        firstFile = new File(data.getStringExtra("imagePath"));
                        GlideUtil.loadBookImage(mContext, firstFile.toString(), first);
                    } else if (iconPopup.PHOTO_FILE_NAME.equals("second.jpg")) {
                        secondFile = new File(data.getStringExtra("imagePath"));
                        GlideUtil.loadBookImage(mContext, secondFile.toString(), second);
                    } else if (iconPopup.PHOTO_FILE_NAME.equals("third.jpg")) {
                        thirdFile = new File(data.getStringExtra("imagePath"));
                        GlideUtil.loadBookImage(mContext, thirdFile.toString(), third);
                    } else if (iconPopup.PHOTO_FILE_NAME.equals("fourth.jpg")) {
                        fourthFile = new File(data.getStringExtra("imagePath"));
                        GlideUtil.loadBookImage(mContext, fourthFile.toString(), fourth);
                    }

                } catch (Exception e) {

                }
            }
        } else if (requestCode == iconPopup.PHOTO_REQUEST_CLIP) {
            // Clip result: the cropped bytes arrive in the "bitmap" extra. A null decode skips the
            // avatar update, the file write and getToken.
            if (data != null) {
                byte[] b = data.getByteArrayExtra("bitmap");
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = false;
                opt.inPurgeable = true;
                opt.inSampleSize = 4;
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                if (bitmap != null) {
                    try {
                        if (iconPopup.PHOTO_FILE_NAME.equals("head.jpg")) {
                            imageData = iconPopup.tempFile;
                            // Width and height both 0 mean headIcon has not been measured yet, so
                            // the avatar dimension is used as a square target size instead.
                            if (headIcon.getWidth() == 0
                                    && headIcon.getHeight() == 0) {
                                int size = getResources()
                                        .getDimensionPixelOffset(
                                                R.dimen.user_big_avater_size);
                                headIcon.setImageBitmap(BitMapManage
                                        .resizeImage(bitmap, size, size));
                            } else {
                                headIcon.setImageBitmap(BitMapManage
                                        .resizeImage(bitmap,
                                                headIcon.getWidth(), headIcon
                                                        .getHeight()));
                            }
                        }
                        // Writes the cropped bytes over the popup's tempFile, so the file
                        // imageData points to holds the cropped image. The stream closes in
                        // finally even when write throws.
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(iconPopup.tempFile);
                            fos.write(b);
                        } finally {
                            if (fos != null) {
                                fos.close();
                            }
                        }
                        // Reached only after the write succeeded, since an IOException jumps to
                        // the catch and is logged.
                        getToken();
                    } catch (IOException e) {
                        LogUtils.outException(e);
                    }
                }
            }
        } else if (requestCode == iconPopup.PHOTO_REQUEST_CAREMA) {
            // Camera result: the photo is read from the popup's imageUri. inSampleSize 4 decodes
            // each side at a quarter, so a 4000 by 3000 shot becomes about 1000 by 750.
            if (iconPopup.hasSdcard()) {
                // A cancelled capture leaves every slot unchanged.
                if (resultCode != RESULT_CANCELED) {
                    try {
                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        opt.inJustDecodeBounds = false;
                        opt.inPurgeable = true;
                        opt.inSampleSize = 4;
                        InputStream in = getContentResolver().openInputStream(
                                iconPopup.imageUri);
                        Bitmap bitmap;
                        try {
                            bitmap = BitmapFactory.decodeStream(in, null, opt);
                        } finally {
                            if (in != null) {
                                in.close();
                            }
                        }
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 10, baos);
                        // The bitmap returned by digreeBitmap, given tempFile's path, replaces the
                        // decoded one and is then written over tempFile at JPEG quality 100.
                        bitmap = BitMapManage.digreeBitmap(bitmap,
                                iconPopup.tempFile.getPath());
                        FileOutputStream outputStream = new FileOutputStream(
                                iconPopup.tempFile);
                        try {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                                    outputStream);
                        } finally {
                            outputStream.close();
                        }
                        // The avatar goes on to ClipActivity using the rewritten tempFile path;
                        // the four photo slots take tempFile itself and show it with Glide.
                        if (iconPopup.PHOTO_FILE_NAME.equals("head.jpg")) {
                            Intent intent = new Intent(mContext, ClipActivity.class);
                            intent.putExtra("imagePath", iconPopup.tempFile.getPath());
                            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            startActivityForResult(intent, iconPopup.PHOTO_REQUEST_CLIP);
                        } else if (iconPopup.PHOTO_FILE_NAME.equals("first.jpg")) {
                            firstFile = iconPopup.tempFile;
                            GlideUtil.loadBookImage(mContext, iconPopup.tempFile.getPath(), first);
                        } else if (iconPopup.PHOTO_FILE_NAME.equals("second.jpg")) {
                            secondFile = iconPopup.tempFile;
                            GlideUtil.loadBookImage(mContext, iconPopup.tempFile.getPath(), second);
                        } else if (iconPopup.PHOTO_FILE_NAME.equals("third.jpg")) {
                            thirdFile = iconPopup.tempFile;
                            GlideUtil.loadBookImage(mContext, iconPopup.tempFile.getPath(), third);
                        } else if (iconPopup.PHOTO_FILE_NAME.equals("fourth.jpg")) {
                            fourthFile = iconPopup.tempFile;
                            GlideUtil.loadBookImage(mContext, iconPopup.tempFile.getPath(), fourth);
                        }

                    } catch (Exception e) {
                        // Any failure while reading, transforming or writing is logged and the
                        // user is asked to retry; a slot is set only after the file is written.
                        LogUtils.outException(e);
                        alertMessage("图片处理失败，请重试！");
                    }
                }
            } else {
                alertMessage("未找到存储卡，无法存储照片！");
            }
        } else if (requestCode == iconPopup.PHOTO_REQUEST_CUT) {
            // Cut result: the image at imageUri becomes the avatar only when PHOTO_FILE_NAME
            // equals "photo_file_name.jpg".
            if (data != null) {
                if (data != null) {
                    try {
                        InputStream in = getContentResolver().openInputStream(
                                iconPopup.imageUri);
                        Bitmap bitmap;
                        try {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            if (in != null) {
                                in.close();
                            }
                        }
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 10, baos);
                        if (iconPopup.PHOTO_FILE_NAME
                                .equals("photo_file_name.jpg")) {
                            imageData = iconPopup.tempFile;
                            headIcon.setImageBitmap(BitMapManage.resizeImage(
                                    bitmap, headIcon.getWidth(), headIcon
                                            .getHeight()));
                        }

                    } catch (Exception e) {
                        LogUtils.outException(e);
                    }
                }
            }
        }
        // The base class still gets every result, after this method's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showInfoSuccess(JSONObject jsonObject) {
        // A state of "0" is the only one that stores anything: the address, phone and email from
        // "data" go into preferences, and the form fields are left alone.
        String state = TypeUtils.getJsonString(jsonObject, "state");
        LogUtils.println("个人入住开始数据成功" + jsonObject);
        if ("0".equals(state)) {
            JSONObject dataJson = TypeUtils.getJsonObject(jsonObject, "data");
            AppSharePreference.storeAddress(TypeUtils.getJsonString(dataJson,
                    "Address"));
            // setText reads the stored phone once in initView, so a number stored here fills
            // contact only if it was stored before that read.
            AppSharePreference.storePhoneNumber(TypeUtils.getJsonString(
                    dataJson, "PhoneNo"));
            AppSharePreference.storeEmail(TypeUtils.getJsonString(dataJson,
                    "Email"));
        }
    }

    @Override
    public void showInfooError(String error) {
        // A failed profile load is only logged, and the form stays usable with whatever was
        // prefilled.
        LogUtils.println("个人入住开始数据失败" + error);
    }

    @Override
    protected void onDestroy() {
        // Closes the progress dialog, the dropdown and any open date picker so none is left
        // showing after the activity is destroyed.
        super.onDestroy();
        cancelProgressDialog();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (ageDatePicker != null && ageDatePicker.isShowing()) {
            ageDatePicker.cancelDialog();
        }
        if (experienceDatePicker != null && experienceDatePicker.isShowing()) {
            experienceDatePicker.cancelDialog();
        }
    }

    @Override
    public void onClick(View v) {
        // The options live only inside dropDownView, which is shown through popupWindow, so
        // popupWindow has been built before any of these cases can run.
        switch (v.getId()) {
            case R.id.teachObject0:
                // The first four options copy their own label into teachobject and store their
                // code in type.
                teachobject.setText(((TextView) v).getText().toString());
                type = "0";
                popupWindow.dismiss();
                break;
            case R.id.teachObject1:
                teachobject.setText(((TextView) v).getText().toString());
                type = "1";
                popupWindow.dismiss();
                break;
            case R.id.teachObject2:
                teachobject.setText(((TextView) v).getText().toString());
                type = "2";
                popupWindow.dismiss();
                break;
            case R.id.teachObject3:
                teachobject.setText(((TextView) v).getText().toString());
                type = "3";
                popupWindow.dismiss();
                break;
            case R.id.teachObject4:
                // The fifth option only closes the popup, keeping the previous choice and code.
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * 老师入住的接口
     */
    @Override
    @UiThread
    public void appendTeacherSuccess(JSONObject jsonObject) {
        // The server message is shown whatever the state. The activity finishes only when "state"
        // is "0"; otherwise the form stays open with its input.
        LogUtils.println("老师入驻成功" + jsonObject.toString());
        // @UiThread makes this callback run on the main thread, so it can close the dialog and
        // show the message whatever thread the service answers on.
        cancelProgressDialog();
        String state = TypeUtils.getJsonString(jsonObject, "state");
        String messge = TypeUtils.getJsonString(jsonObject, "message");
        alertMessage(messge);
        if ("0".equals(state)) {
            finish();
        }
    }

    @Override
    @UiThread
    public void appendTeacherError(String error) {
        // The progress dialog closes and the error is only logged; no message reaches the user,
        // and the form stays filled so submit can be tapped again.
        cancelProgressDialog();
        LogUtils.println("老师入驻失败" + error.toString());
    }

}
