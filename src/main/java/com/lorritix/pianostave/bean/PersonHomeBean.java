/*
 * Holds a person's home page header fields and the list of their media records. The list object is
 * created once and kept for the bean's life: the setter copies entries into it rather than
 * replacing it, and the getter hands out that same live list.
 */
package com.lorritix.pianostave.bean;

import java.util.ArrayList;

public class PersonHomeBean extends BaseBean{
	private String AccountID;
	private String NickName;
	private String UserAvatar;
	private String City;
	private String remark;
	
	
	
	private ArrayList<MediaListInfoBean> mediaListInfoBeans=new ArrayList<MediaListInfoBean>();
	
	
	
	
	public String getAccountID() {
		return AccountID;
	}
	public void setAccountID(String accountID) {
		AccountID = accountID;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getUserAvatar() {
		return UserAvatar;
	}
	public void setUserAvatar(String userAvatar) {
		UserAvatar = userAvatar;
	}
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
	}
	public ArrayList<MediaListInfoBean> getMediaListInfoBeans() {
		return mediaListInfoBeans;
	}
	
	
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * Returns early when given its own list, because clearing first would empty the argument too
	 * and leave nothing to copy. Otherwise it clears and copies the elements, so later changes to
	 * the caller's list do not reach the bean. A null argument throws from addAll after the list
	 * is already cleared.
	 */
	public void setMediaListInfoBeans(ArrayList<MediaListInfoBean> mediaListInfoBeans) {
		if(mediaListInfoBeans==this.mediaListInfoBeans) return;
		if(this.mediaListInfoBeans.size()>0)
		{
			this.mediaListInfoBeans.clear();
		}
		this.mediaListInfoBeans.addAll(mediaListInfoBeans);
	}
	
	
}
