/*
 * Converts a JSON array into SfInfo objects, one per element in array order, each built from the
 * element's ID, Name, Size, Desc and Url strings.
 */
package com.lorritix.pianostave.transform.book;

import com.lorritix.pianostave.bean.SfInfo;
import com.lorritix.pianostave.utils.TypeUtils;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class JsonToSFInfo {
    public static List<SfInfo> toSfInfo(JSONArray dataList){
        List<SfInfo> sfInfos=new ArrayList<SfInfo>();
        for(int i=0;i< TypeUtils.getJsonArraySize(dataList);i++){
            JSONObject itemData=TypeUtils.getJsonObject(dataList,i);
            // Constructor arguments must stay in this order: ID, Name, Size, Desc, Url.
            SfInfo sfInfo=new SfInfo(TypeUtils.getJsonString(itemData,"ID"),
                    TypeUtils.getJsonString(itemData,"Name"),
                    TypeUtils.getJsonString(itemData,"Size"),
                    TypeUtils.getJsonString(itemData,"Desc"),
                    TypeUtils.getJsonString(itemData,"Url"));
            sfInfos.add(sfInfo);
        }
        return sfInfos;
    }
}
