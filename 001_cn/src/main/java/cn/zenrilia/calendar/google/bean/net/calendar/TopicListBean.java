/*
 * Holds one topic list entry and is the element type of CalendarCardTopicBean.topic_list and
 * CalendarTopicListBean.CalendarTopicData.list. Its shape is close to
 * CalendarCardNewsBean.HeadlinesBean, with four differences: post_id is a long, summary is added,
 * tagIds and majorTag have no element type, and sourceIcon, show_num and tags are absent. Every
 * class here only stores values through getter and setter pairs with no checks. Unset ints read 0
 * and unset objects, strings and lists read null.
 */
package cn.zenrilia.calendar.google.bean.net.calendar;

import java.util.List;

public class TopicListBean
{

    private String desc;
    private String sourceName;
    private String title;
    private int layout;
    private long item_id;
    /**
     * post_id is a long here, while HeadlinesBean keeps it as an int. Code copying from this class
     * into HeadlinesBean has to narrow the value and loses anything past the int range.
     */
    private long post_id;
    private int mold;
    private String share_link;
    private String action_type;
    private int close_enable;
    private int read_history;
    private StatsBean stats;
    private ContentModelBean content_model;
    private List<String> imgs;
    /**
     * labels, tagIds and majorTag have no fixed element type, so readers must check each element's
     * type before casting. HeadlinesBean types tagIds as Integer and majorTag as MajorTagBean.
     */
    private List<?> labels;
    private List<?> tagIds;
    private List<?> majorTag;
    /**
     * summary exists here but not in HeadlinesBean, and it is null unless set.
     */
    private String summary;
    private List<String> imgsH;

    public String getDesc()
    {
        return desc;
    }

    public String getSourceName()
    {
        return sourceName;
    }

    public String getTitle()
    {
        return title;
    }

    public int getLayout()
    {
        return layout;
    }

    public long getItem_id()
    {
        return item_id;
    }

    public long getPost_id()
    {
        return post_id;
    }

    public int getMold()
    {
        return mold;
    }

    public String getShare_link()
    {
        return share_link;
    }

    public String getAction_type()
    {
        return action_type;
    }

    public int getClose_enable()
    {
        return close_enable;
    }

    public int getRead_history()
    {
        return read_history;
    }

    public StatsBean getStats()
    {
        return stats;
    }

    public ContentModelBean getContent_model()
    {
        return content_model;
    }

    public List<String> getImgs()
    {
        return imgs;
    }

    public List<?> getLabels()
    {
        return labels;
    }

    public List<?> getTagIds()
    {
        return tagIds;
    }

    public List<?> getMajorTag()
    {
        return majorTag;
    }

    public String getSummary()
    {
        return summary;
    }

    public List<String> getImgsH()
    {
        return imgsH;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public void setSourceName(String sourceName)
    {
        this.sourceName = sourceName;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setLayout(int layout)
    {
        this.layout = layout;
    }

    public void setItem_id(long item_id)
    {
        this.item_id = item_id;
    }

    public void setPost_id(long post_id)
    {
        this.post_id = post_id;
    }

    public void setMold(int mold)
    {
        this.mold = mold;
    }

    public void setShare_link(String share_link)
    {
        this.share_link = share_link;
    }

    public void setAction_type(String action_type)
    {
        this.action_type = action_type;
    }

    public void setClose_enable(int close_enable)
    {
        this.close_enable = close_enable;
    }

    public void setRead_history(int read_history)
    {
        this.read_history = read_history;
    }

    public void setStats(StatsBean stats)
    {
        this.stats = stats;
    }

    public void setContent_model(ContentModelBean content_model)
    {
        this.content_model = content_model;
    }

    public void setImgs(List<String> imgs)
    {
        this.imgs = imgs;
    }

    public void setLabels(List<?> labels)
    {
        this.labels = labels;
    }

    public void setTagIds(List<?> tagIds)
    {
        this.tagIds = tagIds;
    }

    public void setMajorTag(List<?> majorTag)
    {
        this.majorTag = majorTag;
    }

    public void setSummary(String summary)
    {
        this.summary = summary;
    }

    public void setImgsH(List<String> imgsH)
    {
        this.imgsH = imgsH;
    }

    /**
     * Counters for one entry, all ints that read 0 when unset. Fields are declared between
     * getters, which Java allows, and every field has both a getter and a setter.
     */
    public static class StatsBean
    {

        /**
         * comment and comments are two separate fields. Neither is derived from the other, so each
         * has to be set on its own.
         */
        private int comment;
        private int praise;
        private int comments;

        public int getIs_like()
        {
            return is_like;
        }

        private int like;
        private int is_like;
        private int has_praise;

        public int getComments()
        {
            return comments;
        }

        public int getLike()
        {
            return like;
        }

        public int getHas_praise()
        {
            return has_praise;
        }

        private int click;

        public int getComment()
        {
            return comment;
        }

        public int getPraise()
        {
            return praise;
        }

        public int getClick()
        {
            return click;
        }

        public void setComment(int comment)
        {
            this.comment = comment;
        }

        public void setComments(int comments)
        {
            this.comments = comments;
        }

        public void setHas_praise(int has_praise)
        {
            this.has_praise = has_praise;
        }

        public void setIs_like(int is_like)
        {
            this.is_like = is_like;
        }

        public void setLike(int like)
        {
            this.like = like;
        }

        public void setPraise(int praise)
        {
            this.praise = praise;
        }

        public void setClick(int click)
        {
            this.click = click;
        }
    }

    /**
     * Has the same fields as HeadlinesBean.ContentModelBean but is a distinct class. A value of
     * one type becomes the other only by copying it field by field.
     */
    public static class ContentModelBean
    {

        private String table;
        private String project;
        /**
         * is_video is a String, so checks on it compare text.
         */
        private String is_video;
        private String source;
        private String md;
        private String id;
        /**
         * from is the only int field here and reads 0 when never set.
         */
        private int from;

        public String getTable()
        {
            return table;
        }

        public String getProject()
        {
            return project;
        }

        public String getIs_video()
        {
            return is_video;
        }

        public String getSource()
        {
            return source;
        }

        public String getMd()
        {
            return md;
        }

        public String getId()
        {
            return id;
        }

        public int getFrom()
        {
            return from;
        }

        public void setTable(String table)
        {
            this.table = table;
        }

        public void setProject(String project)
        {
            this.project = project;
        }

        public void setIs_video(String is_video)
        {
            this.is_video = is_video;
        }

        public void setSource(String source)
        {
            this.source = source;
        }

        public void setMd(String md)
        {
            this.md = md;
        }

        public void setId(String id)
        {
            this.id = id;
        }

        public void setFrom(int from)
        {
            this.from = from;
        }
    }
}
