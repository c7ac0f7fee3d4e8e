/*
 * Product attached to a video: display fields plus link, awake_link and pkg for opening it.
 */
package cn.zenrilia.calendar.google.bean.net.pgc;

public class VideoCommodity {

	public boolean hasAnim;

	public String unique;
	/**
	 * 商品图片
	 */
	public String icon;

	/**
	 * 商品标题
	 */
	public String title;

	/**
	 * 商品简介
	 */
	public String rec_desc;

	/***
	 * App唤起页面
	 */
	public String awake_link;
	public String link;
	public String pkg;

}
