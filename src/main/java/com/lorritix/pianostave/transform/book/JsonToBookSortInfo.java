/*
 * Converts category JSON into BookSortInfo objects holding the "CategoryID" number and
 * "CategoryName" text. Elements for which getJsonObject yields null produce no entry, so the list
 * can be shorter than the array.
 */
package com.lorritix.pianostave.transform.book;

import com.lorritix.pianostave.bean.BookSortInfo;
import com.lorritix.pianostave.utils.TypeUtils;

import java.util.ArrayList;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class JsonToBookSortInfo {
    public static ArrayList<BookSortInfo> toBookSortInfos(JSONArray dataList){
        ArrayList<BookSortInfo> bookSortInfos=new ArrayList<BookSortInfo>();
        for(int i=0;i< TypeUtils.getJsonArraySize(dataList);i++){
            JSONObject itemData=TypeUtils.getJsonObject(dataList,i);
            BookSortInfo bookSortInfo=toBookSortInfo(itemData);
            if(bookSortInfo!=null){
                bookSortInfos.add(bookSortInfo);
            }
        }
        return bookSortInfos;
    }
    /**
     * Null input gives null, which is what lets the array loop skip it.
     */
    public static BookSortInfo toBookSortInfo(JSONObject itemData) {
        return itemData==null?null:
                new BookSortInfo(TypeUtils.getJsonInteger(itemData,"CategoryID"),
                        TypeUtils.getJsonString(itemData, "CategoryName"));
    }
}
