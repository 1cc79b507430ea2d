/*
 * Decodes Base64 text into the bytes of a check code image.
 */
package com.lorritix.pianostave.utils;

import android.util.Base64;

public class StringToBase64Code {
    public static byte[] parseCheckCodeImage(String imagerString) {
        /**
         * 初始化byte数组 用于返回
         */
        byte[] data = null;
        
        try {
            /**
             * 图片Base64加密后的byte数组
             */
            data = imagerString.getBytes();
            /**
             * 返回空
             */
            if (imagerString.equals("")) {
                // An empty string returns a zero-length array rather than null.
                return data;
            } else {
                data = Base64.decode(data, Base64.DEFAULT);//对Base64加密的byte[]数组进行解密
            }

        } catch (Exception e) {
            LogUtils.outException(e);
            // A null string fails at getBytes and malformed Base64 fails in decode; both end here
            // and give null.
            data = null;
        }
        return data;
    }
}
