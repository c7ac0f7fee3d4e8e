/*
 * Feed item shared by video and article posts, also used as a row in a multi-type list. Besides
 * the fields the server sends, it holds viewType, which getItemType returns, and list state such
 * as marginType, isHotItem and hasShowShareAnim. Helper getters pick an id, an image and a height
 * ratio from whichever fields are filled.
 */
package cn.zenrilia.calendar.google.bean.net.pgc.today;

import app.support.StringUtils;

import cn.zenrilia.calendar.google.bean.net.pgc.VideoCommodity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class TodayItemBean implements MultiItemEntity {

	public static final int TYPE_VIDEO = 1;
	public static final int TYPE_PIC   = 2;
	public static final int TYPE_HOT   = 3;
	public static final int TYPE_DATE  = 4;
	public static final int TYPE_TITLE = 5;

	public static final int MARGIN_TOP  = 1;
	public static final int MARGIN_LINE = 2;

	/**
	 * post_id and id are private; read them through getItemId.
	 */
	private long post_id;
	private long id;

	/**
	 * 视频简介 图片 没说明
	 */
	public String summary;
	/**
	 * Private; getItemImg falls back to it only when cover is blank.
	 */
	private String img_url;

	public String title;
	/**
	 * article video
	 */
	public String type;
	public String date;
	public long   create_time;
	public String share_link;

	/**
	 * These are the values that isVideo and isArticle match against type.
	 */
	public static final String VIDEO  = "video";
	public static final String PIC    = "article";
	public static final  float  HEIGHT_16_9 = 0.56f;
	public static final  float  HEIGHT_4_3 = 0.75f;

	/**
	 * Unlike TodayVideoBean's version, this reads direction and has no vertical case: "16:9" gives
	 * 0.56, "4:3" gives 0.75, and anything else gives 0.56.
	 */
	public float getVideoHeight() {
		if (StringUtils.equalsContent("16:9", direction)) {
			return HEIGHT_16_9;
		} else if (StringUtils.equalsContent("4:3", direction)) {
			return HEIGHT_4_3;
		}
		return HEIGHT_16_9;
	}

	/**
	 * Prefers post_id, then id, each only if positive. For example, post_id 0 and id 42 give 42,
	 * and both at 0 give -1.
	 */
	public long getItemId() {
		if (post_id > 0) {
			return post_id;
		} else if (id > 0) {
			return id;
		}
		return -1;
	}

	/**
	 * cover wins over img_url; if both are blank the result is "" rather than null.
	 */
	public String getItemImg() {
		if (!StringUtils.isBlank(cover)) {
			return cover;
		}

		if (!StringUtils.isBlank(img_url)) {
			return img_url;
		}

		return "";
	}

	/**
	 * vertical video 竖向视频
	 */
	public String screen;


	public String direction;
	public String cover;

	/**
	 * 视频
	 */
	public String play_url;

	public Object content_model;
	/**
	 * Returned by getItemType to pick the row layout.
	 */
	public int    viewType;   // 我显示的种类

	public TodayStats     stats;
	public TodayUser      user;
	public TodayRecBean   rec; // 给的时候才有

	public List<TodayAlbum> album;

	public VideoCommodity commodity;

	public int     marginType;
	public boolean isHotItem;
	public boolean hasShowShareAnim;

	/**
	 * Exact match on "article", the PIC constant.
	 */
	public boolean isArticle() {
		return StringUtils.equalsContent(type, PIC);
	}

	public boolean isVideo() {
		return StringUtils.equalsContent(type, VIDEO);
	}

	public boolean isVerticalVideo() {
		return StringUtils.equalsContent(screen, "V");
	}

	@Override
	public int getItemType() {
		return viewType;
	}
}
