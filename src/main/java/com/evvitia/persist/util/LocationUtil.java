/*
 * Computes the great-circle distance in metres between two points given as decimal-degree strings.
 */
package com.evvitia.persist.util;

/**
 * 经纬度距离
 */
public class LocationUtil {

	/** 地球平均半径（米） */
	private static final double EARTH_RADIUS = 6371000;

	/**
	 * 两点之间的距离（米，haversine）
	 */
	public static int getDistance(String lat1, String lng1, String lat2, String lng2) {
		double radLat1 = Math.toRadians(Double.parseDouble(lat1));
		double radLat2 = Math.toRadians(Double.parseDouble(lat2));
		double a = radLat1 - radLat2;
		double b = Math.toRadians(Double.parseDouble(lng1)) - Math.toRadians(Double.parseDouble(lng2));
		double h = Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2);
		// Rounded to whole metres: two points one degree of latitude apart on one meridian give
		// about 111195. An unparsable string throws NumberFormatException.
		return (int) Math.round(2 * EARTH_RADIUS * Math.asin(Math.sqrt(h)));
	}
}
