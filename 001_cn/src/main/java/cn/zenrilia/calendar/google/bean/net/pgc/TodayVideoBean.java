/*
 * Video post model that also turns its screen and aspect-ratio strings into height-to-width ratios
 * for layout. isVerticalVideo reads the H/V screen code. The static getVideoHeight picks a ratio
 * from a vertical flag and a ratio string, and falls back to 16:9. getVideoMinHeight scales the
 * 16:9 ratio by StoragePaths.minCount.
 */
package cn.zenrilia.calendar.google.bean.net.pgc;

import app.support.StringUtils;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayAlbum;
import cn.zenrilia.calendar.google.common.StoragePaths;

import java.util.List;

public class TodayVideoBean {

	public long post_id;
	/**
	 * 视频简介
	 */
	public String summary;
	public long create_time;

	public String date;
	public int dayPosition;
	public int dayTotal;

	/**
	 * 视频标题
	 */
	public String title;

	/**
	 * H 横版视频  V 竖版视频
	 */
	public String screen;

	/**
	 * 16:9 4:3 ……
	 */
	public String direction;

	public String img_url;
	public String share_link;
	/**
	 * 视频链接
	 */
	public String play_url;

	public int is_top;
	public int is_guide;

	public MediaStatsBean   stats;
	public MediaUserBean    user; // 作者实体类
	public List<TodayAlbum> album;

	public Object           content_model;
	public VideoCommodity commodity;

	/**
	 * 表示着顶部 导游视频下面的文案
	 */
	public String guide_desc;


	/**
	 * True only when is_guide is exactly 1.
	 */
	public boolean isGuideVideo() {
		return is_guide == 1;
	}

	/**
	 * Only the exact code "V" counts; "H" or any other value gives false.
	 */
	public boolean isVerticalVideo() {
		return StringUtils.equalsContent(screen, "V");
	}

	/**
	 * Ratio for vertical video: 4/3 is about 1.333, so the view is taller than it is wide.
	 */
	public static final float HEIGHT_3_4 = 4F / 3F;
	/**
	 * 0.56 approximates 9/16, which is 0.5625.
	 */
	public static final float HEIGHT_16_9 = 0.56F;
	public static final float HEIGHT_4_3 = 3F / 4F;

	/**
	 * The vertical flag wins over the string, so any string with true gives 1.333. Otherwise
	 * "16:9" gives 0.56 and "4:3" gives 0.75. Any other value, including an H/V screen code, falls
	 * back to 0.56.
	 */
	public static float getVideoHeight(String screen, boolean isVertical) {
		if (isVertical) {
			return HEIGHT_3_4;
		}

		if (StringUtils.equalsContent("16:9", screen)) {
			return HEIGHT_16_9;
		} else if (StringUtils.equalsContent("4:3", screen)) {
			return HEIGHT_4_3;
		}
		return HEIGHT_16_9;
	}

	/**
	 * Multiplies the 16:9 ratio by StoragePaths.minCount; with a minCount of 3 this is 0.56 × 3 =
	 * 1.68.
	 */
	public static float getVideoMinHeight() {
		return HEIGHT_16_9 * StoragePaths.minCount;
	}
}
