/*
 * Computes great-circle distance with the haversine formula on a sphere of the WGS84 equatorial
 * radius; one degree of latitude gives about 111319 m.
 */
package com.lorritix.pianostave.utils;

/**
 * 经纬度计算
 */
public class GPSUtils {

	private static final double EARTH_RADIUS = 6378137.0;

	/**
	 * 两个经纬度坐标之间的球面距离(米)
	 * 
	 * @param lat1
	 * @param lng1
	 * @param lat2
	 * @param lng2
	 * @return
	 */
	public static double gps2m(double lat1, double lng1, double lat2,
			double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = Math.sin((radLat1 - radLat2) / 2);
		double b = Math.sin(Math.toRadians(lng1 - lng2) / 2);
		double h = a * a + Math.cos(radLat1) * Math.cos(radLat2) * b * b;
		// Clamping h to 1 keeps rounding from handing asin a value above 1, which would give NaN.
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(Math.min(1.0, h)));
	}
}
