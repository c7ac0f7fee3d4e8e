/*
 * Plain public-field record of one place's name, code and points, plus display data such as
 * temperature, wind, AQI and icon; index starts at -1.
 */
package cn.zenrilia.calendar.google.tools.weather;

import android.graphics.Point;

public class WeatherLocationInfo {
	public String name;
	public int type;
	public String address;
	public Point position;
	public String code;
	public int index = -1;
	public String label = "";
	public int level;
	public String hourLabel;
	public int temperature;
	public Point point;
	public int iconResId;
	public String windText;
	public int aqi;
	public String aqiLevelName;
	public String typeDesc;
}
