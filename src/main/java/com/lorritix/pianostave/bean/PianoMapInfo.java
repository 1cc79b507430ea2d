package com.lorritix.pianostave.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, so added fields must be serializable too; ArrayList<String> is.
 */
public class PianoMapInfo implements Serializable{
	public String 	state="";
	public String 	message="";
	               
	public String  ID ="";//老师ID
	public String  Name="";//老师名称
	public String  Gender="";//0女1男
	public String  Age="";//年龄
	public String  Experience="";//从业年限
	public String TeachObject="";//授课对象
	public String  remark="";//零基础/儿童/成人/老年
	public String  Cover="";//头像或封面图，可为空
	public String  Contact="";//联系方式
	public String  DistrictCode="";//区域编码
	public String  District="";//区域名称
	public String  Address="";//地址（详细街道）
	/**
	 * Longitude and Latitude default to 0.0, so an unset position reads as a real coordinate, not
	 * as missing.
	 */
	public double  Longitude;//经度
	public double  Latitude;//纬度
	public String  MinPrice="";//最低价格
	public String  MaxPrice="";//最高价格
	public String  EarlyTime="";//最早上课时间
	public String  LatestTime="";//最晚上课时间
	public String RestDateRemark="";//其他备注
	public String  Remark="";//时段备注
	public String  Creator="";//创建人
	public String  IsHasActivity="";//是否包含活动费
	public String  TeachWay="";//授课方式
	public String  GraduatedFrom="";//毕业院校
	public boolean HasVedio;
	public ArrayList<String> ImageList;
	public boolean IsAuth;
	public String phone="0";
	public boolean IsCanOrder;
	public String class_call="-1";//课堂通话
	public String stu_num="-1";//学生人数
	public int Type;
	public String distance;
}
