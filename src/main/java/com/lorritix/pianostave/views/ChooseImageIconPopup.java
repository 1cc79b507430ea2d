/*
 * Shows a bottom-anchored dialog with camera, picker and cancel choices, and starts the chosen
 * activity for a result. The three TextViews route their clicks to onClick, which closes the
 * dialog before launching anything. Before a launch, the target file is stored in tempFile, and on
 * the camera path also in imageUri. These are public fields, left for the host to read together
 * with the matching public request code.
 */
package com.lorritix.pianostave.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.gallery.GalleryActivity;
import com.lorritix.pianostave.utils.LogUtils;

import java.io.File;

public class ChooseImageIconPopup implements OnClickListener {
    private Dialog dialog;
    private TextView camera, photo, cancel;
    /**
     * Must be an Activity, because every launch casts it to Activity to call
     * startActivityForResult; any other Context throws ClassCastException.
     */
    private Context mContext;

    public ChooseImageIconPopup(Context mContext) {
        this.mContext = mContext;
        this.dialog = new Dialog(mContext, R.style.dialog);
        setRootViewId();

    }


    /**
     * 拍照，相册回调id
     */
    public int PHOTO_REQUEST_GALLERY = 1001;
    /**
     * Results come back to the hosting Activity with one of these codes. The camera path uses
     * 1002, and both picker paths use 1001.
     */
    public int PHOTO_REQUEST_CAREMA = 1002;
    public int PHOTO_REQUEST_CUT = 1003;
    public int PHOTO_REQUEST_CLIP = 1004;
    // 图片保存的文件
    public File tempFile;
    // 照相机拍照得到的图片
    public Uri imageUri;

    /**
     * Name of the file under the external storage root that each later launch targets. Change it
     * through setImageName before the user clicks.
     */
    public String PHOTO_FILE_NAME = "head_icon.jpg";

    /**
     * 设置root布局
     */
    public void setRootViewId() {
        // 获取Dialog布局
        dialog.setContentView(R.layout.dialog_headimage);
        // Outside taps leave the dialog open; only a button, cancel or the back key closes it.
        dialog.setCanceledOnTouchOutside(false);

        // 获取自定义Dialog布局中的控件
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        camera = (TextView) dialog.findViewById(R.id.camera);
        photo = (TextView) dialog.findViewById(R.id.image);
        cancel = (TextView) dialog.findViewById(R.id.close);


        camera.setOnClickListener(this);
        photo.setOnClickListener(this);
        cancel.setOnClickListener(this);

    }

    public void setImageName(String name) {
        PHOTO_FILE_NAME = name;
    }

    /**
     * The parentView argument is ignored; the dialog always appears at the bottom of its own
     * window.
     */
    public void show(View parentView) {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void cancel() {
        dialog.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dialog.cancel();
                break;

            case R.id.image:
                dialog.cancel();
                // tempFile is set here without checking storage state, and imageUri keeps its
                // previous value. The in-app GalleryActivity is launched rather than the system
                // picker.
                tempFile = new File(Environment.getExternalStorageDirectory(),
                        PHOTO_FILE_NAME);
                Intent intent = null;
                intent = new Intent(mContext, GalleryActivity.class);
                ((Activity) mContext).startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                break;
            case R.id.camera:
                dialog.cancel();
                camera();
                break;
            default:
                break;
        }
    }

    // 调用相册获取图片
    public void gallery() {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // 判断存储卡是否可以用，可用进行存储
        if (hasSdcard()) {
            tempFile = new File(Environment.getExternalStorageDirectory(),
                    PHOTO_FILE_NAME);
            imageUri = Uri.fromFile(tempFile);
            LogUtils.println("图片地址" + imageUri);
        }

        ((Activity) mContext).startActivityForResult(intent,
                PHOTO_REQUEST_GALLERY);
    }

    public void camera() {
        // 判断存储卡是否可以用，可用进行存储
        // 激活相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The output Uri is added only when external storage is mounted, so the full photo goes to
        // tempFile. Otherwise tempFile and imageUri keep earlier values and the camera gets no
        // output location.
        if (hasSdcard()) {
            // 下面这句指定调用相机拍照后的照片存储的路径
            tempFile = new File(Environment.getExternalStorageDirectory(),
                    PHOTO_FILE_NAME);
            imageUri = Uri.fromFile(tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        }

        ((Activity) mContext).startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
    }

    public boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(
                Environment.getExternalStorageState());
    }

}
