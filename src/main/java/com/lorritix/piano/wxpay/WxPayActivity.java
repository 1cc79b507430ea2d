/*
 * Shows a screen with one pay button. onCreate inflates the layout, builds an IWXAPI from appId,
 * and gives the button a WxPayClickListener holding this activity.
 */
package com.lorritix.piano.wxpay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.lorritix.pianostave.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxPayActivity extends Activity {

	private String appId = "YOUR_WX_APP_ID";
	private String apiKey = "YOUR_WX_API_KEY";
	
	private IWXAPI wxApi ;
	
	private Button payButton ;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_wxpay);
        
        // The API object is tied to this activity's context and to appId.
        wxApi = WXAPIFactory.createWXAPI(this, appId);
        
        payButton = (Button)findViewById(R.id.wxpay);
        payButton.setOnClickListener(new WxPayClickListener(this));
    }
    
}
