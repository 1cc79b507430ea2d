/*
 * City record; id starts as "0", other strings empty, maps null until assigned.
 */
package com.lorritix.pianostave.bean;

import java.util.List;
import java.util.Map;

public class CityInfo {
	public String id = "0";
	public String lat = "";
	public String lng = "";
	public String name = "";
	public String pinyin = "";
	public String alpha = "";
	public List<Map<String, String>> maps;
}
