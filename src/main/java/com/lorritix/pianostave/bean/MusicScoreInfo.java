package com.lorritix.pianostave.bean;

public class MusicScoreInfo {
	public String state="";//标识此条琴谱为 预设（state==1） 或者 自定义（state==2）或者，下载的，非自己的（state==3）
	// State=1 预设   ..127
	// State=2 自定  ..127
	// State=3 StaffID 本地和网上不一样，则为 2，以网上的为主
	public String accountid="";
	public String staffID="";//琴谱ID
	public String bookName="";//琴谱书籍名称
	public String bookImg="";//琴谱书籍PNG图片地址
	public String staffName="";//琴谱名
	public String staffAuthor="";//作者名
	public String vedioUrl="";//视频地址
	public String staffDesc="";//备注,自定义，有值
	public String staffDuration="0";//琴谱总练习时长
	public String times="0";//总练习次数
	public String totalTime="0";
	public int markLevel;//评级
	public int bookId;//琴谱所属id，预置，自定义都有这个ID
	public int sortID=1;//排序字段
	public String latestDate="0";//最近练习日期
	public String staffType="1";//琴谱类型1预设2自定义
	public String localUri="";
	@Override
	public int hashCode()
	{
		return 31*bookId+(staffID==null?0:staffID.hashCode());
	}
	@Override
	public boolean equals(Object obj)
	{
		// Two scores are equal when bookId and staffID match. state, names, dates and localUri are
		// ignored.
		if(obj!=null&&obj instanceof MusicScoreInfo)
		{
			MusicScoreInfo object=(MusicScoreInfo)obj;
			return bookId==object.bookId&&staffID.equals(object.staffID);
		}
		else
		{
			// For null or another type this uses identity equality, which returns false.
			return super.equals(obj);
		}
		
	}
	
	
	
}
