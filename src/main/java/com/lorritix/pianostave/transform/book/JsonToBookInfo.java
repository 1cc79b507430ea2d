/*
 * Converts book JSON from the server into BookInfo objects, either one object or a whole array.
 * The overloads without an account id use the machine id from preferences as the account id. Every
 * converted book gets bookType 2. Errors are logged rather than thrown, so callers may receive
 * partly filled objects or shortened lists.
 */
package com.lorritix.pianostave.transform.book;

import com.lorritix.pianostave.bean.BookInfo;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.TypeUtils;

import java.util.ArrayList;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class JsonToBookInfo {
    public static BookInfo toBookInfo(JSONObject tempJsonObject) {
        return toBookInfo(tempJsonObject, AppSharePreference.getMachineId());
    }
    /**
     * Always returns a new BookInfo; if reading a field throws, the fields set so far are kept and
     * the rest stay at their defaults. bookVers and newBookVers are both filled from "BookVers".
     */
    public static BookInfo toBookInfo(JSONObject tempJsonObject, String accountid) {
        BookInfo bookInfo=new BookInfo();
        try {
            bookInfo.accountid = accountid;
            bookInfo.HardLevel = TypeUtils.getJsonInteger(tempJsonObject, "HardLevel");
            bookInfo.bookName = (TypeUtils.getJsonString(tempJsonObject, "BookName"));
            bookInfo.bookVers = TypeUtils.getJsonString(tempJsonObject, "BookVers");
            bookInfo.newBookVers = TypeUtils.getJsonString(tempJsonObject, "BookVers");
            bookInfo.IsNew = TypeUtils.getJsonBoolean(tempJsonObject, "IsNew");
            bookInfo.bookAuthor = (TypeUtils.getJsonString(tempJsonObject, "BookAuthor"));
            bookInfo.MD5 = (TypeUtils.getJsonString(tempJsonObject, "MD5"));
            bookInfo.IsTop = (TypeUtils.getJsonString(tempJsonObject, "IsTop"));
            bookInfo.updateDate = TypeUtils.getJsonString(tempJsonObject, "UpdateTime");
            bookInfo.bookGroup = (TypeUtils.getJsonString(tempJsonObject, "Group"));
            bookInfo.bookStatus = (TypeUtils.getJsonInteger(tempJsonObject, "Status"));
            bookInfo.bookID = (TypeUtils.getJsonInteger(tempJsonObject, "BookID"));
            bookInfo.bookDesc = TypeUtils.getJsonString(tempJsonObject, "BookDesc");
            bookInfo.CategoryID = (TypeUtils.getJsonInteger(tempJsonObject, "CategoryID"));
            bookInfo.sortID = (TypeUtils.getJsonInteger(tempJsonObject, "SortID"));
            bookInfo.bookImg = TypeUtils.getJsonString(tempJsonObject, "BookImg");
            bookInfo.HasVedio = TypeUtils.getJsonBoolean(tempJsonObject, "HasVedio");
            bookInfo.Size = TypeUtils.getJsonString(tempJsonObject, "Size");
            bookInfo.DownloadQuantity = TypeUtils.getJsonString(tempJsonObject, "DownloadQuantity");
            bookInfo.bookType=2;
        }catch (Exception ex){
            ErrorUtils.outErrorLog(ex);
        }
        return bookInfo;
    }
    public static ArrayList<BookInfo> toBookInfo(JSONArray jsonArray){
        return toBookInfo(jsonArray,AppSharePreference.getMachineId());
    }
    /**
     * Converts elements in order; an exception stops the loop but keeps the books already added.
     */
    public static ArrayList<BookInfo> toBookInfo(JSONArray jsonArray,String accountid){
        ArrayList<BookInfo> dataList=new ArrayList<BookInfo>();
        try {
            for (int i = 0; i < TypeUtils.getJsonArraySize(jsonArray); i++) {
                JSONObject tempJsonObject = TypeUtils.getJsonObject(jsonArray, i);
                BookInfo bookInfo = toBookInfo(tempJsonObject,accountid);
                // toBookInfo never returns null, so every element processed adds one entry.
                if (bookInfo != null) {
                    dataList.add(bookInfo);
                }
            }
        }catch (Exception ex){
            ErrorUtils.outErrorLog(ex);
        }
        return dataList;
    }
}
