package com.lorritix.pianostave.activity.user;

import android.content.Intent;
import android.widget.Toast;

import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.OpenActivityManager;

import java.net.URLDecoder;
import java.util.HashMap;

public class JsInterface {
     /**
      * Context for every Intent, Toast and OpenActivityManager call made by the handlers; set by
      * the constructor.
      */
     private BaseActivity  baseActivity;

    public JsInterface(BaseActivity  actvity ) {
        this.baseActivity = actvity;
    }

    private void setContext(BaseActivity actvity){
        this.baseActivity = actvity;
    }


    public boolean jsInterfaceManage(String url) {
        boolean isIntercept=true;
        if (url != null) {
            if (url.contains("js://orderinfo")) {
                orderInfo(url);
            } else if (url.contains("js://openloginform")) {
                openLoginform();
            } else if (url.contains("js://opengusetloginform")) {
                openGusetLoginform();
            } else if (url.contains("js://openVideoDetail")) {
                openVideDetial(url);
            } else if (url.contains("js://openVideoList")) {
                openVideoList(url);
            } else if (url.contains("js://uploadMedia")) {
                // intercepted, but nothing is done with it
            } else if (url.contains("js://systemMessage")) {// 站内信
                openActivityManager(url);
            } else {
                 isIntercept=false; //if JS inteface不拦截，返回false；
            }
        }
        return isIntercept;
    }




    private void orderInfo(String url) {
        String orderId = "";
        String type = "";
        url = URLDecoder.decode(url);
        // The ? is escaped because split takes a regex; a url without ? yields one element and the
        // method returns.
        String[] urlFirst = url.split("\\?");
        if (urlFirst.length < 2) {
            return;
        }
        String[] urlSecond = urlFirst[1].split("&");
        for (int i = 0; i < urlSecond.length; i++) {
            String[] urlThridString = urlSecond[i].split("=");
            if (urlThridString.length < 2) {
                continue;
            }
            if (urlThridString[0].equals("orderid")) {
                if (!(urlThridString[1].equals("undefined"))) {
                    orderId = urlThridString[1];
                }

            }
            if (urlThridString[0].equals("type")) {
                if (!(urlThridString[1].equals("undefined"))) {
                    type = urlThridString[1];
                }

            }
        }
        if (type.equals("1")) {

        }

    }

    /**
     * 打开登录页面
     */
    private void openLoginform() {

        Intent intent = new Intent(baseActivity,
                UserLoginActivity_.class);


        baseActivity.startActivity(intent);

    }

    /**
     * 打开游客模式下账户绑定界面
     */
    private void openGusetLoginform() {
        Intent intent = new Intent(baseActivity,
                BindingActivity_.class);
        baseActivity.startActivity(intent);
    }

    /**
     * Builds a key/value map from the query, where a key with no = maps to an empty string: a&b=2
     * maps a to an empty string and b to 2. A url without ? makes urlFirst[1] throw, which is
     * caught and shown as a short toast.
     */
    private void openVideDetial(String url) {
        try {
            url = URLDecoder.decode(url);
            HashMap<String, String> detial = new HashMap<String, String>();
            String[] urlFirst = url.split("\\?");
            String[] urlSecond = urlFirst[1].split("&");
            for (int i = 0; i < urlSecond.length; i++) {
                String[] urlThridString = urlSecond[i].split("=");
                if (urlThridString.length > 1) {
                    detial.put(urlThridString[0], urlThridString[1]);
                } else {
                    detial.put(urlThridString[0], "");
                }
            }
        } catch (Exception e) {
            Toast.makeText(baseActivity, "解析出错", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parses the query the same way as openVideDetial, with the same toast on a url that has no ?.
     */
    private void openVideoList(String url) {
        try {
            url = URLDecoder.decode(url);
            HashMap<String, String> detial = new HashMap<String, String>();
            String[] urlFirst = url.split("\\?");
            String[] urlSecond = urlFirst[1].split("&");
            for (int i = 0; i < urlSecond.length; i++) {
                String[] urlThridString = urlSecond[i].split("=");
                if (urlThridString.length > 1) {
                    detial.put(urlThridString[0], urlThridString[1]);
                } else {
                    detial.put(urlThridString[0], "");
                }
            }
        } catch (Exception e) {
            Toast.makeText(baseActivity, "解析出错", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Unlike the other handlers, this one decodes each key and value after splitting, so %26 or
     * %3D inside a value stays data: action=x&parameters=a%3D1 gives parameters a=1. Errors are
     * logged rather than shown.
     */
    private void openActivityManager(String url) {
        try {
            String actionAsName = "";
            String parameters = "";
            String title = "";
            HashMap<String, String> detial = new HashMap<String, String>();
            String[] urlFirst = url.split("\\?");
            String[] urlSecond = urlFirst[1].split("&");
            for (int i = 0; i < urlSecond.length; i++) {
                String[] urlThridString = urlSecond[i].split("=");
                if (urlThridString.length > 1) {
                    detial.put(URLDecoder.decode(urlThridString[0]), URLDecoder.decode(urlThridString[1]));
                } else {
                    detial.put(URLDecoder.decode(urlThridString[0]), "");
                }
            }
            // With no action key this is null, and null is what OpenActivityManager receives;
            // parameters and title fall back to empty strings.
            actionAsName = detial.get("action");
            if (detial.containsKey("parameters")) {
                parameters = detial.get("parameters");
            }
            if (detial.containsKey("title")) {
                title = detial.get("title");
            }
            OpenActivityManager.openActivity(baseActivity, "", actionAsName,
                    parameters, title);
        } catch (Exception e) {
            LogUtils.outException(e);
        }
    }
}
