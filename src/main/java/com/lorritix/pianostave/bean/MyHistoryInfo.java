/*
 * Holds a user's contact details and course-count summary as private String fields with plain
 * accessors, and turns a JSON course list response into a list of string maps. The parser reads
 * none of the object's own fields; it builds its result only from the string it is given. The
 * summary values (totals, remaining, prices, start date) stay as text, so callers must parse any
 * number or date themselves.
 */
package com.lorritix.pianostave.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyHistoryInfo {
	private String Name;	//名字
	private String PhoneNo;//电话
	private String Address;//地址
	private String Avatar;//头像
	private String Total;//总课时
	private String Remander;//剩余课时
	private String Arrange;//排课数
	private String MaxPrice;//最大价格
	private String MinPrice;//最小价格
	private String StartDate;//开始日期
	private String AccountID;//个人ID
	/**
	 * Accessors store and return values unchanged; every field is null until its setter runs.
	 */
	public String getName(){
		return Name;
	}
	public void setName(String sName){
		Name = sName;
	}
	public String getPhoneNo (){
		return PhoneNo;
	}
	public void setPhoneNo (String sPhoneNo){
		PhoneNo = sPhoneNo;
	}
	public String getAddress (){
		return Address;
	}
	public void setAddress (String sAddress){
		Address = sAddress;
	}
	public String getAvatar (){
		return Avatar;
	}
	public void setAvatar (String sAvatar){
		Avatar = sAvatar;
	}
	public String getTotal (){
		return Total;
	}
	public void setTotal (String sTotal){
		Total = sTotal;
	}
	public String getRemander (){
		return Remander;
	}
	
	public void setRemander (String sRemander){
		Remander = sRemander;
	}
	public String getArrange (){
		return Arrange;
	}
	public void setArrange (String sArrange){
		Arrange = sArrange;
	}
	public String getMaxPrice (){
		return MaxPrice;
	}
	public void setMaxPrice (String sMaxPrice){
		MaxPrice = sMaxPrice;
	}
	public String getMinPrice (){
		return MinPrice;
	}
	public void setMinPrice (String sMinPrice){
		MinPrice = sMinPrice;
	}
	public String getStartDate (){
		return StartDate;
	}
	public void setStartDate (String sStartDate){
		StartDate = sStartDate;
	}
	public String getAccountID (){
		return AccountID;
	}
	public void setAccountID (String sAccountId){
		AccountID = sAccountId;
	}
	
	/** 解析课程列表，解析失败时返回 null */
	public ArrayList<Map<String,String>> parseCalendarCourseInfo(String resultString) {
		 
		// The same jsonObject first holds the whole response and is then reassigned to each array
		// element, since the top-level object is no longer needed once the "data" array has been
		// read.
		Map<String,String> tempMap;
		JSONObject jsonObject;
		ArrayList<Map<String,String>> dataListTemp =new ArrayList<Map<String,String>>();
		try {
			jsonObject = new JSONObject(resultString);
			// The response must be an object with a "data" array; a missing key or non-array value
			// throws and ends in the catch below.
			JSONArray tempArr =  jsonObject.getJSONArray("data");
			// An empty "data" array skips the loop and returns an empty list rather than null, so
			// callers can tell "no courses" from a failed parse.
			for(int  i=0;i<tempArr.length();i++)
			{
				jsonObject=tempArr.getJSONObject(i);
			// A new map is made for each element, so the list entries never share state; keys
			// reuse the JSON field names as they are.
			tempMap=new HashMap<String, String>();
			
			// Twenty-one keys are copied with getString, which throws if any one key is absent, so
			// one incomplete course anywhere in the array makes the whole call return null rather
			// than a partial list.
			tempMap.put("CourseID",	  jsonObject.getString("CourseID") );//课程ID
			tempMap.put("SubscribeID",	  jsonObject.getString("SubscribeID") );//预约ID
			tempMap.put("Date",	  jsonObject.getString("Date") );//"时间
			tempMap.put("StartTime",	  jsonObject.getString("StartTime") );//"00点--23点
			tempMap.put("EndTime",	  jsonObject.getString("EndTime") );//"00点--23点
			tempMap.put("TeacherID",	  jsonObject.getString("TeacherID") );//"老师ID
			tempMap.put("TeaAccountID",	  jsonObject.getString("TeaAccountID") );
			tempMap.put("TeacherName",	  jsonObject.getString("TeacherName") );//"老师姓名
			tempMap.put("TeaAddress",	  jsonObject.getString("TeaAddress") );//"老师authRec.RegionID
			tempMap.put("TeaPhone",	  jsonObject.getString("TeaPhone") );//"老师手机号
			tempMap.put("StuAccountID",	  jsonObject.getString("StuAccountID") );
			tempMap.put("StudentName",	  jsonObject.getString("StudentName") );//"学生authRec.RegionID
			tempMap.put("StuAddress",	  jsonObject.getString("StuAddress") );//"学生authRec.RegionID
			tempMap.put("StuPhone",	  jsonObject.getString("StuPhone") );//"学生手机号
			tempMap.put("ConsultAddress",	  jsonObject.getString("ConsultAddress") );//"咨询地址，非经纬度
			tempMap.put("CoursePrice",	  jsonObject.getString("CoursePrice") );//"价格
			tempMap.put("TeachWay",	  jsonObject.getString("TeachWay") );//"1上门，2视频，3到老师家,4到我家
			tempMap.put("IsFinish",	  jsonObject.getString("IsFinish") );//" 0课程 1 为完成
			tempMap.put("IsComment",	  jsonObject.getString("IsComment") );//"1评价，0未评价
			tempMap.put("CreateTime",	  jsonObject.getString("CreateTime") );//"创建时间
			tempMap.put("UpdateTime",	  jsonObject.getString("UpdateTime") );//"更新时间

			dataListTemp.add(tempMap);
		
		}
			// Returned only when every element parsed; the list is built fully before this point,
			// never partly handed out.
			return dataListTemp;
		} catch (Exception e) {
			return null;
		}
		
		

	}
}
