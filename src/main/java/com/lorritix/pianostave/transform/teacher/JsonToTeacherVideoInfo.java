/*
 * Converts a JSON array of teacher video entries into a list of TeacherVideoInfo beans, one per
 * element in array order, by copying fourteen keys into public fields of the same names.
 */
package com.lorritix.pianostave.transform.teacher;

import com.lorritix.pianostave.bean.TeacherVideoInfo;
import com.lorritix.pianostave.utils.TypeUtils;

import java.util.ArrayList;

import net.sf.json.JSONObject;

public class JsonToTeacherVideoInfo {
    /**
     * Returns a new list on each call, and an empty array gives an empty list. The array size is
     * read again on each loop pass, and each element is fetched by index through TypeUtils.
     */
    public static ArrayList<TeacherVideoInfo> toTeacherVideoInfoList(
            net.sf.json.JSONArray dataArray) {
        ArrayList<TeacherVideoInfo> teacherVideoInfos = new ArrayList<TeacherVideoInfo>();
        for (int i = 0; i < TypeUtils.getJsonArraySize(dataArray); i++) {
            JSONObject dataObject = TypeUtils.getJsonObject(dataArray, i);
            TeacherVideoInfo videoInfo = new TeacherVideoInfo();
            videoInfo.VideoID = TypeUtils.getJsonString(dataObject, "VideoID");
            videoInfo.TeacherID = TypeUtils.getJsonString(dataObject, "TeacherID");
            videoInfo.VideoType = TypeUtils.getJsonString(dataObject, "VideoType");
            videoInfo.VideoSummary = TypeUtils.getJsonString(dataObject, "VideoSummary");
            videoInfo.VideoImage = TypeUtils.getJsonString(dataObject, "VideoImage");
            videoInfo.VideoPath = TypeUtils.getJsonString(dataObject, "VideoPath");
            // The price, the counters and the IsFree and IsLike flags are all kept as the strings
            // TypeUtils returns; nothing here parses or checks them.
            videoInfo.VideoUnitPrice = TypeUtils.getJsonString(dataObject, "VideoUnitPrice");
            videoInfo.TotalPV = TypeUtils.getJsonString(dataObject, "TotalPV");
            videoInfo.TotalBuy = TypeUtils.getJsonString(dataObject, "TotalBuy");
            videoInfo.TotalLike = TypeUtils.getJsonString(dataObject, "TotalLike");
            videoInfo.IsFree = TypeUtils.getJsonString(dataObject, "IsFree");
            videoInfo.IsLike = TypeUtils.getJsonString(dataObject, "IsLike");
            videoInfo.Status = TypeUtils.getJsonString(dataObject, "Status");
            videoInfo.CreateDate = TypeUtils.getJsonString(dataObject, "CreateDate");
            teacherVideoInfos.add(videoInfo);
        }
        return teacherVideoInfos;
    }
}
