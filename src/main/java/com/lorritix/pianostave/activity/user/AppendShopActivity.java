/*
 * Runs the form for adding a shop. A cover image comes from the photo popup, by gallery or camera.
 * It then passes through ClipActivity, and its bytes end up in the popup's tempFile, which becomes
 * imageData. A location picked in ChooseMapPointActivity fills the address and coordinates.
 * onActivityResult routes each returned result by its request code, and the popup's code
 * constants, tempFile and imageUri are shared state between the popup and this activity. Submit
 * checks the required fields and sends them with the image file path to appendShopService, and the
 * service calls appendShopSuccess or appendShopError.
 */
package com.lorritix.pianostave.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.gallery.ClipActivity;
import com.lorritix.pianostave.service.user.iview.IAppendShopView;
import com.lorritix.pianostave.service.user.userimpl.AppendShopImpl;
import com.lorritix.pianostave.service.user.userservice.AppendShopService;
import com.lorritix.pianostave.utils.BitMapManage;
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
 * 追加店铺
 */
@EActivity(R.layout.activity_append_shop)
public class AppendShopActivity extends BaseActivity implements IAppendShopView {

    @ViewById
    ImageButton back;
    @ViewById
    ImageView headIcon;
    @ViewById
    Button gottoMap;
    @ViewById
    TextView submit;

    @ViewById
    EditText name;
    @ViewById
    EditText contact;
    @ViewById
    EditText address;
    @ViewById
    EditText minPrice;
    @ViewById
    EditText maxPrice;
    @ViewById
    EditText earlyTime;
    @ViewById
    EditText latesTime;
    @ViewById
    EditText rdremark;
    @ViewById
    EditText remark;

    @Bean(AppendShopImpl.class)
    AppendShopService appendShopService;// 追加店铺


    /**
     * Set in initView and used as the context for the ClipActivity intents.
     */
    Context mContext;

    private ChooseImageIconPopup iconPopup;
    /**
     * onActivityResult tests this code before any of the popup's codes, so it must not equal one
     * of them.
     */
    private final int CHOOES_MAP = 107;//  选择地图位置的请求码
    /**
     * The coordinates stay "" unless a map result arrives. A hand-typed address is still submitted
     * with empty coordinates.
     */
    private String latitude = "";//  纬度
    private String longitude = "";//  经度

    /**
     * Null until a clipped or cut image is accepted, and submitClick refuses to send while it is
     * null.
     */
    private File imageData;

    @Override
    @AfterViews
    protected void initView() {
        super.initView();

        // Created eagerly because onActivityResult reads iconPopup's fields without a null check.
        iconPopup = new ChooseImageIconPopup(this);

        mContext = this;

        appendShopService.init(this);
    }

    @Override
    @Click(R.id.back)
    public void backClick() {
        onBackPressed();
    }

    @Click(R.id.headIcon)
    public void headIconClick() {
        if (iconPopup == null) {
            iconPopup = new ChooseImageIconPopup(this);
        }
        // onActivityResult only handles image results when iconPopup.PHOTO_FILE_NAME equals this
        // same name.
        iconPopup.setImageName("photo_file_name.jpg");
        iconPopup.show(headIcon);
    }

    @Click(R.id.gottoMap)
    public void gottoMapClick() {
        Intent intent = new Intent(AppendShopActivity.this, ChooseMapPointActivity.class);
        startActivityForResult(intent, CHOOES_MAP);
    }

    @Click(R.id.submit)
    public void submitClick() {
        // The text is not trimmed, so a field holding only spaces passes the empty checks.
        String nameString = name.getText().toString();
        String phone = contact.getText().toString();
        String addreString = address.getText().toString();
        String priceMin = minPrice.getText().toString();
        String priceMax = maxPrice.getText().toString();
        String startTime = earlyTime.getText().toString();
        String endTime = latesTime.getText().toString();

        // Only the first failing check is shown, in the order cover, name, contact, address, price
        // pair and time pair. Both remark fields are optional.
        if (imageData == null) {
            alertMessage("店铺封面不能为空!");
        } else if (TextUtils.isEmpty(nameString)) {
            alertMessage("店铺名称不能为空!");
        } else if (TextUtils.isEmpty(phone)) {
            alertMessage("联系方式不能为空!");
        } else if (TextUtils.isEmpty(addreString)) {
            alertMessage("请填入地址或选取地址!");
        } else if (TextUtils.isEmpty(priceMin) || TextUtils.isEmpty(priceMax)) {
            alertMessage("输入授课价格!");
        } else if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            alertMessage("请输入营业时间!");
        } else {
            // File.toString gives the file's path, so the service receives the path of the popup's
            // tempFile, not its content. Longitude is passed before latitude.
            appendShopService.appendShop(nameString, phone, addreString, longitude, latitude, priceMin, priceMax, startTime, endTime, rdremark.getText().toString(), remark.getText().toString(), imageData.toString() );
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked, so any returned intent overwrites the address and both
        // coordinates, even with null extras.
        if (requestCode == CHOOES_MAP && data != null) {
            address.setText(data.getStringExtra("address"));
            latitude = data.getStringExtra("latitude");
            longitude = data.getStringExtra("longitude");
        } else if (requestCode == iconPopup.PHOTO_REQUEST_GALLERY) {
            if (data != null && data.getStringExtra("imagePath") != null) {
                try {
                    if (iconPopup.PHOTO_FILE_NAME.equals("photo_file_name.jpg")) {
                        Intent intent = new Intent(mContext, ClipActivity.class);
                        intent.putExtra("imagePath",
                                data.getStringExtra("imagePath"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        startActivityForResult(intent, iconPopup.PHOTO_REQUEST_CLIP);
                    }
                } catch (Exception e) {
                }
            }
        } else if (requestCode == iconPopup.PHOTO_REQUEST_CLIP) {
            // 从剪切图片返回的数据
            if (data != null) {
                // The clipped image comes back as a byte array in the "bitmap" extra. Decoding it
                // here only confirms it is an image and gives the preview.
                byte[] b = data.getByteArrayExtra("bitmap");
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inJustDecodeBounds = false;
                opt.inPurgeable = true;
                opt.inSampleSize = 4;
                // If the bytes cannot be decoded the bitmap is null, and neither imageData nor
                // tempFile changes.
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                if (bitmap != null) {
                    try {
                        if (iconPopup.PHOTO_FILE_NAME.equals("photo_file_name.jpg")) {
                            // imageData points at tempFile before the bytes are written to it.
                            // Both refer to the same file, and it is filled just below.
                            imageData = iconPopup.tempFile;
                            // Before layout the view reports 0×0, so the preview falls back to the
                            // avatar dimension for both width and height.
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
                                                headIcon.getWidth(),
                                                headIcon.getHeight()));
                            }

                        }
                        // The clipped bytes replace tempFile's content, so the file later sent by
                        // path is the clip output.
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(iconPopup.tempFile);
                            fos.write(b);
                        } finally {
                            if (fos != null) {
                                fos.close();
                            }
                        }
                        // Only reached once the file is written. An IOException above skips it and
                        // is only logged.
                        getToken();
                    } catch (IOException e) {
                        LogUtils.outException(e);
                    }
                }
            }
        } else if (requestCode == iconPopup.PHOTO_REQUEST_CAREMA) {
            // Without storage the camera result is dropped and a message is shown.
            if (iconPopup.hasSdcard()) {
                // A cancelled camera shot is ignored.
                if (resultCode != RESULT_CANCELED) {
                    try {
                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        opt.inJustDecodeBounds = false;
                        opt.inPurgeable = true;
                        opt.inSampleSize = 4;
                        // The photo is read from imageUri with inSampleSize 4, which shrinks each
                        // side by four. For example, 4000×3000 decodes as 1000×750.
                        InputStream inputStream = getContentResolver().openInputStream(
                                iconPopup.imageUri);
                        Bitmap bitmap;
                        try {
                            bitmap = BitmapFactory.decodeStream(inputStream, null, opt);
                        } finally {
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        }

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 10, baos);

                        // The result of digreeBitmap replaces the bitmap and is written to
                        // tempFile at quality 100. This happens before ClipActivity is started, so
                        // the clip screen reads the processed file.
                        bitmap = BitMapManage.digreeBitmap(bitmap, iconPopup.tempFile.getPath());
                        FileOutputStream outputStream = new FileOutputStream(iconPopup.tempFile);
                        try {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                                    outputStream);
                        } finally {
                            outputStream.close();
                        }

                        if (iconPopup.PHOTO_FILE_NAME.equals("photo_file_name.jpg")) {
                            Intent intent = new Intent(mContext, ClipActivity.class);
                            intent.putExtra("imagePath", iconPopup.tempFile.getPath());
                            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            startActivityForResult(intent, iconPopup.PHOTO_REQUEST_CLIP);
                        }
                    } catch (Exception e) {
                        LogUtils.outException(e);
                        alertMessage("图片处理失败，请重试！");
                    }
                }
            } else {
                alertMessage("未找到存储卡，无法存储照片！");
            }
        } else if (requestCode == iconPopup.PHOTO_REQUEST_CUT) {
            if (data != null) {
                try {
                    // The cut result decodes imageUri at full size, with no sampling options.
                    InputStream inputStream = getContentResolver().openInputStream(iconPopup.imageUri);
                    Bitmap bitmap;
                    try {
                        bitmap = BitmapFactory.decodeStream(inputStream);
                    } finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    }
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 10, baos);

                    if (iconPopup.PHOTO_FILE_NAME.equals("photo_file_name.jpg")) {
                        imageData = iconPopup.tempFile;
                        // Here the view's current size is used directly, with no fallback for a
                        // 0×0 view.
                        headIcon.setImageBitmap(BitMapManage.resizeImage(bitmap, headIcon.getWidth(), headIcon.getHeight()));
                    }
                } catch (Exception e) {
                    LogUtils.outException(e);
                }
            }
        }
        // Runs after every branch, including unmatched request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 提交成功返回
     *
     * @param jsonObject
     */
    @Override
    @UiThread
    public void appendShopSuccess(JSONObject jsonObject) {
        LogUtils.println("---提交成功" + jsonObject.toString());
        String state = TypeUtils.getJsonString(jsonObject, "state");
        // The server message is shown only for state "0". Any other state closes the screen with
        // no message.
        if ("0".equals(state)) {
            String message = TypeUtils.getJsonString(jsonObject, "message");
            alertMessage(message);
        }
        this.finish();
    }

    /**
     * 提交失败返回
     *
     * @param error
     */
    @Override
    @UiThread
    public void appendShopError(String error) {
        // The screen stays open with the form intact, so the user can submit again.
        alertMessage(error);
        LogUtils.println("---提交失败" + error.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A popup still showing at destroy is cancelled here.
        if (iconPopup != null && iconPopup.isShowing()) {
            iconPopup.cancel();
        }
    }
}
