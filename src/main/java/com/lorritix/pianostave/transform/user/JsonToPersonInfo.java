/*
 * Builds a PersonInfo from a server JSON object by copying nine string fields read by key. As a
 * side effect, it saves the account name to AppSharePreference twice: once as the account name and
 * once as the user name.
 */
package com.lorritix.pianostave.transform.user;

import com.lorritix.pianostave.bean.PersonInfo;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.utils.TypeUtils;

import net.sf.json.JSONObject;

public class JsonToPersonInfo {
	public static PersonInfo toPersonInfo(JSONObject jsonObject) {
		PersonInfo personInfo = new PersonInfo();
		personInfo.setAccountName(TypeUtils.getJsonString(jsonObject,
				"AccountName"));
		// These saves happen before the other fields are read, so the name is stored even if a
		// later field read throws.
		AppSharePreference.storeAccountName(personInfo.getAccountName());
		AppSharePreference.storeUserName(personInfo.getAccountName());
		personInfo.setEmail(TypeUtils.getJsonString(jsonObject, "Email"));
		personInfo.setGender(TypeUtils.getJsonString(jsonObject, "Gender"));
		personInfo.setGoldBean(TypeUtils.getJsonString(jsonObject, "GoldBean"));
		personInfo.setNickName(TypeUtils.getJsonString(jsonObject, "NickName"));
		personInfo.setPhoneNo(TypeUtils.getJsonString(jsonObject, "PhoneNo"));
		personInfo.setRealName(TypeUtils.getJsonString(jsonObject, "RealName"));
		personInfo.setUserAvatar(TypeUtils.getJsonString(jsonObject,
				"UserAvatar"));
		personInfo.setAddress(TypeUtils.getJsonString(jsonObject, "Address"));
		return personInfo;
	}
}
