/*
 * Adapts a media daily bean for a sectioned list: one constructor builds a header row with its
 * title text, the other a content row that wraps the bean.
 */
package cn.zenrilia.calendar.google.bean;

import cn.zenrilia.calendar.google.bean.net.pgc.MediaDailyBean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class MediaDailySection extends SectionEntity<MediaDailyBean> {

    public MediaDailySection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public MediaDailySection(MediaDailyBean mediaDailyBean) {
        super(mediaDailyBean);
    }
}
