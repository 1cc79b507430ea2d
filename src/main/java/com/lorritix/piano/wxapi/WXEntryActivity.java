/*
 * Sends one share request to WeChat and reports its result. onCreate reads the URL, NUM and
 * message extras, creates and registers an IWXAPI, and passes NUM to one of four share methods.
 * Each method builds a SendMessageToWX.Req carrying a webpage or text object for a chat or the
 * timeline, sends it and finishes. WeChat's reply reaches the activity through api.handleIntent in
 * onCreate or onNewIntent, which calls onResp, and onResp shows a toast naming the outcome and
 * finishes.
 */
package com.lorritix.piano.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.lorritix.piano.activity.MediaScrollViewActivity;
import com.lorritix.pianostave.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	
	private IWXAPI api;
	private String url;
	private String appId = "YOUR_WECHAT_APP_ID";
   private String shareUrl = "http://203.0.113.10:8012/record.aspx?rid=CD02188642F64B95B9E2C1AC596D74FF1411542505";
   private String shareType;
   private Context context;
   private String message ;
    
    /**
     * Builds the transaction id from the type and the current time in milliseconds: type "text" at
     * time 1234 gives "text1234", and a null type gives "1234". Two calls with the same type in
     * the same millisecond produce equal ids.
     */
    private String buildTransaction(final String type) {
    	return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 分享文本消息至微信好友
     * 
     * @param text  文本内容
     */
    public void shareText(final String text, final String title) {
    	// The text is the message body and title goes into the description; the request targets a
    	// chat session, and the activity finishes right after sending without waiting for onResp.
    	WXTextObject textObj = new WXTextObject();
    	textObj.text = text;

    	WXMediaMessage msg   = new WXMediaMessage();
    	msg.mediaObject = textObj;
    	msg.description = title;

    	SendMessageToWX.Req req = new SendMessageToWX.Req();
    	req.transaction = buildTransaction("text");
    	req.message     = msg;
    	req.scene       = SendMessageToWX.Req.WXSceneSession;
    	api.sendReq(req);        
    	finish();
    }
    
    /**
     * 分享网页至微信好友
     * 
     * @param label  未使用
     * @param summary     未使用
     * @param url  URL链接地址
     * @param description   描述
     */
    public void shareWebpage(String label, String summary, final String url,
    								final String description) {
    	// 初始化一个WXWebpageObject对象
    	WXWebpageObject webpage = new WXWebpageObject();
    	webpage.webpageUrl = url;

    	// 用WXWebpageObject对象初始化一个WXMediaMessage对象
    	WXMediaMessage msg = new WXMediaMessage(webpage);
    	// This chat variant sets only the description, while the timeline variant below sets the
    	// title instead.
    	msg.description = description;

    	
    	// 构造一个Req
    	SendMessageToWX.Req req = new SendMessageToWX.Req();
    	req.transaction = buildTransaction("webpage");// transaction字段用于唯一标识一个请求
    	req.message     = msg;
    	req.scene       = SendMessageToWX.Req.WXSceneSession;

    	// 调用api接口发送数据到微信
    	api.sendReq(req);
    	finish();
    }
    /**
     * Works like shareText except that the request targets the timeline scene.
     */
    public void shareTextToTimeline(final String text, final String title) {
       	WXTextObject textObj = new WXTextObject();
    	textObj.text = text;

    	WXMediaMessage msg   = new WXMediaMessage();
    	msg.mediaObject = textObj;
    	msg.description = title;
    	

    	SendMessageToWX.Req req = new SendMessageToWX.Req();
    	req.transaction = buildTransaction("text");
    	req.message     = msg;
    	req.scene       = SendMessageToWX.Req.WXSceneTimeline;
    	api.sendReq(req);
        finish();
    }

    /**
     * 分享网页至微信朋友圈
     * 
     * @param label  未使用
     * @param summary     未使用
     * @param url  URL链接地址
     * @param title   网页标题
     */
    public void shareWebpageToTimeline(String label, String summary, final String url, final String title) {
    	// 初始化一个WXWebpageObject对象
    	WXWebpageObject webpage = new WXWebpageObject();
    	webpage.webpageUrl = url;
    	
    	// 用WXWebpageObject对象初始化一个WXMediaMessage对象
    	WXMediaMessage msg = new WXMediaMessage(webpage);
    	// Only the title is set on this message; it carries no description.
    	msg.title       = title;
    	
    	
    	// 构造一个Req
    	SendMessageToWX.Req req = new SendMessageToWX.Req();
    	req.transaction = buildTransaction("webpage");// transaction字段用于唯一标识一个请求
    	req.message     = msg;
    	req.scene       = SendMessageToWX.Req.WXSceneTimeline;
    	
    	// 调用api接口发送数据到微信
    	api.sendReq(req);
        finish();
    }
     /**
      * resultState starts at 1 in every new instance, so onCreate takes the share branch; onResp
      * sets it to 2 after a success or a cancel.
      */
     int resultState = 1;

     @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_weixin);
            url = getIntent().getStringExtra("URL");
            shareType = getIntent().getStringExtra("NUM");
            context = this;
            message = getIntent().getStringExtra("message");
                if(resultState == 2){
                }else if(resultState== 1) {
                api = WXAPIFactory.createWXAPI(this, appId, false);
                api.registerApp(appId);   
                // A missing WeChat app only produces a short toast; the share below is still
                // attempted.
                if(api.isWXAppInstalled() == false){
                    Toast.makeText(context, "微信未安装", Toast.LENGTH_SHORT).show();
                }    
                // 0/1: 网页至好友/朋友圈, 2/3: 文本至好友/朋友圈
                if(shareType!=null){
                	// NUM must be a decimal integer: a non-numeric value makes parseInt throw
                	// NumberFormatException, and numbers outside 0 to 3 send nothing and leave the
                	// activity running. Types 2 and 3 pass message as both the text and the title.
                	if(Integer.parseInt(shareType)==0){
                     shareWebpage("123", "123", url, message);
                    }else if(Integer.parseInt(shareType)==1){
                    	shareWebpageToTimeline("123", "123", url, message);
                    }else if(Integer.parseInt(shareType)==2){
                    	shareText(message, message);
                    }else if(Integer.parseInt(shareType)==3){
                    	shareTextToTimeline(message, message);
                    }
                }else{
                	// Without a NUM extra nothing is sent and the activity finishes at once.
                	finish();
                }
                }
            // handleIntent passes any WeChat request or response carried by the launching intent
            // to onReq or onResp.
            api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
            super.onNewIntent(intent);
            // setIntent keeps getIntent returning the newest intent before that intent is handed
            // to handleIntent.
            setIntent(intent);
            api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
            // Success and cancel set resultState to 2; every branch then shows a long toast with
            // the outcome and finishes.
            String result = "";
            
            switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                    result = "发送成功";
                    resultState = 2;
                    
                    break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = "取消";
                    resultState = 2;
                    // Only a cancel opens MediaScrollViewActivity before the activity finishes.
                    startActivity(new Intent(this,MediaScrollViewActivity.class));
                    finish();
                    break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = "发送失败";
                    break;
            default:
                    result = "出现异常";
                    break;
            }
             
            Toast.makeText(this, result, Toast.LENGTH_LONG).show();
            finish();
    }
    
    
}
