/*
 * Holds one fortune slip for display. getSlipTitle appends a suffix to a non-empty slipName and
 * otherwise returns a fixed fallback title. items starts with ten null slots, while FIELD_KEYS
 * lists seventeen key names.
 */
package cn.zenrilia.calendar.google.bean;

import android.text.TextUtils;

public class FortuneSlip {

	public String id;
	public String slipName;
	public String imageUrl;
	public String subtitle;
	public String content;
	public String[] items = new String[10];
	public int level;

	public String getSlipTitle() {
		return !TextUtils.isEmpty(slipName) ? (slipName + "签") : "黄大仙";
	}

	public static String[] FIELD_KEYS = { "id", "num", "qianNum", "xiongJi", "title", "qianci", "beijing", "liunian",
			"shiye", "caifu", "zishen", "jiating", "yinyuan", "yiju", "mingyu", "jiankan", "youyi" };
}
