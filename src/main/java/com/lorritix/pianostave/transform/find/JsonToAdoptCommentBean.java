/*
 * Converts teacher review JSON into AdoptCommentBean objects. The array overload fetches each
 * element and passes it to the single-object overload, which reads identity, comment, flag, score
 * and date values into a new bean. Its keys differ from the ones JsonToFindSelectBean uses for the
 * same bean type, so each parser fits only its own response shape.
 */
package com.lorritix.pianostave.transform.find;

import com.lorritix.pianostave.bean.AdoptCommentBean;
import com.lorritix.pianostave.utils.TypeUtils;

import java.util.ArrayList;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class JsonToAdoptCommentBean {
    public static ArrayList<AdoptCommentBean> toAdoptCommentBean(JSONArray reviews){
        ArrayList<AdoptCommentBean> adoptCommentBeans = new ArrayList<>();
        // The bound here comes from TypeUtils.getListSize, not from getJsonArraySize as in the
        // other parsers.
        for (int i = 0;i<TypeUtils.getListSize(reviews);i++){
            JSONObject tempAdopt = TypeUtils.getJsonObject(reviews,i);
            AdoptCommentBean mAdoptCommentBean = toAdoptCommentBean(tempAdopt);
            // Only elements whose fetched JSON object is non-null are added to the result.
            if (tempAdopt!=null){
                adoptCommentBeans.add(mAdoptCommentBean);
            }
        }
        return adoptCommentBeans;
    }

    /**
     * json to AdoptCommentBean
     */
    public static AdoptCommentBean toAdoptCommentBean(JSONObject tempAdopt){
        AdoptCommentBean mAdoptCommentBean = new AdoptCommentBean();
        mAdoptCommentBean.setTeacherID(TypeUtils.getJsonString(tempAdopt,"TeacherId"));
        mAdoptCommentBean.setTeacherName(TypeUtils.getJsonString(tempAdopt,"TeacherName"));
        mAdoptCommentBean.setAvatarCover(TypeUtils.getJsonString(tempAdopt,"TeacherAvatar"));
        mAdoptCommentBean.setIsAuth(TypeUtils.getJsonBoolean(tempAdopt,"IsTeacherAuth"));
        mAdoptCommentBean.setComment(TypeUtils.getJsonString(tempAdopt,"Comment"));
        mAdoptCommentBean.setIsAdopt(TypeUtils.getJsonBoolean(tempAdopt,"IsAdopt"));
        // Score1 feeds the overall score, and Score2 to Score5 feed the four aspect scores in
        // order, each read as an integer.
        mAdoptCommentBean.setAllScore(TypeUtils.getJsonInteger(tempAdopt,"Score1"));
        //唱歌
        mAdoptCommentBean.setVoiceScore(TypeUtils.getJsonInteger(tempAdopt,"Score2"));
        //节奏
        mAdoptCommentBean.setRhythmScore(TypeUtils.getJsonInteger(tempAdopt,"Score3"));
        //速度
        mAdoptCommentBean.setSpeedScore(TypeUtils.getJsonInteger(tempAdopt,"Score4"));
        mAdoptCommentBean.setProficiencyScore(TypeUtils.getJsonInteger(tempAdopt,"Score5"));
        //最终得分
        mAdoptCommentBean.setExpressiveScore(TypeUtils.getJsonInteger(tempAdopt,"FinalScore"));

        // The ReviewDate long is stored as the allot expire time, while JsonToFindSelectBean fills
        // that field from AllotExpireTime.
        mAdoptCommentBean.setAllotExpireTime(TypeUtils.getJsonLong(tempAdopt,"ReviewDate"));
        mAdoptCommentBean.setHasMarkImage(TypeUtils.getJsonBoolean(tempAdopt,"HasMarkImage"));
        mAdoptCommentBean.setGraduatedFrom(TypeUtils.getJsonString(tempAdopt,"GraduatedFrom"));
        mAdoptCommentBean.settAccountId(TypeUtils.getJsonString(tempAdopt,"TAccountId"));
        return mAdoptCommentBean;
    }
}
