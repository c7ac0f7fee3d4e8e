/*
 * A health post (article or video) that also serves as a list item. Its viewType is returned by
 * getItemType for a multi-type adapter.
 */
package cn.zenrilia.calendar.google.bean.net.health;

import app.support.StringUtils;

import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayStats;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayUser;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;

public class HealthPostBean implements MultiItemEntity {

    public static final int TYPE_POST = 1;
    public static final int TYPE_DATE = 2;

    @Expose(serialize = false, deserialize = false)
    public int viewType = TYPE_POST;//自定义view type

    public long post_id;

    public String title;

    public String direction;

    public String type;

    public String create_time;

    public String play_url;

    public String img_url;

    public TodayUser user;

    public TodayStats stats;

    /**
     * A type other than "article" or "video" makes both isArticle and isVideo return false.
     */
    public boolean isArticle(){
        return StringUtils.equalsContent(type,"article");
    }

    public boolean isVideo(){
        return StringUtils.equalsContent(type,"video");
    }

    @Override
    public int getItemType() {
        return viewType;
    }

}
