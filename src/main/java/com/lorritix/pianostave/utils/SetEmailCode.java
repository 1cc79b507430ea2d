/*
 * Displays a check code image from a JSON response: loadData hides the text view, shows the image
 * view, Base64-decodes the "data" string through StringToBase64Code and sets the decoded bitmap.
 * The bitmap is kept in codeBitmap so that the next loadData or close() recycles it.
 */
package com.lorritix.pianostave.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.sf.json.JSONObject;

public class SetEmailCode {
   
    TextView findpwd_email_getcheck_code_text;
    ImageView findpwd_email_codeimage;

    public SetEmailCode(TextView findpwd_email_getcheck_code_text,ImageView findpwd_email_codeimage) {
        this.findpwd_email_getcheck_code_text = findpwd_email_getcheck_code_text;
        this.findpwd_email_codeimage = findpwd_email_codeimage;
    }

    Bitmap codeBitmap;

    public void loadData(JSONObject jsonObject) {
        String strImage = TypeUtils.getJsonString(jsonObject, "data");
        LogUtils.println("邮箱验证码成功" + jsonObject.toString());

        findpwd_email_getcheck_code_text.setVisibility(View.GONE);
        findpwd_email_codeimage.setVisibility(View.VISIBLE);

        byte[] data = StringToBase64Code.parseCheckCodeImage(strImage);
        // The views are already switched at this point, so on a null result the image view stays
        // visible with whatever image it had.
        if (data == null) {
            return;
        }
        try {
            if (codeBitmap != null && !codeBitmap.isRecycled()) {
                codeBitmap.recycle();
            }
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
        }
        // decodeByteArray yields null for bytes that aren't an image, including the empty array
        // from an empty string, which leaves the view with no image.
        codeBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        findpwd_email_codeimage.setImageBitmap(codeBitmap);

    }

    public void close() {
        try {
            if (codeBitmap != null && !codeBitmap.isRecycled()) {
                codeBitmap.recycle();
            }
        } catch (Exception e) {
            ErrorUtils.outErrorLog(e);
        }
    }
}
