/*
 * Converts a JSON array of activity entries into an ArrayList of ActionInfo, creating one object
 * per element in array order and filling it from that element's string values.
 */
package com.lorritix.pianostave.transform.find;

import com.lorritix.pianostave.bean.ActionInfo;
import com.lorritix.pianostave.utils.TypeUtils;

import java.util.ArrayList;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class JsonToActionInfo {

    public static ArrayList<ActionInfo> toActionInfoList(JSONArray dataList){
        ArrayList<ActionInfo> actionInfoList = new ArrayList<>();
        for (int i=0;i<TypeUtils.getJsonArraySize(dataList);i++){
            JSONObject temp = TypeUtils.getJsonObject(dataList,i);
            ActionInfo activityListBean = new ActionInfo();
            // ActionInfo's fields are assigned directly, not through setters, and all seven,
            // including the participant count and status, are read as strings from the JSON key
            // that has the same name as the field.
            activityListBean.ID = TypeUtils.getJsonString(temp,"ID");
            activityListBean.Title = TypeUtils.getJsonString(temp,"Title");
            activityListBean.CoverImage = TypeUtils.getJsonString(temp,"CoverImage");
            activityListBean.NumberOfParticipants = TypeUtils.getJsonString(temp,"NumberOfParticipants");
            activityListBean.Tag = TypeUtils.getJsonString(temp,"Tag");
            activityListBean.Status = TypeUtils.getJsonString(temp,"Status");
            activityListBean.Link = TypeUtils.getJsonString(temp,"Link");
            actionInfoList.add(activityListBean);
        }
        return actionInfoList;
    }

}
