/*
 * Unpacks one live-room response into a LiveRoomInfoPush. It takes state and message from the top
 * level. From the nested data object it takes the publish URL, the room fields under HostRoomData,
 * the video settings under its videoQCloudModel, the host under HostInfo and the gift list under
 * Gifts. Every value is stored as the string TypeUtils returns.
 */
package com.lorritix.pianostave.transform.live;

import com.lorritix.pianostave.bean.LiveRoomInfoPush;
import com.lorritix.pianostave.utils.TypeUtils;

import java.util.HashMap;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class LiveRoomInfoAndURLUtils {

    /**
     * Needs LiveRoomInfoPush to supply ready videoPModel and gifts containers, since this method
     * only adds to them and never creates them.
     */
    public static LiveRoomInfoPush jsonObjectToLiveRoomInfo(JSONObject jsonObject) {
        JSONObject dataJsonObject = TypeUtils.getJsonObject(jsonObject, "data");
        JSONObject hostRoomDataJsonObject = TypeUtils.getJsonObject(dataJsonObject, "HostRoomData");
        JSONObject hostInfoJsonObject = TypeUtils.getJsonObject(dataJsonObject, "HostInfo");
        JSONArray giftsJsonArray = TypeUtils.getJsonArray(dataJsonObject, "Gifts");

        LiveRoomInfoPush liveRoomInfo = new LiveRoomInfoPush();

        liveRoomInfo.PublishUrl = TypeUtils.getJsonString(dataJsonObject, "PublishUrl");

        liveRoomInfo.Id = TypeUtils.getJsonString(hostRoomDataJsonObject, "Id");
        liveRoomInfo.RoomId = TypeUtils.getJsonString(hostRoomDataJsonObject, "RoomId");
        liveRoomInfo.RoomSubject = TypeUtils.getJsonString(hostRoomDataJsonObject,
                "RoomSubject");
        liveRoomInfo.StartTime = TypeUtils.getJsonString(hostRoomDataJsonObject, "StartTime");
        liveRoomInfo.EndTime = TypeUtils.getJsonString(hostRoomDataJsonObject, "EndTime");
        liveRoomInfo.StreamName = TypeUtils.getJsonString(hostRoomDataJsonObject,
                "StreamName");
        liveRoomInfo.VideoStatus = TypeUtils.getJsonString(hostRoomDataJsonObject,
                "VideoStatus");

        // The video settings sit one level deeper, inside HostRoomData; their four keys are copied
        // into videoPModel under the same names.
        JSONObject videoPModelObject = TypeUtils.getJsonObject(hostRoomDataJsonObject, "videoQCloudModel");

        liveRoomInfo.videoPModel.put("videoBitrateMin", TypeUtils.getJsonString(videoPModelObject, "videoBitrateMin"));
        liveRoomInfo.videoPModel.put("videoBitrateMax", TypeUtils.getJsonString(videoPModelObject, "videoBitrateMax"));
        liveRoomInfo.videoPModel.put("videoBitratePIN", TypeUtils.getJsonString(videoPModelObject, "videoBitratePIN"));
        liveRoomInfo.videoPModel.put("HDlevel", TypeUtils.getJsonString(videoPModelObject, "HDlevel"));


        liveRoomInfo.HostName = TypeUtils.getJsonString(hostInfoJsonObject, "HostName");
        // The host image comes from the key "Image", not "HostImage" as in the live-show list
        // converters.
        liveRoomInfo.HostImage = TypeUtils.getJsonString(hostInfoJsonObject, "Image");


        // Each gift becomes its own map with the keys id, price and img, appended in array order;
        // an empty Gifts array adds nothing to gifts.
        for (int i = 0; i < TypeUtils.getJsonArraySize(giftsJsonArray); i++) {
            JSONObject giftObject = TypeUtils.getJsonObject(giftsJsonArray, i);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("id", TypeUtils.getJsonString(giftObject, "id"));
            map.put("price", TypeUtils.getJsonString(giftObject, "price"));
            map.put("img", TypeUtils.getJsonString(giftObject, "img"));
            liveRoomInfo.gifts.add(map);
        }

        // These two come from the outer envelope, not from the data object read above.
        liveRoomInfo.state = TypeUtils.getJsonString(jsonObject, "state");
        liveRoomInfo.message = TypeUtils.getJsonString(jsonObject, "message");

        return liveRoomInfo;
    }

}
