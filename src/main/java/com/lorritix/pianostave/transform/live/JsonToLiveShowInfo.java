/*
 * Turns arrays of live-show JSON entries into lists of LiveShowInfo beans, one bean per element,
 * in array order. The three static converters share one loop: they fetch each element by index
 * through TypeUtils, copy selected keys into the bean's string fields, and keep the element's full
 * JSON text in jsonObjectStr. They differ only in which keys feed the fields. The first picks the
 * id key from VideoStatus, the second always uses RoomId, and the playback converter reads
 * replay-specific keys and fixes the status to "R". No state is kept between calls.
 */
package com.lorritix.pianostave.transform.live;

import com.lorritix.pianostave.bean.LiveShowInfo;
import com.lorritix.pianostave.utils.TypeUtils;

import java.util.ArrayList;

import net.sf.json.JSONObject;

/**
 * 功能：json对象-->LiveShow 对象转化工具
 */
public class JsonToLiveShowInfo {

    /**
     * Converts a list that mixes live and replayed shows; an empty array gives an empty list. The
     * array size is asked for again on every pass of the loop.
     */
    public static ArrayList<LiveShowInfo> toLiveShowInfoList(net.sf.json.JSONArray liveListData) {
        ArrayList<LiveShowInfo> liveShowInfos = new ArrayList<LiveShowInfo>();
        for (int i = 0; i < TypeUtils.getJsonArraySize(liveListData); i++) {
            JSONObject liveshowObject = TypeUtils.getJsonObject(liveListData, i);
            LiveShowInfo liveShowInfo = new LiveShowInfo();
            // VideoStatus is read before Id because it decides which key holds the id.
            liveShowInfo.VideoStatus = TypeUtils.getJsonString(liveshowObject, "VideoStatus");
            // The test ignores case and accepts null. "r" or "R" selects ReplayId, while any other
            // value, or a null status, falls through to RoomId.
            if ("R".equalsIgnoreCase(liveShowInfo.VideoStatus)) {
                //是回放
                liveShowInfo.Id = TypeUtils.getJsonString(liveshowObject, "ReplayId");
            } else {
                liveShowInfo.Id = TypeUtils.getJsonString(liveshowObject, "RoomId");
            }
            liveShowInfo.RoomSubject = TypeUtils.getJsonString(liveshowObject, "RoomSubject");
            liveShowInfo.StartTime = TypeUtils.getJsonString(liveshowObject, "StartDateTime");
            liveShowInfo.EndTime = TypeUtils.getJsonString(liveshowObject, "EndDateTime");
            liveShowInfo.RoomImage = TypeUtils.getJsonString(liveshowObject, "RoomImage");
            liveShowInfo.DateLoop = TypeUtils.getJsonString(liveshowObject, "DateLoop", "");
            liveShowInfo.HostIsV = TypeUtils.getJsonString(liveshowObject, "HostIsV");
            liveShowInfo.HostImage = TypeUtils.getJsonString(liveshowObject, "HostImage");
            liveShowInfo.HostName = TypeUtils.getJsonString(liveshowObject, "HostName");
            liveShowInfo.RoomDescription = TypeUtils.getJsonString(liveshowObject, "RoomDescription");
            // Keeps the whole serialized entry, so keys not copied into the fields above stay
            // available to whoever holds the bean.
            liveShowInfo.jsonObjectStr = liveshowObject.toString();
            liveShowInfos.add(liveShowInfo);
        }
        return liveShowInfos;
    }

    /**
     * Same as toLiveShowInfoList except that the id always comes from RoomId, even when
     * VideoStatus is "R", and the fields are read in a different order with no effect on the
     * result.
     */
    public static ArrayList<LiveShowInfo> toLiveShowInfoList2(net.sf.json.JSONArray liveListData) {
        ArrayList<LiveShowInfo> liveShowInfos = new ArrayList<LiveShowInfo>();
        for (int i = 0; i < TypeUtils.getJsonArraySize(liveListData); i++) {
            JSONObject liveshowObject = TypeUtils.getJsonObject(liveListData, i);
            LiveShowInfo liveShowInfo = new LiveShowInfo();
            liveShowInfo.Id = TypeUtils.getJsonString(liveshowObject, "RoomId");
            liveShowInfo.RoomSubject = TypeUtils.getJsonString(liveshowObject, "RoomSubject");
            liveShowInfo.StartTime = TypeUtils.getJsonString(liveshowObject, "StartDateTime");
            liveShowInfo.EndTime = TypeUtils.getJsonString(liveshowObject, "EndDateTime");
            liveShowInfo.RoomImage = TypeUtils.getJsonString(liveshowObject, "RoomImage");
            liveShowInfo.DateLoop = TypeUtils.getJsonString(liveshowObject, "DateLoop", "");
            liveShowInfo.VideoStatus = TypeUtils.getJsonString(liveshowObject, "VideoStatus");
            liveShowInfo.HostName = TypeUtils.getJsonString(liveshowObject, "HostName");
            liveShowInfo.HostIsV = TypeUtils.getJsonString(liveshowObject, "HostIsV");
            liveShowInfo.HostImage = TypeUtils.getJsonString(liveshowObject, "HostImage");
            liveShowInfo.RoomDescription = TypeUtils.getJsonString(liveshowObject, "RoomDescription");
            liveShowInfo.jsonObjectStr = liveshowObject.toString();
            liveShowInfos.add(liveShowInfo);
        }
        return liveShowInfos;
    }

    /**
     * Builds beans from replay entries by mapping their own key names onto the live-show fields:
     * ReplayId to Id, OutDescription to RoomSubject, LiveTime and LiveTimeEnd to the start and end
     * times, OutImage to RoomImage and InnerDescription to RoomDescription.
     */
    public static ArrayList<LiveShowInfo> toPlayBack(net.sf.json.JSONArray liveListData) {
        ArrayList<LiveShowInfo> liveShowInfos = new ArrayList<LiveShowInfo>();
        for (int i = 0; i < TypeUtils.getJsonArraySize(liveListData); i++) {
            JSONObject playBackObject = TypeUtils.getJsonObject(liveListData, i);
            LiveShowInfo liveShowInfo = new LiveShowInfo();
            liveShowInfo.Id = TypeUtils.getJsonString(playBackObject, "ReplayId");
            liveShowInfo.RoomSubject = TypeUtils
                    .getJsonString(playBackObject, "OutDescription");
            liveShowInfo.StartTime = TypeUtils.getJsonString(playBackObject, "LiveTime");
            liveShowInfo.EndTime = TypeUtils.getJsonString(playBackObject, "LiveTimeEnd");
            liveShowInfo.RoomImage = TypeUtils.getJsonString(playBackObject, "OutImage");
            liveShowInfo.DateLoop = TypeUtils.getJsonString(playBackObject, "DateLoop", "");
            // Set to the constant rather than read from the entry, matching the value
            // toLiveShowInfoList tests to treat an entry as a replay.
            liveShowInfo.VideoStatus = "R";
            liveShowInfo.HostName = TypeUtils.getJsonString(playBackObject, "HostName");
            liveShowInfo.HostIsV = TypeUtils.getJsonString(playBackObject, "HostIsV");
            liveShowInfo.HostImage = TypeUtils.getJsonString(playBackObject, "HostImage");
            liveShowInfo.RoomDescription = TypeUtils.getJsonString(playBackObject, "InnerDescription");
            liveShowInfo.jsonObjectStr = playBackObject.toString();
            liveShowInfos.add(liveShowInfo);
        }
        return liveShowInfos;
    }

}
