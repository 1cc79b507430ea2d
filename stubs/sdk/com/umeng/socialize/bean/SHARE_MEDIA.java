// Stands in for U-Share's SHARE_MEDIA: the platforms the app offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, SINA, WEIXIN, WEIXIN_CIRCLE
}
