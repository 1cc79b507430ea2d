/*
 * Converts a JSON array of user comments into an ArrayList of CommentInfo, one per element in
 * array order.
 */
package com.lorritix.pianostave.transform.find;

import com.lorritix.pianostave.bean.CommentInfo;
import com.lorritix.pianostave.utils.TypeUtils;

import java.util.ArrayList;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Json转类列表
 */

public class JsonToCommentInfo {

    public static ArrayList<CommentInfo> toCommentInfos(JSONArray dataList){

        ArrayList<CommentInfo> commentInfos = new ArrayList<>();

        for(int i=0;i<TypeUtils.getJsonArraySize(dataList);i++){
            JSONObject temp = TypeUtils.getJsonObject(dataList,i);
            CommentInfo commentInfo = new CommentInfo();
            // The JSON ID becomes the comment ID and AccountName becomes the displayed user name;
            // AccountID is kept as its own field, and ParentName and City are copied as strings.
            commentInfo.setCommentID(TypeUtils.getJsonString(temp,"ID"));
            commentInfo.setUserName(TypeUtils.getJsonString(temp,"AccountName"));
            commentInfo.setUserHead(TypeUtils.getJsonString(temp,"UserAvatar"));
            commentInfo.setUserCommentContent(TypeUtils.getJsonString(temp,"Comment"));
            // CreateDate is read as a long for the comment time, not as a string.
            commentInfo.setUserCommentTime(TypeUtils.getJsonLong(temp,"CreateDate"));
            commentInfo.setParentName(TypeUtils.getJsonString(temp,"ParentName"));
            commentInfo.setAccountID(TypeUtils.getJsonString(temp,"AccountID"));
            commentInfo.setCity(TypeUtils.getJsonString(temp,"City"));
            commentInfos.add(commentInfo);
        }
        return commentInfos;
    }

}
