/*
 * Holds an account's login or profile response: state and message text, an int status with STATE_
 * constants for its codes, identity and profile fields, and a permission string split into a list.
 * Most fields are private with accessors, while the profile fields and pList are public and can be
 * written directly.
 */
package com.lorritix.pianostave.bean;

public class UserInfo {
	/**
	 * Starts at -1, which matches none of the STATE_ constants, so an unset value differs from
	 * success (0) and from each failure code.
	 */
	private int intState = -1;
	
	public static final int STATE_SUCCESS = 0;
	public static final int STATE_EMPTY_GOLD = -6;
	public static final int STATE_HAVE_TO_BUY = -8;	//必须付费
	
	public static final int STATE_SECKILL_END = -10;// 秒杀时间已过
	public static final int STATE_SECKILL_ZERO = -11;// 商品已被抢完
	public static final int STATE_SECKILL_OUTTIMES = -12;// 你已经兑换过一次商品，不可再兑换。
	private String state = "";
	private String message = "";
	private String accountid = "";// 用户ID
	private String data = "";
	/**
	 * Unlike the other private strings, remark and the four fields declared last start as null,
	 * not the empty string.
	 */
	private String remark = null;
	private String accountName = "";
	private String token = "";
	private String isVerify = "";
	private String uavatar = "";

	public String currentTime = "";
	public String totalStaffNum = "";
	public String recordCount = "";
	public String RealName = "";
	public String PhoneNo = "";
	public String Email = "";
	public String Gender = "";
	public String Address = "";
	public String userStated = "";
	public String HxAccount = "";
	
	
	private String goldbean;
	private String isFirstLogin;
	private String inviteCode;
	private String permissions;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getAccountid() {
		return accountid;
	}

	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getIsVerify() {
		return isVerify;
	}

	public void setIsVerify(String isVerify) {
		this.isVerify = isVerify;
	}

	public String getUavatar() {
		return uavatar;
	}

	public void setUavatar(String uavatar) {
		this.uavatar = uavatar;
	}

	public String getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}

	public String getTotalStaffNum() {
		return totalStaffNum;
	}

	public void setTotalStaffNum(String totalStaffNum) {
		this.totalStaffNum = totalStaffNum;
	}

	public String getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(String recordCount) {
		this.recordCount = recordCount;
	}

	public String getGoldbean() {
		return goldbean;
	}

	public void setGoldbean(String goldbean) {
		this.goldbean = goldbean;
	}

	/**
	 * Returns the stored text rather than a boolean, so callers must compare its content.
	 */
	public String isFirstLogin() {
		return isFirstLogin;
	}

	public void setFirstLogin(String isFirstLogin) {
		this.isFirstLogin = isFirstLogin;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public String getPermissions() {
		return permissions;
	}

	public void setPermissions(String permissions) {
		this.permissions = permissions;

		// Rebuilds pList on every call; for example, "read,write" gives ["read","write"], and
		// because split drops trailing empty entries, "a,b," gives two items. A null argument is
		// still stored in permissions, then the split throws NullPointerException and pList keeps
		// its old value.
		pList = permissions.split(",");
	}

	/**
	 * Stays null until setPermissions runs; because it is public, it can also be replaced
	 * directly, and then it no longer matches permissions.
	 */
	public String[] pList;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getIntState() {
		return intState;
	}

	public void setIntState(int intState) {
		this.intState = intState;
	}

}
