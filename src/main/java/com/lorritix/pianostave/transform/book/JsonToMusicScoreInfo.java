/*
 * Builds MusicScoreInfo entries for the scores of one book from a JSON array, one entry per
 * element in array order. Every entry gets the given account id and book id and staffType "1". The
 * overload without an account id uses the machine id from preferences. The local path joins the
 * app book path, account id and book id.
 */
package com.lorritix.pianostave.transform.book;

import com.lorritix.pianostave.app.PianoApp_;
import com.lorritix.pianostave.bean.MusicScoreInfo;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.utils.TypeUtils;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class JsonToMusicScoreInfo {
    public static List<MusicScoreInfo> toMusicScoreInfo(JSONArray dataList, int bookId) {
        return toMusicScoreInfo(dataList, AppSharePreference.getMachineId(), bookId);
    }
    public static List<MusicScoreInfo> toMusicScoreInfo(JSONArray dataList, String accountid, int bookId) {
        List<MusicScoreInfo> musicScoreInfos=new ArrayList<MusicScoreInfo>();
        // Computed once per call, e.g. bookPath "/books/", account "a1" and bookId 7 give a
        // localUri of "/books/a1/7" for each entry.
        String localUri= PianoApp_.getInstance().bookPath +accountid+"/";
        for(int i=0;i< TypeUtils.getJsonArraySize(dataList);i++){
            MusicScoreInfo musicScoreInfo=new MusicScoreInfo();
            JSONObject itemData=TypeUtils.getJsonObject(dataList,i);
            musicScoreInfo.accountid=accountid;
            musicScoreInfo.staffType="1";
            musicScoreInfo.bookId = bookId;
            musicScoreInfo.staffID = TypeUtils.getJsonString(itemData, "StaffID");
            musicScoreInfo.staffName=TypeUtils.getJsonString(itemData,"StaffName");
            musicScoreInfo.staffAuthor=TypeUtils.getJsonString(itemData, "StaffAuthor");
            musicScoreInfo.vedioUrl=TypeUtils.getJsonString(itemData, "VedioUrl");
            musicScoreInfo.staffDesc=TypeUtils.getJsonString(itemData, "StaffDesc");
            // The JSON "Score" value fills markLevel, and "UploadTime" below fills latestDate.
            musicScoreInfo.markLevel=TypeUtils.getJsonInteger(itemData, "Score");
            musicScoreInfo.staffDuration=TypeUtils.getJsonString(itemData, "StaffDuration");
            musicScoreInfo.times=TypeUtils.getJsonString(itemData, "Times");
            musicScoreInfo.sortID=TypeUtils.getJsonInteger(itemData, "SortID");
            musicScoreInfo.totalTime=TypeUtils.getJsonString(itemData, "TotalTime");
            musicScoreInfo.latestDate=TypeUtils.getJsonString(itemData, "UploadTime");
            musicScoreInfo.localUri=localUri+musicScoreInfo.bookId;
            musicScoreInfos.add(musicScoreInfo);
        }
        return musicScoreInfos;
    }
}
