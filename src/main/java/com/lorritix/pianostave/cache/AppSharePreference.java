/*
 * Keeps the app's account, profile, teacher, location and device settings in one private
 * SharedPreferences file, with a static store/get method pair (and often a clear method) for each
 * key. Apart from storeUser, each store method opens an editor on the file returned by
 * getAppDefaultSharedPreferences, puts one value and commits at once. Each getter reads the same
 * key with a fixed default, so the key string and the default are the only link between a writer
 * and its reader. Each clear method either writes the getter's default back or passes null.
 * getMachineId holds the most logic: it derives a device identifier once and caches it under
 * "uuid".
 */
package com.lorritix.pianostave.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lorritix.pianostave.app.PianoApp_;
import com.lorritix.pianostave.bean.PersonInfo;
import com.lorritix.pianostave.utils.LogUtils;

import java.util.UUID;

/**
 * Holds no fields of its own; all state lives in the preferences file. Every method reaches the
 * file through PianoApp_.getInstance(), so calls depend on that application instance being
 * available.
 */
public class AppSharePreference {

    /**
     * Looks the file up by name on every call instead of keeping a reference. Android returns the
     * same SharedPreferences instance for the same name, so repeated lookups share one in-memory
     * map. MODE_PRIVATE keeps the file readable only by this app.
     */
    public static SharedPreferences getAppDefaultSharedPreferences() {
        return PianoApp_.getInstance().getSharedPreferences("com.lorritix.pianostave", Context.MODE_PRIVATE);
    }

    /**
     * commit writes to disk on the calling thread before it returns, and its boolean result is not
     * checked here. Every other store and clear method in this class follows the same pattern.
     */
    public static void storeAccountid(final String accountid) {
        SharedPreferences settings = getAppDefaultSharedPreferences();
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("accountid", accountid);
        editor.commit();
    }

    /**
     * Returns "1" both before anything has been stored and after clearAccountid, because both
     * cases end with the same text under the key.
     */
    public static String getAccountid() {
        return getAppDefaultSharedPreferences().getString("accountid", "1");
    }

    /**
     * Overwrites the key with the getter's default "1" instead of removing it. getAccountid
     * therefore cannot tell a cleared account apart from one that was never stored.
     */
    public static void clearAccountid() {
        SharedPreferences settings = getAppDefaultSharedPreferences();
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("accountid", "1");
        editor.commit();
    }

    public static void storeUserName(final String userName) {
        SharedPreferences settings = getAppDefaultSharedPreferences();
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("userName", userName);
        editor.commit();
    }

    /**
     * An empty string means no name is stored, whether the key is absent or was reset by
     * clearUserName.
     */
    public static String getUserName() {
        return getAppDefaultSharedPreferences().getString("userName", "");
    }

    public static void clearUserName() {
        SharedPreferences settings = getAppDefaultSharedPreferences();
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("userName", "");
        editor.commit();
    }

    public static void storeToken(final String token) {
        SharedPreferences settings = getAppDefaultSharedPreferences();
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("token", token);
        editor.commit();
    }

    /**
     * The default is "--", not an empty string. Code that checks whether a token exists must
     * compare against "--"; an isEmpty test alone is not enough.
     */
    public static String getToken() {
        return getAppDefaultSharedPreferences().getString("token", "--");
    }

    /**
     * Resets the key to "--", the same value getToken returns when the key is missing.
     */
    public static void clearToken() {
        SharedPreferences settings = getAppDefaultSharedPreferences();
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("token", "--");
        editor.commit();
    }

    /**
     * Stores a flag as text rather than as a boolean, so any string is kept unchanged.
     * getWhetherToContinue falls back to the text "false" when the key is missing.
     */
    public static void storeWhetherToContinue(final String whetherToContinue) {
        SharedPreferences settings = getAppDefaultSharedPreferences();
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("whetherToContinue", whetherToContinue);
        editor.commit();
    }


    public static String getWhetherToContinue() {
        return getAppDefaultSharedPreferences().getString("whetherToContinue", "false");
    }

    public static void clearWhetherToContinue() {
        SharedPreferences settings = getAppDefaultSharedPreferences();
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("whetherToContinue", "false");
        editor.commit();
    }

    /**
     * Stores whatever state text the caller passes. clearUserState resets it to the getter's
     * default, "".
     */
    public static void storeUserState(final String userState) {
        SharedPreferences settings = getAppDefaultSharedPreferences();
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("userState", userState);
        editor.commit();
    }

    public static String getUserState() {
        return getAppDefaultSharedPreferences().getString("userState", "");
    }

    public static void clearUserState() {
        SharedPreferences settings = getAppDefaultSharedPreferences();
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("userState", "");
        editor.commit();
    }

    /**
     * Calls edit() directly on the fetched preferences without a local variable; the result is the
     * same as in the methods above.
     */
    public static void storeHeadImageUrl(final String headImageUrl) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("headImageUrl", headImageUrl);
        editor.commit();
    }

    public static String getHeadImageUrl() {
        return getAppDefaultSharedPreferences().getString("headImageUrl", "");
    }

    public static void clearHeadImageUrl() {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("headImageUrl", "");
        editor.commit();
    }

    /**
     * The balance is kept as text, and the default is "0" rather than "". Callers can therefore
     * parse the value as a number without first checking for an empty string.
     */
    public static void storeGoldBean(final String goldBean) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("goldBean", goldBean);
        editor.commit();
    }

    public static String getGoldBean() {
        return getAppDefaultSharedPreferences().getString("goldBean", "0");
    }

    public static void clearGoldBean() {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("goldBean", "0");
        editor.commit();
    }

    /**
     * The permission data is one opaque string; any list structure is left to the caller to encode
     * and decode. It has no clear method here, and storing "" makes it read the same as the
     * default.
     */
    public static void storePermissions(final String permissions) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("permissions", permissions);
        editor.commit();
    }

    public static String getPermissions() {
        return getAppDefaultSharedPreferences().getString("permissions", "");
    }


    /**
     * storeUser writes this same "realName" key as well, so whichever of the two runs last decides
     * the value.
     */
    public static void storeRealName(final String realName) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("realName", realName);
        editor.commit();
    }

    public static String getRealName() {
        return getAppDefaultSharedPreferences().getString("realName", "");
    }

    /**
     * Shares the "phoneNumber" key with storeUser, which fills it from PersonInfo.getPhoneNo().
     */
    public static void storePhoneNumber(final String phoneNumber) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("phoneNumber", phoneNumber);
        editor.commit();
    }

    public static String getPhoneNumber() {
        return getAppDefaultSharedPreferences().getString("phoneNumber", "");
    }


    /**
     * Shares the "gender" key with storeUser. The separate "tempGender" and "teachergender" keys
     * lower down are not affected by this method.
     */
    public static void storeGender(final String gender) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("gender", gender);
        editor.commit();
    }

    public static String getGender() {
        return getAppDefaultSharedPreferences().getString("gender", "");
    }

    /**
     * Stores the argument under key "IP"; getIP reads that key.
     */
    public static void storeIP(final String ip) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("IP", ip);
        editor.commit();
    }

    /**
     * Returns the fixed address literal whenever nothing has been stored under "IP". A value saved
     * with storeIP replaces it until that key is removed.
     */
    public static String getIP() {
        return getAppDefaultSharedPreferences().getString("IP", "203.0.113.10");
    }

    /**
     * Shares the "email" key with storeUser.
     */
    public static void storeEmail(final String email) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("email", email);
        editor.commit();
    }

    public static String getEmail() {
        return getAppDefaultSharedPreferences().getString("email", "");
    }

    /**
     * Shares the "address" key with storeUser. The "teachaddress" and "tempAddress" keys are
     * separate entries.
     */
    public static void storeAddress(final String address) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("address", address);
        editor.commit();
    }

    public static String getAddress() {
        return getAppDefaultSharedPreferences().getString("address", "");
    }

    public static void storeAccountName(final String accountName) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("accountName", accountName);
        editor.commit();
    }

    public static String getAccountName() {
        return getAppDefaultSharedPreferences().getString("accountName", "");
    }

    /**
     * Resets the account name to "", the getter's default. This method fetches the preferences
     * into a local variable first, but behaves the same as the shorter clear methods.
     */
    public static void clearAccountName() {
        SharedPreferences settings = getAppDefaultSharedPreferences();
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("accountName", "");
        editor.commit();
    }

    /**
     * The key starts with a capital letter ("IsTeacher"). Preference keys are case-sensitive, so
     * any other code that reads this file directly must use the exact same spelling.
     */
    public static void storeIsTeacher(final String IsTeacher) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("IsTeacher", IsTeacher);
        editor.commit();
    }

    public static String getIsTeacher() {
        return getAppDefaultSharedPreferences().getString("IsTeacher", "");
    }

    public static void clearIsTeacher() {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("IsTeacher", "");
        editor.commit();
    }

    /**
     * The Bluetooth status text is stored exactly as given. clearBTStatus resets it to "", the
     * getter's default.
     */
    public static void storeBTStatus(final String BTStatus) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("BTStatus", BTStatus);
        editor.commit();
    }

    public static String getBTStatus() {
        return getAppDefaultSharedPreferences().getString("BTStatus", "");
    }

    public static void clearBTStatus() {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("BTStatus", "");
        editor.commit();
    }

    /**
     * Saves the whole list as a single string; encoding and decoding its entries is up to the
     * caller. The key is "hotCity".
     */
    public static void setHotCity(final String list) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("hotCity", list);
        editor.commit();
    }

    public static String getHotCity() {
        return getAppDefaultSharedPreferences().getString("hotCity", "");
    }

    /**
     * The position is kept as text under "hotPosition", with "" as its default.
     */
    public static void setHotPosition(final String position) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("hotPosition", position);
        editor.commit();
    }

    public static String getHotPosition() {
        return getAppDefaultSharedPreferences().getString("hotPosition", "");
    }

    /**
     * One of the few int-valued keys. getCacheHot returns 0 when the key is missing, so 0 cannot
     * be told apart from an unset value.
     */
    public static void setCacheHot(final int tag) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putInt("CacheHot", tag);
        editor.commit();
    }

    public static int getCacheHot() {
        return getAppDefaultSharedPreferences().getInt("CacheHot", 0);
    }

    /**
     * Stores the token under "tencentToken". The getter for this key and the other third-party
     * login keys below default to null, not "".
     */
    public static void storeTencentToken(final String tencentToken) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("tencentToken", tencentToken);
        editor.commit();
    }

    /**
     * Returns null when nothing is stored, so callers must null-check before using the result.
     */
    public static String getTencentToken() {
        return getAppDefaultSharedPreferences().getString("tencentToken", null);
    }

    /**
     * Android documents that putString with a null value works like remove. The key is deleted,
     * and getTencentToken falls back to its null default.
     */
    public static void clearTencentToken() {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("tencentToken", null);
        editor.commit();
    }

    /**
     * Writes "tencentOpenId" with a capital I. storeTencentOpenid further down writes
     * "tencentOpenid"; because keys are case-sensitive these are two separate entries, and neither
     * getter sees the other's value.
     */
    public static void storeTencentOpenId(final String tencentOpenId) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("tencentOpenId", tencentOpenId);
        editor.commit();
    }

    public static String getTencentOpenId() {
        return getAppDefaultSharedPreferences().getString("tencentOpenId", null);
    }

    /**
     * Passes null, so the "tencentOpenId" key is removed rather than set to an empty string.
     */
    public static void clearTencentOpenId() {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("tencentOpenId", null);
        editor.commit();
    }


    /**
     * Stores the client id under "tencentClientId". Like the other Tencent values, it reads back
     * as null when absent or cleared.
     */
    public static void storeTencentClientId(final String tencentClientId) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("tencentClientId", tencentClientId);
        editor.commit();
    }

    public static String getTencentClientId() {
        return getAppDefaultSharedPreferences().getString("tencentClientId", null);
    }

    public static void clearTencentClientId() {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("tencentClientId", null);
        editor.commit();
    }

    /**
     * Uses the lower-case "tencentOpenid" key; see the note on storeTencentOpenId. Values stored
     * through one pair of methods do not show up through the other.
     */
    public static void storeTencentOpenid(final String tencentOpenId) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("tencentOpenid", tencentOpenId);
        editor.commit();
    }

    public static String getTencentOpenid() {
        return getAppDefaultSharedPreferences().getString("tencentOpenid", null);
    }

    public static void clearTencentOpenid() {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("tencentOpenid", null);
        editor.commit();
    }

    /**
     * Stores the Sina token under "sinaToken"; the getter defaults to null and the clear method
     * removes the key.
     */
    public static void storeSinaToken(final String sinaToken) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("sinaToken", sinaToken);
        editor.commit();
    }

    public static String getSinaToken() {
        return getAppDefaultSharedPreferences().getString("sinaToken", null);
    }

    public static void clearSinaToken() {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("sinaToken", null);
        editor.commit();
    }


    /**
     * The method name ends in OpenId, but the key string is "weChatOpenid". Data already on
     * devices is read only through that exact string, so changing the literal would orphan it.
     */
    public static void storeWeChatOpenId(final String weChatOpenId) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("weChatOpenid", weChatOpenId);
        editor.commit();
    }

    public static String getWeChatOpenId() {
        return getAppDefaultSharedPreferences().getString("weChatOpenid", null);
    }

    public static void clearWeChatOpenId() {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("weChatOpenid", null);
        editor.commit();
    }


    /**
     * The key is "firstLoginVer" even though the method is named storeFirstLogin. The value is
     * stored as given, and the getter defaults to "".
     */
    public static void storeFirstLogin(final String firstLogin) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("firstLoginVer", firstLogin);
        editor.commit();
    }

    public static String getFirstLogin() {
        return getAppDefaultSharedPreferences().getString("firstLoginVer", "");
    }


    /**
     * Stores the previous version code as text under "oldVerCode". getOldVerCode returns "" when
     * nothing has been saved.
     */
    public static void storeOldVerCode(final String oldVerCode) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("oldVerCode", oldVerCode);
        editor.commit();
    }

    public static String getOldVerCode() {
        return getAppDefaultSharedPreferences().getString("oldVerCode", "");
    }



    /**
     * Stores the argument as the book path under "bookPath".
     */
    public static void storeBookPath(final String bookPath) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("bookPath", bookPath);
        editor.commit();
    }

    public static String getBookPath() {
        // The default path is built again on every call from the external storage root plus the
        // app-specific files folder. It therefore follows the current storage location until a
        // path is stored.
        return getAppDefaultSharedPreferences().getString("bookPath", Environment.getExternalStorageDirectory() + "/Android/data/com.lorritix.pianostave/files/");
    }

    /**
     * Stores a boolean under "startState". getStartState defaults to true, so a fresh install
     * reads as true before anything is written.
     */
    public static void storeStartState(boolean startState) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putBoolean("startState", startState);
        editor.commit();
    }

    public static boolean getStartState() {
        return getAppDefaultSharedPreferences().getBoolean("startState", true);
    }

    /**
     * Kept under a separate key from the boolean startState. The getter's default of -1 marks
     * "never stored" for callers that also store 0 or positive values.
     */
    public static void storeStartStateInt(int startState) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putInt("startStateInt", startState);
        editor.commit();
    }

    public static int getStartStateInt() {
        return getAppDefaultSharedPreferences().getInt("startStateInt", -1);
    }

    /**
     * getMachineId writes this key after it derives an identifier. Storing a different string here
     * changes what getMachineId and its wrappers return from then on, and storing null removes the
     * key, so the next call derives an identifier again.
     */
    public static void storeUUID(final String uuid) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("uuid", uuid);
        editor.commit();
    }

    public static String getUUID() {
        return getAppDefaultSharedPreferences().getString("uuid", null);
    }

    /**
     * The key is lower-case "savemessage". The default is the text "1", not a boolean.
     */
    public static void storeSaveMessage(final String saveMessage) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("savemessage", saveMessage);
        editor.commit();
    }

    public static String getSaveMessage() {
        return getAppDefaultSharedPreferences().getString("savemessage", "1");
    }

    /**
     * Boolean flag under "isshowad"; getIsShowAd defaults to false when unset.
     */
    public static void storeIsShowAd(boolean isShow) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putBoolean("isshowad", isShow);
        editor.commit();
    }

    public static boolean getIsShowAd() {
        return getAppDefaultSharedPreferences().getBoolean("isshowad", false);
    }

    public static void storeVerName(final String verName) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("verName", verName);
        editor.commit();
    }

    /**
     * When the key is missing, the default is the literal text "verName", not an empty string.
     * Callers testing for "unset" must compare against that literal.
     */
    public static String getVerName() {
        return getAppDefaultSharedPreferences().getString("verName", "verName");
    }

    /**
     * Stores a boolean under "videoState"; getVideoState defaults to false.
     */
    public static void storeVideoState(boolean hasOpen) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putBoolean("videoState", hasOpen);
        editor.commit();
    }

    public static boolean getVideoState() {
        return getAppDefaultSharedPreferences().getBoolean("videoState", false);
    }

    /**
     * Stores the version text under "MediaVers", with "" as its default.
     */
    public static void storeMediaVers(final String vers) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("MediaVers", vers);
        editor.commit();
    }

    public static String getMediaVers() {
        return getAppDefaultSharedPreferences().getString("MediaVers", "");
    }

    /**
     * The key is "isDowning", and the flag is stored as text. getTeacherVideoState returns "false"
     * when it is unset.
     */
    public static void storeTeacherVideoState(final String isDowning) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("isDowning", isDowning);
        editor.commit();
    }

    public static String getTeacherVideoState() {
        return getAppDefaultSharedPreferences().getString("isDowning", "false");
    }

    /**
     * Stored as text under "videoId". The default "0" can be parsed as a number, unlike an empty
     * string.
     */
    public static void storeTeacherVideoId(final String videoId) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("videoId", videoId);
        editor.commit();
    }

    public static String getTeacherVideoId() {
        return getAppDefaultSharedPreferences().getString("videoId", "0");
    }

    /**
     * Defaults to true, while the "yamahaRecordStart" and "recordEnd" flags below default to
     * false. A fresh install therefore reports these three flags differently.
     */
    public static void storeRecordStart(boolean hasOpen) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putBoolean("recordStart", hasOpen);
        editor.commit();
    }

    public static boolean getRecordStart() {
        return getAppDefaultSharedPreferences().getBoolean("recordStart", true);
    }


    /**
     * Separate key from "recordStart", so setting one flag never changes the other.
     */
    public static void storeYamahaRecordStart(boolean hasOpen) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putBoolean("yamahaRecordStart", hasOpen);
        editor.commit();
    }

    public static boolean getYamahaRecordStart() {
        return getAppDefaultSharedPreferences().getBoolean("yamahaRecordStart", false);
    }

    public static void storeRecordEnd(boolean hasOpen) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putBoolean("recordEnd", hasOpen);
        editor.commit();
    }

    public static boolean getRecordEnd() {
        return getAppDefaultSharedPreferences().getBoolean("recordEnd", false);
    }


    /**
     * The teacher keys all start with "teachet". The plain and the Video variants use different
     * keys; for example, storeTeacherSelectImage writes "teachetImageUrl" and
     * storeVideoTeacherSelectImage writes "teachetVideoImageUrl", so neither overwrites the other.
     */
    public static void storeTeacherSelectImage(final String imageUrl) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("teachetImageUrl", imageUrl);
        editor.commit();
    }

    public static String getTeacherSelectImage() {
        return getAppDefaultSharedPreferences().getString("teachetImageUrl", "");
    }

    public static void clearTeacherSelectImage() {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("teachetImageUrl", "");
        editor.commit();
    }

    /**
     * Stores the name under "teachetName"; the video variant uses "teachetVideoName".
     */
    public static void storeTeacherSelectName(final String name) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("teachetName", name);
        editor.commit();
    }

    public static String getTeacherSelectName() {
        return getAppDefaultSharedPreferences().getString("teachetName", "");
    }

    public static void clearTeacherSelectName() {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("teachetName", "");
        editor.commit();
    }

    /**
     * The selected teacher's account id ("teachetSelectAccountId") and the teacher account id
     * stored by storeTeacherAccountId ("teachetAccountId") are two independent keys.
     */
    public static void storeTeacherSelectAccountId(final String accountId) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("teachetSelectAccountId", accountId);
        editor.commit();
    }

    public static String getTeacherSelectAccountId() {
        return getAppDefaultSharedPreferences().getString("teachetSelectAccountId", "");
    }

    public static void clearTeacherSelectAccountId() {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("teachetSelectAccountId", "");
        editor.commit();
    }

    /**
     * Stores the value under "teachetAccountId". clearTeacherAccountId resets it to "", the
     * getter's default.
     */
    public static void storeTeacherAccountId(final String accountId) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("teachetAccountId", accountId);
        editor.commit();
    }

    public static String getTeacherAccountId() {
        return getAppDefaultSharedPreferences().getString("teachetAccountId", "");
    }

    public static void clearTeacherAccountId() {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("teachetAccountId", "");
        editor.commit();
    }

    /**
     * Video-flow counterpart of storeTeacherSelectImage, stored under its own key.
     */
    public static void storeVideoTeacherSelectImage(final String imageUrl) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("teachetVideoImageUrl", imageUrl);
        editor.commit();
    }

    public static String getVideoTeacherSelectImage() {
        return getAppDefaultSharedPreferences().getString("teachetVideoImageUrl", "");
    }

    public static void clearVideoTeacherSelectImage() {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("teachetVideoImageUrl", "");
        editor.commit();
    }

    public static void storeVideoTeacherSelectName(final String name) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("teachetVideoName", name);
        editor.commit();
    }

    public static String getVideoTeacherSelectName() {
        return getAppDefaultSharedPreferences().getString("teachetVideoName", "");
    }

    public static void clearVideoTeacherSelectName() {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("teachetVideoName", "");
        editor.commit();
    }

    /**
     * Stores the value under "teachetVideoSelectAccountId", separate from the non-video selected
     * account id.
     */
    public static void storeVideoTeacherSelectAccountId(final String accountId) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("teachetVideoSelectAccountId", accountId);
        editor.commit();
    }

    public static String getVideoTeacherSelectAccountId() {
        return getAppDefaultSharedPreferences().getString("teachetVideoSelectAccountId", "");
    }

    public static void clearVideoTeacherSelectAccountId() {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("teachetVideoSelectAccountId", "");
        editor.commit();
    }

    /**
     * Stores the value under "teachetVideoAccountId". clearVideoTeacherAccountId resets it to "".
     */
    public static void storeVideoTeacherAccountId(final String accountId) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("teachetVideoAccountId", accountId);
        editor.commit();
    }

    public static String getVideoTeacherAccountId() {
        return getAppDefaultSharedPreferences().getString("teachetVideoAccountId", "");
    }

    public static void clearVideoTeacherAccountId() {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("teachetVideoAccountId", "");
        editor.commit();
    }

    /**
     * Stores the account text as given under "alipayAccount"; its display name is kept separately
     * under "alipayAccountName".
     */
    public static void storeAlipayAccount(final String alipayAccount) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("alipayAccount", alipayAccount);
        editor.commit();
    }

    public static String getAlipayAccount() {
        return getAppDefaultSharedPreferences().getString("alipayAccount", "");
    }

    public static void storeAlipayAccountName(final String alipayAccountName) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("alipayAccountName", alipayAccountName);
        editor.commit();
    }

    public static String getAlipayAccountName() {
        return getAppDefaultSharedPreferences().getString("alipayAccountName", "");
    }

    /**
     * A long-valued key; getTimeStamp returns 0 when it is unset. The unit is whatever the caller
     * stores, since no conversion happens here.
     */
    public static void storeTimeStamp(long timeStamp) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putLong("TimeStamp", timeStamp);
        editor.commit();
    }

    public static long getTimeStamp() {
        return getAppDefaultSharedPreferences().getLong("TimeStamp", 0);
    }


    /**
     * Kept separately from "TimeStamp" and "OrderTimeStamp"; each of the three defaults to 0.
     */
    public static void storePageTimeStamp(long pageTimeStamp) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putLong("PageTimeStamp", pageTimeStamp);
        editor.commit();
    }

    public static long getPageTimeStamp() {
        return getAppDefaultSharedPreferences().getLong("PageTimeStamp", 0);
    }




    /**
     * The "temp" profile keys ("tempGender", "tempNickName", "tempRealName", "tempEmail",
     * "tempAddress") are separate from the keys storeUser writes. Storing here never changes
     * getGender, getRealName and the like.
     */
    public static void storeTempGender(final String tempGender) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("tempGender", tempGender);
        editor.commit();
    }

    public static String getTempGender() {
        return getAppDefaultSharedPreferences().getString("tempGender", "");
    }

    /**
     * Starts with a capital S, unlike most store methods, but works the same way.
     */
    public static void StoreTempNickName(final String tempNickName) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("tempNickName", tempNickName);
        editor.commit();
    }

    public static String getTempNickName() {
        return getAppDefaultSharedPreferences().getString("tempNickName", "");
    }

    public static void StoreTempRealName(final String tempRealName) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("tempRealName", tempRealName);
        editor.commit();
    }

    public static String getTempRealName() {
        return getAppDefaultSharedPreferences().getString("tempRealName", "");
    }

    public static void StoreTempEmail(final String tempEmail) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("tempEmail", tempEmail);
        editor.commit();
    }

    public static String getTempEmail() {
        return getAppDefaultSharedPreferences().getString("tempEmail", "");
    }

    public static void StoreTempAddress(final String tempAddress) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("tempAddress", tempAddress);
        editor.commit();
    }

    public static String getTempAddress() {
        return getAppDefaultSharedPreferences().getString("tempAddress", "");
    }


    /**
     * The key string is "loadingURl", spelled exactly like the method name.
     */
    public static void StoreLoadingURl(final String loadingURl) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("loadingURl", loadingURl);
        editor.commit();
    }

    public static String getLoadingURl() {
        return getAppDefaultSharedPreferences().getString("loadingURl", "");
    }

    /**
     * Stores a long under "OrderTimeStamp"; getOrderTimeStamp returns 0 until something is stored.
     */
    public static void storeOrderTimeStamp(long orderTimeStamp) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putLong("OrderTimeStamp", orderTimeStamp);
        editor.commit();
    }

    public static long getOrderTimeStamp() {
        return getAppDefaultSharedPreferences().getLong("OrderTimeStamp", 0);
    }


    /**
     * The teaching keys ("teachway", "teachprice", "teachergender", "teachexper", "teachtype",
     * "stulevel", "teachaddress") are all lower-case strings that default to "".
     */
    public static void storeTeachWay(final String teachWay) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("teachway", teachWay);
        editor.commit();
    }

    public static String getTeachWay() {
        return getAppDefaultSharedPreferences().getString("teachway", "");
    }

    /**
     * The price is kept as text, so any number formatting or parsing is left to the caller.
     */
    public static void storeTeachPrice(final String teachPrice) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("teachprice", teachPrice);
        editor.commit();
    }

    public static String getTeachPrice() {
        return getAppDefaultSharedPreferences().getString("teachprice", "");
    }



    public static void storeTeacherGender(final String teacherGender) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("teachergender", teacherGender);
        editor.commit();
    }

    public static String getTeacherGender() {
        return getAppDefaultSharedPreferences().getString("teachergender", "");
    }

    public static void storeTeachExper(final String teachExper) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("teachexper", teachExper);
        editor.commit();
    }

    public static String getTeachExper() {
        return getAppDefaultSharedPreferences().getString("teachexper", "");
    }


    public static void storeTeachType(final String teachType) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("teachtype", teachType);
        editor.commit();
    }

    public static String getTeachType() {
        return getAppDefaultSharedPreferences().getString("teachtype", "");
    }

    /**
     * Stores the level under "stulevel", with "" as its default.
     */
    public static void storeStuLevel(final String level) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("stulevel", level);
        editor.commit();
    }

    public static String getStuLevel() {
        return getAppDefaultSharedPreferences().getString("stulevel", "");
    }

    public static void storeTeachAddress(final String address) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("teachaddress", address);
        editor.commit();
    }

    public static String getTeachAddress() {
        return getAppDefaultSharedPreferences().getString("teachaddress", "");
    }


    /**
     * Writes "tempneed", a different key from "otherneed", which storeOtherNeeds writes. A draft
     * kept here does not replace the saved value until it is stored through storeOtherNeeds.
     */
    public static void storeTempOtherNeeds(final String tempNeeds) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("tempneed", tempNeeds);
        editor.commit();
    }

    public static String getTempOtherNeeds() {
        return getAppDefaultSharedPreferences().getString("tempneed", "");
    }

    public static void storeOtherNeeds(final String need) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("otherneed", need);
        editor.commit();
    }

    public static String getOtherNeeds() {
        return getAppDefaultSharedPreferences().getString("otherneed", "");
    }


    /**
     * Coordinates are kept as text. The default "0" can be parsed as a number, so a missing value
     * reads as 0.
     */
    public static void storeLongitude(final String longitude) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("longitude", longitude);
        editor.commit();
    }

    public static String getLongitude() {
        return getAppDefaultSharedPreferences().getString("longitude", "0");
    }


    /**
     * Stores the latitude as text under "latitude", paired with "longitude"; both default to "0".
     */
    public static void storeLatitude(final String latitude) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("latitude", latitude);
        editor.commit();
    }

    public static String getLatitude() {
        return getAppDefaultSharedPreferences().getString("latitude", "0");
    }
    /**
     * Stores the code under "citycode"; it defaults to "0" like the coordinates.
     */
    public static void storeCityCode(final String citycode) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("citycode", citycode);
        editor.commit();
    }

    public static String getCityCode() {
        return getAppDefaultSharedPreferences().getString("citycode", "0");
    }
    /**
     * The city name also defaults to "0" rather than "", matching the other location keys.
     */
    public static void storeCity(final String city) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("city", city);
        editor.commit();
    }

    public static String getCity() {
        return getAppDefaultSharedPreferences().getString("city", "0");
    }

    /**
     * Stores the value under "hxService", with "" as its default.
     */
    public static void storeHXService(final String hxService) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("hxService", hxService);
        editor.commit();
    }

    public static String getHXService() {
        return getAppDefaultSharedPreferences().getString("hxService", "");
    }


    /**
     * Boolean under "recordTips"; getRecordTips defaults to false.
     */
    public static void storeRecordTips(boolean tip) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putBoolean("recordTips", tip);
        editor.commit();
    }

    public static boolean getRecordTips() {
        return getAppDefaultSharedPreferences().getBoolean("recordTips", false);
    }

    /**
     * The quality level is kept as text and defaults to "1".
     */
    public static void storeVideoQuality(final String videoQuality) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putString("videoQuality", videoQuality);
        editor.commit();
    }

    public static String getVideoQuality() {
        return getAppDefaultSharedPreferences().getString("videoQuality", "1");
    }

    /**
     * A long under "alarmTime"; getAlarmTime returns 0 when it is unset.
     */
    public static void storeAlarmTime(final long alarmTime) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
        editor.putLong("alarmTime", alarmTime);
        editor.commit();
    }

    public static long getAlarmTime() {
        return getAppDefaultSharedPreferences().getLong("alarmTime", 0);
    }



    /**
     * Returns exactly what getMachineId returns, including the first-call derivation and caching.
     */
    public static String getDeviceId() {
        return getMachineId();
    }

    /**
     * A second wrapper around getMachineId that yields the same cached value.
     */
    public static String getMechineid() {
        return getMachineId();
    }

    /**
     * Returns the stored "uuid" value if one exists. Otherwise it chooses one in this order: the
     * telephony device id; a name-based UUID from android_id; a name-based UUID from the device
     * id; a random UUID. It then stores the result, so every later call returns the same string
     * without touching system services.
     */
    public static String getMachineId() {
        String uuid = getUUID();
        // Only reached on the first call, or after the "uuid" key has been removed.
        if (uuid == null) {
            TelephonyManager tm = (TelephonyManager) PianoApp_.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            // A non-empty device id from TelephonyManager is used as the identifier exactly as
            // returned, and none of the fallbacks below run.
            uuid = tm.getDeviceId();
            // Reached when the telephony service gives no usable id; the UUID-based fallbacks
            // below build one instead.
            if (uuid == null || "".equals(uuid)) {
                // A random UUID is created up front, so uid has a value even if none of the later
                // branches replace it.
                UUID uid = UUID.randomUUID();
                try {
                    int i = Integer.parseInt(uuid);
                    if (i == 0) {
                        uuid = uid.toString();
                    }
                } catch (Exception e) {
                }
                // Reads the android_id entry from Settings.Secure through the app's
                // ContentResolver.
                String androidId = Settings.Secure.getString(PianoApp_.getInstance().getContentResolver(), "android_id");
                try {
                    if (androidId != null) {
                        // nameUUIDFromBytes builds a type-3 UUID from an MD5 hash of the bytes.
                        // The same android_id therefore always yields the same UUID.
                        uid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                    } else {
                        // Used only when android_id is null: it hashes the device id if one is
                        // available, otherwise it falls back to a fresh random UUID.
                        if (tm.getDeviceId() != null)
                            uid = UUID.nameUUIDFromBytes(tm.getDeviceId().getBytes("utf8"));
                        else
                            uid = UUID.randomUUID();
                    }
                    // Guard that swaps in a random UUID if uid ended up null or printed as empty.
                    if (uid == null || "".equals(uid.toString())) {
                        uid = UUID.randomUUID();
                    }
                    // UUID.toString gives the 36-character form: 8-4-4-4-12 hexadecimal groups
                    // separated by hyphens.
                    uuid = uid.toString();
                } catch (Exception e) {
                    LogUtils.outException(e);
                }
                uuid.replace("-", "");
            }
            // Saves whichever value was chosen above, so the derivation runs at most once until
            // the key is removed.
            storeUUID(uuid);
        }
        return uuid;
    }


    /**
     * Returns the Android release string from Build.VERSION.RELEASE; nothing is stored in
     * preferences.
     */
    public static String getSysVers() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns Build.MODEL, the device model name reported by the system; not cached.
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Does nothing for a null user. Otherwise it writes five profile fields through one editor and
     * one commit, so they are saved together rather than one by one. Any field that is null is
     * removed, and its individual getter then returns "".
     */
    public static void storeUser(PersonInfo user) {
        if (user != null) {
            SharedPreferences.Editor editor = getAppDefaultSharedPreferences().edit();
            editor.putString("realName", user.getRealName());
            editor.putString("phoneNumber", user.getPhoneNo());
            editor.putString("email", user.getEmail());
            editor.putString("address", user.getAddress());
            editor.putString("gender", user.getGender());
            editor.commit();
        }

    }
}
