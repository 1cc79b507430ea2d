/*
 * Static helpers keep the signed-in account's key values in AppSharePreference: saveUserInfo
 * writes them after login, getUserInfo reads them back into a new UserInfo, and clearUserInfo logs
 * out and then resets the stored values to an anonymous account. The class holds no state of its
 * own; every read and write goes through the preference store.
 */
package com.lorritix.pianostave.bean;

import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.chat.Login;

/**
 * 关于登入账户后，关键字段的存或取
 */public class SaveUserData {
	 /**
     * 保存用户信息
     * @param accountid 账户ID
     * @param token 令牌
     * @param inviteCode 邀请码（不保存）
     * @param userName 用户名
     * @param goldBean 用户学币
     * @param permissions 权限，为 null 时不保存
     * @param uavatar 用户头像URL
     */
	 public static void saveUserInfo(String accountid,String token,String inviteCode, String userName,
	             String goldBean,String permissions,String uavatar) {
		 AppSharePreference.storeAccountid(accountid);
		 AppSharePreference.storeToken(token);
		
		 AppSharePreference.storeAccountName(userName);
		
	     AppSharePreference.storeGoldBean(goldBean);
	     // Passing null leaves any permissions stored earlier in place instead of erasing them.
	     if(permissions!=null){
	    	 AppSharePreference.storePermissions(permissions);
	     }
	     AppSharePreference.storeHeadImageUrl(uavatar);
	    }
	 /**
     * 从偏好设置中获取用户信息
     * @return 来自偏好设置的用户信息,如果用户尚未登入,都为空串
     */
	 public static UserInfo getUserInfo() {
   	  // Each call reads every key again, so the result shows the values stored at the moment of
   	  // the call.
   	  UserInfo userInfo = new UserInfo();
   	  userInfo.setAccountid(AppSharePreference.getAccountid());
   	  userInfo.setToken(AppSharePreference.getToken());
   	  userInfo.setAccountName(AppSharePreference.getAccountName());
   	  userInfo.setGoldbean(AppSharePreference.getGoldBean());
   	  userInfo.setPermissions( AppSharePreference.getPermissions());
   	  return userInfo;
     }
	 /**
     * 清除缓存的用户信息,并恢复为匿名用户
     */
    public static void clearUserInfo() {
   	  // Logout is called first, while the account id and token are still stored, and only then are
   	  // the stored values cleared.
   	  Login.getInstance().logout(null);
   	  AppSharePreference.clearUserName();
   	  AppSharePreference.clearGoldBean();
   	  AppSharePreference.clearAccountid();
   	  AppSharePreference.clearToken();
   	  AppSharePreference.clearHeadImageUrl();
   	  AppSharePreference.clearIsTeacher();
   	  AppSharePreference.clearBTStatus();
   	  AppSharePreference.clearUserState();
      AppSharePreference.clearAccountName();
      // After the clears, gender is set to empty and both name keys are written again with the
      // anonymous label, so readers get that label instead of an empty value.
      AppSharePreference.storeGender("");
      AppSharePreference.storeAccountName("匿名用户");
      AppSharePreference.storeUserName("匿名用户");
    }

}
