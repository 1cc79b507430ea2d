/*
 * Builds one TopMessageBean from a single JSON object. ID is read as an integer; Title, Content,
 * OpenWith and ExtendParam are read as strings through TypeUtils. No field is checked here, so
 * what an absent key yields is up to TypeUtils.
 */
package com.lorritix.pianostave.transform.find;

import com.lorritix.pianostave.bean.TopMessageBean;
import com.lorritix.pianostave.utils.TypeUtils;

import net.sf.json.JSONObject;

public class JsonToTopMessageBean {
	public static TopMessageBean toTopMessageBean(JSONObject dataObject) {
		TopMessageBean topMessageBean=new TopMessageBean();
		topMessageBean.setId(TypeUtils.getJsonInteger(dataObject,"ID"));
		topMessageBean.setTitle(TypeUtils.getJsonString(dataObject,"Title"));
		topMessageBean.setContent(TypeUtils.getJsonString(dataObject,"Content"));
		topMessageBean.setOpenWith(TypeUtils.getJsonString(dataObject,"OpenWith"));
		topMessageBean.setExtendParam(TypeUtils.getJsonString(dataObject,"ExtendParam"));
		return topMessageBean;
	}
}
