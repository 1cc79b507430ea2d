/*
 * Maps a JSONArray of ranking records to RankBean objects, one per element in array order. Each
 * known key is copied through a RankBean setter using TypeUtils readers. Ranking is read as an
 * integer and IsAuth as a boolean; every other field is kept as a string.
 */
package com.lorritix.pianostave.transform.find;

import com.lorritix.pianostave.bean.RankBean;
import com.lorritix.pianostave.utils.TypeUtils;

import java.util.ArrayList;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class JsonToRankBean {
	public static ArrayList<RankBean> toRankBeanList(JSONArray dataList) {
		ArrayList<RankBean> rankBeans = new ArrayList<>();
		for (int i = 0; i < TypeUtils.getListSize(dataList); i++) {
			JSONObject temp = TypeUtils.getJsonObject(dataList, i);
			RankBean rankBean=new RankBean();
			rankBean.setID(TypeUtils.getJsonString(temp, "ID"));
			// The returned list keeps the array's order. The Ranking value is only stored, never
			// used to sort.
			rankBean.setRanking(TypeUtils.getJsonInteger(temp, "Ranking"));
			rankBean.setTeacherId(TypeUtils.getJsonString(temp, "TeacherId"));
			rankBean.setTeacherName(TypeUtils.getJsonString(temp, "TeacherName"));
			rankBean.setAvatarCover(TypeUtils.getJsonString(temp, "AvatarCover"));
			rankBean.setCity(TypeUtils.getJsonString(temp, "City"));
			rankBean.setIsAuth(TypeUtils.getJsonBoolean(temp, "IsAuth"));
			rankBean.setExperience(TypeUtils.getJsonString(temp, "Experience"));
			rankBean.setCount1(TypeUtils.getJsonString(temp, "Count1"));
			rankBean.setUserID(TypeUtils.getJsonString(temp, "UserID"));
			rankBean.setNickName(TypeUtils.getJsonString(temp, "NickName"));
			rankBean.setUserAvatar(TypeUtils.getJsonString(temp, "UserAvatar"));
			rankBean.setTAccountID(TypeUtils.getJsonString(temp, "TAccountID"));
			rankBeans.add(rankBean);
		}
		
		return rankBeans;
	}
}
