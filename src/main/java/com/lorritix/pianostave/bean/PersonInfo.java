/*
 * Holds a user's profile values, such as address, avatar, nicknames, coin balance, real name,
 * phone, email and gender, as private String fields with getters and setters. The fields line up
 * with the keys of the "data" sample above. Nothing is parsed or checked: gender stays as its text
 * code, for example "0" or "1", and the coin balance stays a string, so any arithmetic or
 * comparison is left to the caller.
 */
package com.lorritix.pianostave.bean;

/*
 *     "data":{
      "Address":--用户的地址
      "UserAvatar":--用户头像
      "NickName":--用户昵称
      "GoldBean":--用户学币,
      "RealName":--用户真实名称,
      "PhoneNo":--用户联系电话,
      "Email":--用户邮箱,
      "RechargeAmount":--用户充值金额,
      "Gender":--用户别，0为女孩，1为男孩,
      "AccountName":--用户姓名
 */
public class PersonInfo {
	/**
	 * Every field starts null and each setter stores its argument unchanged, including null or
	 * empty text.
	 */
	private  String Address;
	private  String UserAvatar;
	private  String NickName;
	private  String GoldBean;
	private  String RealName;
	private  String PhoneNo;
	private  String Email;
	private  String Gender;
	private  String AccountName;
	
	
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getUserAvatar() {
		return UserAvatar;
	}
	public void setUserAvatar(String userAvatar) {
		UserAvatar = userAvatar;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getGoldBean() {
		return GoldBean;
	}
	public void setGoldBean(String goldBean) {
		GoldBean = goldBean;
	}
	public String getRealName() {
		return RealName;
	}
	public void setRealName(String realName) {
		RealName = realName;
	}
	public String getPhoneNo() {
		return PhoneNo;
	}
	public void setPhoneNo(String phoneNo) {
		PhoneNo = phoneNo;
	}
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public String getGender() {
		return Gender;
	}
	public void setGender(String gender) {
		Gender = gender;
	}
	public String getAccountName() {
		return AccountName;
	}
	public void setAccountName(String accountName) {
		AccountName = accountName;
	}
	
	
}
