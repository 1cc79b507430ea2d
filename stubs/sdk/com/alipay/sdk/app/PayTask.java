// Stands in for the Alipay SDK's PayTask: no payment is made; pay() answers as for a payment the
// user did not complete (status 6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={支付未完成};result={}";
    }
}
