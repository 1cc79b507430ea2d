/*
 * Posts a text-and-image message to Weibo as soon as the activity starts. onCreate reads the
 * imagePath, URL and message extras and has ImageLoader place the image into a standalone
 * ImageView. It then builds a WeiboMultiMessage from that view's bitmap and the text, and sends it
 * through the Weibo SDK, using the token stored in UserSession when there is one. The SDK's answer
 * returns through handleWeiboResponse, either in onCreate after recreation or in onNewIntent, and
 * onResponse turns the error code into a toast. loadImageView must run before shareContent, since
 * createImageObject reads the drawable that the loader set.
 */
package com.lorritix.piano.sina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorritix.piano.session.UserSession;
import com.lorritix.piano.util.ImageLoader;
import com.lorritix.pianostave.R;
import com.bumptech.glide.Glide;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.constant.WBConstants;

public class SinaShareActivity extends Activity implements IWeiboHandler.Response{
    
    private String appKey = "YOUR_WEIBO_APP_KEY";
    private String redirectUrl = "http://www.redirect.example";
    private String scope = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";
    private IWeiboShareAPI shareApi;
    private ImageView imageView;
    private ImageLoader imageLoader;
    private int screenWidth;
    private String imagePath,url,message;
    private Context context;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        imagePath = getIntent().getStringExtra("imagePath");
        url = getIntent().getStringExtra("URL");
        message = getIntent().getStringExtra("message");
        context = this;
        imageLoader = new ImageLoader(Glide.with(this));
        imageLoader.init();
        imageView = new ImageView(context);
        
        // The share API is created and registered before any response is handled or request sent,
        // and both later steps use this instance.
        shareApi = WeiboShareSDK.createWeiboAPI(this, appKey);   //创建shareApi
        shareApi.registerApp();
        // Only a recreated activity checks its launching intent for a pending response; a fresh
        // launch goes straight to sharing.
        if (savedInstanceState != null) {
            shareApi.handleWeiboResponse(getIntent(), this);
        }
        loadImageView();
            shareContent(); 
        
    }
    
    private void loadImageView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels; // 获取分辨率宽
        // The image is loaded into an ImageView that is not placed in any layout; it only serves
        // as the source of the bitmap for the message.
        imageLoader.displayImage(imagePath, imageView);
    }

    private void shareContent() {
        WeiboMultiMessage wmsg = new WeiboMultiMessage();// 创建微博消息
        wmsg.textObject = createTextObject();
        wmsg.imageObject = createImageObject();
                
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the transaction id, so each request carries a
        // distinct value.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = wmsg;
        
        AuthInfo authInfo = new AuthInfo(this, appKey, redirectUrl, scope);
        // With no stored token, an empty string is passed and the request still goes out together
        // with authInfo.
        String token = "";
        if (UserSession.getInstance().getWeiboToken() != null) {
            token = UserSession.getInstance().getWeiboToken();
        }
        shareApi.sendRequest(this, request, authInfo, token,
                new ShareRequestListener(SinaShareActivity.this));
    }

    private TextObject createTextObject() {
        TextObject textObject = new TextObject();
        // The two parts are joined with no separator, so message "Hear this " and url "u" give
        // "Hear this u". A missing extra becomes the text "null".
        textObject.text = message + url;
        return textObject;
    }

    private ImageObject createImageObject() {
        ImageObject imageObject = new ImageObject();
        // The drawable must be a BitmapDrawable. A null drawable or a different drawable type
        // throws here and stops the share.
        imageObject.setImageObject(((BitmapDrawable) imageView.getDrawable())
                .getBitmap());
        return imageObject;
    }

    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The SDK parses the intent and calls back onResponse on this activity.
        shareApi.handleWeiboResponse(intent, this); // 当应用被唤醒时，
        // handleWeiboResponse(intent)方法返回
    }
    
    @Override
    public void onResponse(BaseResponse baseResp) {
        // Only OK, cancel and fail produce a toast; any other code is ignored.
        switch (baseResp.errCode) {
        case WBConstants.ErrorCode.ERR_OK:
            Toast.makeText(context, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
            break;
        case WBConstants.ErrorCode.ERR_CANCEL:
            Toast.makeText(context, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
            break;
        case WBConstants.ErrorCode.ERR_FAIL:
            Toast.makeText(context, 
                    getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg, 
                    Toast.LENGTH_LONG).show();
            break;
        }
    }

}
