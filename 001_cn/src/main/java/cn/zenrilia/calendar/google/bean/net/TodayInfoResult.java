/*
 * Groups the day's content blocks: data holds a wish flag, a history item, a guide text and a
 * selected tab with its headline. Unlike most sibling beans, nothing here has an initializer, so
 * data and each nested block stay null until assigned; data is private and reached through getData
 * and setData. HeadLine carries post display data plus a few locally defaulted fields that steer
 * which UI is shown.
 */
package cn.zenrilia.calendar.google.bean.net;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.List;

public class TodayInfoResult extends BaseResponse {
    
    /**
     * No initializer; getData returns null until setData fills it.
     */
    private TodayInfo data;

    public TodayInfo getData() {
        return data;
    }

    public void setData(TodayInfo data) {
        this.data = data;
    }

    public static class TodayInfo {
        /**
         * Each block is separate and may be null on its own, so check each one before use.
         */
        public TodayWishInfo wish_info;
        public TodayHistoryBean today_history;
        public TodaySelectBean today_select;
        public TodayGuideBean today_guide;
    }

    public static class TodayWishInfo {
        // 许愿是否有新帖
        public boolean new_praise;
    }

    public static class TodayHistoryBean {
        public String content;
        public String url;
        public String date;
    }
    
    public static class TodayGuideBean {
        public String content;
        public String keyword;
    }

    public static class TodaySelectBean {
        public long tab_id;
        public String tab_name;
        /**
         * Null until assigned; the tab id and name are plain values with no checks here.
         */
        public HeadLine headline;
        
        public static class HeadLine {
            public String action_type;
            public String contact_scheme;
            public int layout;
            public int item_id;
            public List<String> imgs;
            public List<String> imgsH;
            public String desc;
            public String title;
            public String share_link;
            public String sourceName;
            /**
             * A list of Integer, so its elements are boxed and may be null.
             */
            public List<Integer> tagIds; // 活动标签
            public int mold;
            public List<MajorTagBean> majorTag; // 选取的bigTag
            public ContentModelBean content_model;

            // 下面的参数用来区分数据类型进行不同UI展示
            public int lineType = 0; // 0 是测试贴 1 是普通贴
            public boolean isVideo = false;
            public int rcmd_tag_type = 1; // 1 是帖子，2 是大标签
            /**
             * Starts at -1 rather than the default 0, so a zero id can be told apart from an unset
             * one.
             */
            public long nativeId = -1;
            
            public int read_history;
            public long post_id;
            public int close_enable;
            public long coll_id;
            
            /**
             * Holds the content source fields with getters and setters, but the fields are also
             * public, so both ways reach the same values.
             */
            public static class ContentModelBean {
                public String table;
                public String id;
                public String project;
                public String md;
                public int from;

                public int getFrom() {
                    return from;
                }

                public void setFrom(int from) {
                    this.from = from;
                }

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getMd() {
                    return md;
                }

                public void setMd(String md) {
                    this.md = md;
                }

                public String getProject() {
                    return project;
                }

                public void setProject(String project) {
                    this.project = project;
                }

                public String getTable() {
                    return table;
                }

                public void setTable(String table) {
                    this.table = table;
                }
            }
            
            /**
             * One selected major tag: id, name and dimension id, with no defaults beyond Java's
             * own.
             */
            public static class MajorTagBean {
                public int id;
                public String name;
                public int dimensionId;
            }
        }
    }
}
