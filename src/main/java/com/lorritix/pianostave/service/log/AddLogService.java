/*
 * Declares a logging contract whose addLog takes page, target and type strings, plus named
 * constants for callers to pass as those values; as interface fields they are implicitly public,
 * static and final.
 */
package com.lorritix.pianostave.service.log;

public interface AddLogService {
    //广告banner1
    String APP_ADVERTISE1 = "AppAdvertise1";
    //广告banner2
    String APP_ADVERTISE2 = "AppAdvertise2";
    //直播banner列表项
    String BANNER_INFO = "BannerInfo";
    //appactivity
    String APP_ACTIVITY = "AppActivity";
    //在线微信广告
    String ONLINE_WEIXIN_AD = "OnlineWeixinAd";
    //广场首页
    String PLAZA_INDEX = "PlazaIndex";
    //在线乐谱
    String ONLINE_BOOK = "OnlineBook";
    /**
     * Each constant's value is its own name in camel case, so the logged text matches the code.
     */
    String LOCAL_BOOK_DETAIL = "LocalBookDetail";
    String ROOM_LIST1 = "RoomList1";
    String ROOM_LIST1_MORE = "RoomList1More";
    String ROOM_LIST7 = "RoomList7";
    String ROOM_LIST2 = "RoomList2";
    String ROOM_LIST3 = "RoomList3";
    String ROOM_LIST4 = "RoomList4";
    String ROOM_LIST5 = "RoomList5";
    String ROOM_LIST6 = "RoomList6";
    String ROOM_LIST8 = "RoomList8";

    void addLog(String page,String target,String type);
}
