/*
 * Converts a JSON array of course entries into a list of CourseDetailInfo beans, one per element
 * in array order, filling each bean through its setters. Every value, including the course counts,
 * is passed on as a string without parsing.
 */
package com.lorritix.pianostave.transform.teacher;

import com.lorritix.pianostave.bean.CourseDetailInfo;
import com.lorritix.pianostave.utils.TypeUtils;

import java.util.ArrayList;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class JsonToCourseDetailInfo {

    /**
     * Returns a new list on each call, and an empty array yields an empty list. The array size is
     * read again on every loop pass, and each element is fetched by index through TypeUtils.
     */
    public static ArrayList<CourseDetailInfo> toCourseDetailInfoList(JSONArray array){
        ArrayList<CourseDetailInfo> resultArrayList = new ArrayList<CourseDetailInfo>();
        for (int i = 0; i < TypeUtils.getJsonArraySize(array); i++) {
            CourseDetailInfo courseDetailInfo=new CourseDetailInfo();
            JSONObject tempJsonObject = TypeUtils.getJsonObject(array,i);
            courseDetailInfo.setCourseID(TypeUtils.getJsonString(tempJsonObject,"CourseID"));
            courseDetailInfo.setDate(TypeUtils.getJsonString(tempJsonObject,"Date"));
            courseDetailInfo.setStartTime(TypeUtils.getJsonString(tempJsonObject,"StartTime"));
            courseDetailInfo.setEndTime(TypeUtils.getJsonString(tempJsonObject,"EndTime"));
            courseDetailInfo.setName(TypeUtils.getJsonString(tempJsonObject,"Name"));
            courseDetailInfo.setPhoneNo(TypeUtils.getJsonString(tempJsonObject, "PhoneNo"));
            courseDetailInfo.setTeachWay(TypeUtils.getJsonString(tempJsonObject, "TeachWay"));
            courseDetailInfo.setAddress(TypeUtils.getJsonString(tempJsonObject, "Address"));
            // TotalCourse and RemainderCourse stay strings here, so any arithmetic on them has to
            // parse them first.
            courseDetailInfo.setTotalCourse(TypeUtils.getJsonString(tempJsonObject, "TotalCourse"));
            courseDetailInfo.setRemainderCourse(TypeUtils.getJsonString(tempJsonObject, "RemainderCourse"));
            courseDetailInfo.setStatus(TypeUtils.getJsonString(tempJsonObject, "Status"));
            resultArrayList.add(courseDetailInfo);
        }
        return resultArrayList;
    }
}
