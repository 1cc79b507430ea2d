/*
 * Converts JSONArrays of tag records into TagBean lists, one per element in array order. toTagBans
 * reads ID, Tag, Category, H5 and TagID. toTopicsTagBans reads only ID, Tag and Category, so its
 * beans keep TagBean's defaults for H5 and TagID.
 */
package com.lorritix.pianostave.transform.find;

import com.lorritix.pianostave.bean.TagBean;
import com.lorritix.pianostave.utils.TypeUtils;

import java.util.ArrayList;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class JsonToTagBean {
	public static ArrayList<TagBean> toTagBans(JSONArray jsonArray) {
		ArrayList<TagBean> tagBeans = new ArrayList<>();

		for (int i = 0; i < TypeUtils.getListSize(jsonArray); i++) {
			JSONObject tempTag = TypeUtils.getJsonObject(jsonArray, i);
			TagBean mTagBean = new TagBean();
			// ID is read as an integer while TagID is read as a string, and the two are stored in
			// separate fields.
			mTagBean.setId(TypeUtils.getJsonInteger(tempTag, "ID"));
			mTagBean.setTag(TypeUtils.getJsonString(tempTag, "Tag"));
			mTagBean.setCategory(TypeUtils.getJsonInteger(tempTag, "Category"));
			mTagBean.setH5(TypeUtils.getJsonString(tempTag, "H5"));
			mTagBean.setTagID(TypeUtils.getJsonString(tempTag, "TagID"));
			tagBeans.add(mTagBean);
		}
		return tagBeans;
	}

	public static ArrayList<TagBean> toTopicsTagBans(JSONArray conventionalTopics) {
		ArrayList<TagBean> tagBeans = new ArrayList<>();

		for (int i = 0; i < TypeUtils.getListSize(conventionalTopics); i++) {
			JSONObject tempTag = TypeUtils.getJsonObject(conventionalTopics, i);
			TagBean mTagBean = new TagBean();
			mTagBean.setId(TypeUtils.getJsonInteger(tempTag, "ID"));
			mTagBean.setTag(TypeUtils.getJsonString(tempTag, "Tag"));
			mTagBean.setCategory(TypeUtils.getJsonInteger(tempTag, "Category"));
			tagBeans.add(mTagBean);
		}
		return tagBeans;
	}
}
