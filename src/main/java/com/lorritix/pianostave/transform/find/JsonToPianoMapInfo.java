/*
 * Converts server JSON into PianoMapInfo objects. The two toPianoMapInfos overloads turn a
 * JSONArray into a list, reading each element field by field through TypeUtils helpers. The
 * three-argument one copies the caller's phone into every entry and reads the teacher-only fields
 * and images only when action is 13. The one-argument one reads the full field set for every
 * element. toPianoMapInfo builds one object from a single JSON object, splits a pipe-delimited
 * remark into two fields, and computes a display distance from the location stored in
 * AppSharePreference to the entry's coordinates.
 */
package com.lorritix.pianostave.transform.find;

import com.lorritix.pianostave.bean.PianoMapInfo;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.utils.GPSUtils;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.TypeUtils;

import java.util.ArrayList;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class JsonToPianoMapInfo {
	/**
	 * Entries follow array order, one per element. phone is never read from the JSON; the argument
	 * is copied into every entry.
	 */
	public static ArrayList<PianoMapInfo> toPianoMapInfos(JSONArray dataList,
			int action,String phone) {
		ArrayList<PianoMapInfo> pianoMapInfos = new ArrayList<>();
		for (int i = 0; i < TypeUtils.getListSize(dataList); i++) {
			JSONObject temp = TypeUtils.getJsonObject(dataList, i);
			PianoMapInfo mapInfo = new PianoMapInfo();
			mapInfo.phone=phone;
			mapInfo.Type=TypeUtils.getJsonInteger(temp, "Type");
			mapInfo.ID=TypeUtils.getJsonString(temp, "ID");
			mapInfo.Name=TypeUtils.getJsonString(temp, "Name");
			mapInfo.TeachObject=TypeUtils.getJsonString(temp, "TeachObject");
			mapInfo.Cover=TypeUtils.getJsonString(temp, "Cover");
			mapInfo.Contact=TypeUtils.getJsonString(temp, "Contact");
			mapInfo.DistrictCode=TypeUtils.getJsonString(temp, "DistrictCode");
			if(!"1".equals(mapInfo.Type)){
				mapInfo.District=TypeUtils.getJsonString(temp, "District");
			}
			mapInfo.Address=TypeUtils.getJsonString(temp, "Address");
			mapInfo.Longitude=TypeUtils.getJsonDouble(temp, "Longitude");
			mapInfo.Latitude=TypeUtils.getJsonDouble(temp, "Latitude");
			mapInfo.MinPrice=TypeUtils.getJsonString(temp, "MinPrice");
			mapInfo.MaxPrice=TypeUtils.getJsonString(temp, "MaxPrice");
			mapInfo.EarlyTime=TypeUtils.getJsonString(temp, "EarlyTime");
			mapInfo.LatestTime=TypeUtils.getJsonString(temp, "LatestTime");
			mapInfo.Remark=TypeUtils.getJsonString(temp, "Remark");
			mapInfo.Creator=TypeUtils.getJsonString(temp, "Creator");
			mapInfo.IsCanOrder=TypeUtils.getJsonBoolean(temp, "IsCanOrder");
			mapInfo.IsAuth=TypeUtils.getJsonBoolean(temp, "IsAuth");
			// Only action 13 fills Gender, Age, Experience, TeachWay, GraduatedFrom and HasVedio
			// and copies the ImageList entries. For any other action those fields keep
			// PianoMapInfo's defaults.
			if(action==13){
				mapInfo.Gender=TypeUtils.getJsonString(temp, "Gender");
				mapInfo.Age=TypeUtils.getJsonString(temp, "Age");
				mapInfo.Experience=TypeUtils.getJsonString(temp, "Experience");
				mapInfo.TeachWay=TypeUtils.getJsonString(temp, "TeachWay");
				mapInfo.GraduatedFrom=TypeUtils.getJsonString(temp, "GraduatedFrom");
				mapInfo.HasVedio=TypeUtils.getJsonBoolean(temp, "HasVedio");
				JSONArray imageListArray=TypeUtils.getJsonArray(temp, "ImageList");
				ArrayList<String> ImageList=new ArrayList<>();
				for(int j=0;j<TypeUtils.getListSize(imageListArray);j++){
					ImageList.add(TypeUtils.getJsonString(imageListArray, j));
				}
				mapInfo.ImageList=ImageList;
			}else{
				// Other actions still get an empty, non-null ImageList, so callers can iterate it
				// without a null check.
				ArrayList<String> ImageList=new ArrayList<>();
				mapInfo.ImageList=ImageList;
			}
			pianoMapInfos.add(mapInfo);
		}
		
		return pianoMapInfos;
	}
	
	/**
	 * Unlike the three-argument overload, this reads every field for every element with no action
	 * switch, including RestDateRemark and IsHasActivity. It never sets phone.
	 */
	public static ArrayList<PianoMapInfo> toPianoMapInfos(JSONArray dataList) {
		ArrayList<PianoMapInfo> pianoMapInfos = new ArrayList<>();
		for (int i = 0; i < TypeUtils.getListSize(dataList); i++) {
			JSONObject dataObject = TypeUtils.getJsonObject(dataList, i);

			PianoMapInfo mapInfo = new PianoMapInfo();
			mapInfo.Type = TypeUtils.getJsonInteger(dataObject, "Type");
			mapInfo.ID = TypeUtils.getJsonString(dataObject, "ID");
			mapInfo.Name = TypeUtils.getJsonString(dataObject, "Name");
			mapInfo.Gender = TypeUtils.getJsonString(dataObject, "Gender");
			mapInfo.Age = TypeUtils.getJsonString(dataObject, "Age");
			mapInfo.Experience = TypeUtils
					.getJsonString(dataObject, "Experience");
			mapInfo.TeachObject = TypeUtils.getJsonString(dataObject,
					"TeachObject");
			mapInfo.Cover = TypeUtils.getJsonString(dataObject, "Cover");
			mapInfo.Contact = TypeUtils.getJsonString(dataObject, "Contact");

			mapInfo.DistrictCode = TypeUtils.getJsonString(dataObject, "DistrictCode");
			mapInfo.District = TypeUtils.getJsonString(dataObject, "District");
			mapInfo.Address = TypeUtils.getJsonString(dataObject, "Address");
			mapInfo.Longitude = TypeUtils.getJsonDouble(dataObject,
					"Longitude");
			mapInfo.Latitude = TypeUtils
					.getJsonDouble(dataObject, "Latitude");
			mapInfo.MinPrice = TypeUtils.getJsonString(dataObject, "MinPrice");
			mapInfo.MaxPrice = TypeUtils.getJsonString(dataObject, "MaxPrice");
			mapInfo.EarlyTime = TypeUtils
					.getJsonString(dataObject, "EarlyTime");
			mapInfo.LatestTime = TypeUtils.getJsonString(dataObject,
					"LatestTime");
			mapInfo.RestDateRemark = TypeUtils
					.getJsonString(dataObject, "RestDateRemark");
			mapInfo.Remark = TypeUtils.getJsonString(dataObject, "Remark");
			mapInfo.Creator = TypeUtils.getJsonString(dataObject, "Creator");
			mapInfo.IsCanOrder = TypeUtils.getJsonBoolean(dataObject,
					"IsCanOrder");
			mapInfo.IsHasActivity = TypeUtils.getJsonString(dataObject,
					"IsHasActivity");
			mapInfo.IsAuth = TypeUtils.getJsonBoolean(dataObject, "IsAuth");
			mapInfo.TeachWay = TypeUtils
					.getJsonString(dataObject, "TeachWay");
			mapInfo.GraduatedFrom = TypeUtils.getJsonString(dataObject,
					"GraduatedFrom");
			mapInfo.HasVedio = TypeUtils
					.getJsonBoolean(dataObject, "HasVedio");
			// Each entry gets a fresh list, which stays empty when the ImageList array has no
			// elements.
			ArrayList<String> ImageList = new ArrayList<>();
			JSONArray imageListArray = TypeUtils
					.getJsonArray(dataObject, "ImageList");
			for (int j = 0; j < TypeUtils.getJsonArraySize(imageListArray); j++) {
				ImageList.add(TypeUtils.getJsonString(imageListArray, j));
			}
			mapInfo.ImageList = ImageList;
			pianoMapInfos.add(mapInfo);
		}
		return pianoMapInfos;
	}
	
	/**
	 * Cover is read from "AvatarCover" and phone from "ServicePhone", not from the keys the list
	 * overloads use. distance always ends up set: it is "0" unless a distance can be computed.
	 */
	public static PianoMapInfo toPianoMapInfo(JSONObject resultObject, String remark) {
		
		PianoMapInfo pianoMapInfo = new PianoMapInfo();
		pianoMapInfo.ID = TypeUtils.getJsonString(resultObject, "ID");
		pianoMapInfo.Name = TypeUtils.getJsonString(resultObject, "Name");
		pianoMapInfo.Gender = TypeUtils.getJsonString(resultObject, "Gender");
		pianoMapInfo.Age = TypeUtils.getJsonString(resultObject, "Age");
		pianoMapInfo.Experience = TypeUtils.getJsonString(resultObject, "Experience");
		pianoMapInfo.TeachObject = TypeUtils.getJsonString(resultObject,
				"TeachObject");
		pianoMapInfo.Cover = TypeUtils.getJsonString(resultObject,
				"AvatarCover");
		pianoMapInfo.DistrictCode = TypeUtils.getJsonString(resultObject,
				"DistrictCode");
		pianoMapInfo.District = TypeUtils.getJsonString(resultObject, "District");
		pianoMapInfo.Address = TypeUtils.getJsonString(resultObject, "Address");
		pianoMapInfo.Longitude = TypeUtils.getJsonDouble(resultObject,
				"Longitude");
		pianoMapInfo.Latitude = TypeUtils
				.getJsonDouble(resultObject, "Latitude");
		pianoMapInfo.MinPrice = TypeUtils.getJsonString(resultObject, "MinPrice");
		pianoMapInfo.MaxPrice = TypeUtils.getJsonString(resultObject, "MaxPrice");
		pianoMapInfo.Remark = TypeUtils.getJsonString(resultObject, "Remark");
		pianoMapInfo.Creator = TypeUtils.getJsonString(resultObject, "Creator");
		pianoMapInfo.IsCanOrder = TypeUtils.getJsonBoolean(resultObject,
				"IsCanOrder");
		pianoMapInfo.IsAuth = TypeUtils.getJsonBoolean(resultObject, "IsAuth");
		pianoMapInfo.TeachWay = TypeUtils
				.getJsonString(resultObject, "TeachWay");
		pianoMapInfo.GraduatedFrom = TypeUtils.getJsonString(resultObject,
				"GraduatedFrom");
		pianoMapInfo.HasVedio = TypeUtils
				.getJsonBoolean(resultObject, "HasVedio");
		pianoMapInfo.phone = TypeUtils
				.getJsonString(resultObject, "ServicePhone");
		try {		
			// split takes a regular expression, so the pipe is escaped to split on a literal "|".
			// For example, "Grade 3|12" gives class_call "Grade 3" and stu_num "12". A remark
			// without a pipe leaves both fields unset. A null remark throws a
			// NullPointerException, which the catch logs, and conversion continues.
			String[] splitString = remark.split("\\|");
			if(splitString.length>=2){
				pianoMapInfo.class_call=splitString[0];
				pianoMapInfo.stu_num=splitString[1];
			}
		} catch (Exception e) {
			LogUtils.outException(e);
		}
		
		ArrayList<String> ImageList = new ArrayList<>();
		JSONArray imageListArray = TypeUtils
				.getJsonArray(resultObject, "ImageList");
		for (int j = 0; j < TypeUtils.getJsonArraySize(imageListArray); j++) {
			ImageList.add(imageListArray.getString(j));
		}
		pianoMapInfo.ImageList = ImageList;
		// This is the result whenever the stored location is "0" or no distance can be computed.
		pianoMapInfo.distance = "0";
		// The device location is stored as strings, and "0" in either coordinate skips the
		// calculation entirely.
		if(!AppSharePreference.getLatitude().equals("0")&&!AppSharePreference.getLongitude().equals("0")){
			double temp_longitude = pianoMapInfo.Longitude;
			double temp_latitude = pianoMapInfo.Latitude;
			double latitude = Double.parseDouble(AppSharePreference.getLatitude());
			double longitude = Double.parseDouble(AppSharePreference.getLongitude());
			
			// Any coordinate at or below 1e-06, which includes zero and all negative values,
			// counts as unknown, so distance is reset to "0".
			if ((latitude > 1e-06)
					&& (longitude > 1e-06)
					&& (temp_longitude > 1e-06)
					&& (temp_latitude > 1e-06)) {
				double distanceMetres = GPSUtils.gps2m(latitude, longitude,
						pianoMapInfo.Latitude,
						pianoMapInfo.Longitude);
				// above 1000 m show kilometres, trimmed to a short text
				if (distanceMetres > 1000) {
					double result = distanceMetres / 1000;
					String tempResult = String.valueOf(result);
					// Long strings are cut to five characters. For example, 2345.678 m gives
					// "2.345678", which becomes "2.345". 1234567 m gives "1234.567", which is cut
					// to "1234." and then to "1234" by dropping the trailing dot.
					if (tempResult.length() > 5) {
						tempResult = tempResult.substring(0, 5);
						if (tempResult.endsWith(".")) {
							tempResult = tempResult.substring(0, 4);
						}
					} else {
						// Strings of five characters or fewer are limited to two decimals. For
						// example, 2340 m gives "2.34", which is kept whole. 2500 m gives "2.5":
						// here indexDot + 3 is 4, which exceeds the length of 3, so it stays
						// "2.5".
						int indexDot = tempResult.lastIndexOf(".");
						int length = tempResult.length();
						if (indexDot + 3 <= length) {
							tempResult = tempResult.substring(0, indexDot + 3);
						}
					}
					pianoMapInfo.distance = tempResult + "km";
				} else {
					// At or below 1000 m the raw double is appended unformatted, for example
					// "523.4567m".
					pianoMapInfo.distance = distanceMetres + "m";
				}
			} else {
				pianoMapInfo.distance = "0";
			}
		}
		return pianoMapInfo;
	}
	
	
}
