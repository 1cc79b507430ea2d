/*
 * Converts a JSON array of student comment entries into a list of StudentCommentInfo beans, one
 * per element in array order, copying six string fields through setters.
 */
package com.lorritix.pianostave.transform.teacher;

import com.lorritix.pianostave.bean.StudentCommentInfo;
import com.lorritix.pianostave.utils.TypeUtils;

import java.util.ArrayList;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class JsonToStudentCommentInfo {
    /**
     * Each element is read by index through TypeUtils. The result is a new list that is empty when
     * the array has no elements, and CreateTime is copied as a string without being parsed.
     */
    public static ArrayList<StudentCommentInfo> toStudentCommentInfoList(JSONArray jsonArray){
        ArrayList<StudentCommentInfo> resultArrayList=new ArrayList<StudentCommentInfo>();
        for (int i = 0; i < TypeUtils.getJsonArraySize(jsonArray); i++) {
            JSONObject tempJsonObject = TypeUtils.getJsonObject(jsonArray,i);
            StudentCommentInfo studentCommentInfo = new StudentCommentInfo();
            studentCommentInfo.setCommentID(TypeUtils.getJsonString(tempJsonObject, "CommentID"));
            studentCommentInfo.setStuAccountID(TypeUtils.getJsonString(tempJsonObject, "StuAccountID"));
            studentCommentInfo.setStudentName(TypeUtils.getJsonString(tempJsonObject, "StudentName"));
            studentCommentInfo.setCommentText(TypeUtils.getJsonString(tempJsonObject,"CommentText"));
            studentCommentInfo.setStudentAvatar(TypeUtils.getJsonString(tempJsonObject,"StudentAvatar"));
            studentCommentInfo.setCreateTime(TypeUtils.getJsonString(tempJsonObject,"CreateTime"));
            resultArrayList.add(studentCommentInfo);
        }
        return resultArrayList;
    }
}
