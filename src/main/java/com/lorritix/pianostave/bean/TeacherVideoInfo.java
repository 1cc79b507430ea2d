package com.lorritix.pianostave.bean;

import java.io.Serializable;

/**
 * Public fields that describe one video, each starting with a non-null default. Apart from length,
 * numbers and flags are strings: totalLength starts at "1", and isDowning and canPlay start at
 * "false", so checks must compare text.
 */
public class TeacherVideoInfo implements Serializable {
	
	public String state = "";
	public String message = "";
	public String VideoID = "";
	
	public String TeacherID = "";
	public String VideoType = "";
	public String VideoSummary = "";
	public String VideoImage = "";
	public String VideoPath = "";
	public String VideoUnitPrice = "";
	public String TotalPV = "";
	public String TotalBuy = "";
	public String TotalLike = "";
	public String IsFree = "";
	public String IsLike = "";
	public String Status = "";
	public String CreateDate = "";
	public long length = 0;
	public String totalLength = "1";
	public String isDowning = "false";
	
	public String canPlay = "false";
	
	
	
	


}
