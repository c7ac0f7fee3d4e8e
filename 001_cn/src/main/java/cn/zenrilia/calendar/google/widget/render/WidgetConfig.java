/*
 * Carries the date, weather and clock values a widget shows. WidgetRenderer substitutes many of
 * its fields into $e text placeholders and uses dayIcon, nightIcon, isDay and ampm to choose
 * images; the renderer reads it but never changes it.
 */
package cn.zenrilia.calendar.google.widget.render;

import cn.zenrilia.calendar.google.R;

public class WidgetConfig{
	public int year;
	public int month;
	public int day;
	public String city = "";
	public String cityKey = "";
	public String nowWeather = "";			//当前天气情况
	public String tempLow = "";
	public String ganzhiDay = "";
	public String tempHigh = "";
	public String tempMin = "";
	public String wind = "";
	public String uv = "";
	public String humidity = "";
	public int lunarYear;
	public String lunarMonth = "";
	public String lunarDay = "";
	public String shiChen = "";			//十二时辰
	public String week = "";				//星期几
	public String dateNotice = "";			
	public String pm25 = "";
	public String ganzhiMonth = "";
	public String ganzhiYear = "";
	public String zodiac = "";
	public String remark = "";
	public String updateTime = "";
	public long timestamp;
	public int dayIcon;
	public int nightIcon;
	public int aqiLevel;
	/**
	 * 1 selects am.png and 2 selects pm.png; 0 or any other value draws no marker.
	 */
	public int ampm = 0;	
	public int defaultIconRes = R.drawable.stat_weather;
	public boolean isDay = true;
}
