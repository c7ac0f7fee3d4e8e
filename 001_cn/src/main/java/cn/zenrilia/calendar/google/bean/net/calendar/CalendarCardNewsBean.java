/*
 * Turns a JSON array of headline objects into a list of HeadlinesBean values and holds that list
 * for readers. optData parses the array itself and hands each element, as JSON text, to
 * JsonUtils.fromJson2. setHeadlines and getHeadlines store and return the list reference directly.
 * HeadlinesBean and its nested StatsBean, ContentModelBean, MajorTagBean and TagsBean are plain
 * field holders with getter and setter pairs and no checks, so unset int fields read 0 and unset
 * objects, strings and lists read null.
 */
package cn.zenrilia.calendar.google.bean.net.calendar;

import app.support.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CalendarCardNewsBean
{

    /**
     * Null until optData parses an array or setHeadlines is called. getHeadlines hands out this
     * same list object, so a caller that adds to it or clears it changes this bean.
     */
    private List<HeadlinesBean> headlines;

    /**
     * Returns the stored reference itself, which is null if neither a successful optData nor
     * setHeadlines has run yet.
     */
    public List<HeadlinesBean> getHeadlines()
    {
        return headlines;
    }

    /**
     * Reads json as a JSON array and builds one HeadlinesBean per element. A JSONException is only
     * printed, never rethrown.
     */
    public void optData(String json)
    {
        try {
            // This throws when json is not a JSON array. That happens before headlines is replaced,
            // so a failed parse keeps the earlier list.
            JSONArray jsonArray = new JSONArray(json);
            // A new list is made on every call that gets past the array parse. Calling optData
            // twice therefore keeps only the second array's headlines rather than appending them
            // to the first.
            headlines = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is written back to JSON text with toString and converted on its
                // own, so one element's result does not affect the others. The result is cast, so
                // fromJson2 must return a HeadlinesBean or null here, or the cast throws
                // ClassCastException.
                HeadlinesBean bean = (HeadlinesBean) JsonUtils.fromJson2(jsonArray.get(i).toString(), HeadlinesBean.class);
                // Elements for which fromJson2 returns null are dropped, and the rest keep their
                // order. For example, an array of three whose middle element gives null yields a
                // list of two: the first and the third.
                if (bean != null) {
                    headlines.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the reference as given, null included. A later optData call that parses an array
     * replaces it with a fresh list instead of adding to this one.
     */
    public void setHeadlines(List<HeadlinesBean> headlines)
    {
        this.headlines = headlines;
    }

    /**
     * One headline entry. optData fills it through fromJson2, and other code can fill it with the
     * setters, which store values without checking them.
     */
    public static class HeadlinesBean
    {

        private String desc;
        private String sourceName;
        private String sourceIcon;
        private String title;
        private int layout;
        /**
         * item_id is a long while post_id is an int, so only item_id can hold values past
         * 2147483647. TopicListBean keeps post_id as a long.
         */
        private long item_id;
        private int post_id;
        private int mold;
        private String share_link;
        private int show_num;
        private String action_type;
        private int close_enable;
        private int read_history;
        private StatsBean stats;
        private ContentModelBean content_model;
        private List<Integer> tagIds;
        private List<TagsBean> tags;
        /**
         * majorTag and tags use two classes with the same three fields. They are distinct types,
         * so a list of one cannot be passed where the other is expected without copying each
         * entry.
         */
        private List<MajorTagBean> majorTag;
        private List<String> imgs;
        /**
         * labels has no fixed element type, so code reading it has to check each element's type
         * before casting it.
         */
        private List<?> labels;
        private List<String> imgsH;

        public String getDesc()
        {
            return desc;
        }

        public String getSourceName()
        {
            return sourceName;
        }

        public String getSourceIcon()
        {
            return sourceIcon;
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

        public int getPost_id()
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

        public int getShow_num()
        {
            return show_num;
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

        public List<Integer> getTagIds()
        {
            return tagIds;
        }

        public List<TagsBean> getTags()
        {
            return tags;
        }

        public List<MajorTagBean> getMajorTag()
        {
            return majorTag;
        }

        public List<String> getImgs()
        {
            return imgs;
        }

        public List<?> getLabels()
        {
            return labels;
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

        public void setSourceIcon(String sourceIcon)
        {
            this.sourceIcon = sourceIcon;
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

        public void setPost_id(int post_id)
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

        public void setShow_num(int show_num)
        {
            this.show_num = show_num;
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

        public void setTagIds(List<Integer> tagIds)
        {
            this.tagIds = tagIds;
        }

        public void setTags(List<TagsBean> tags)
        {
            this.tags = tags;
        }

        public void setMajorTag(List<MajorTagBean> majorTag)
        {
            this.majorTag = majorTag;
        }

        public void setImgs(List<String> imgs)
        {
            this.imgs = imgs;
        }

        public void setLabels(List<?> labels)
        {
            this.labels = labels;
        }

        public void setImgsH(List<String> imgsH)
        {
            this.imgsH = imgsH;
        }

        /**
         * Counters for one headline, all ints that read 0 when unset. click is declared below its
         * getter, which Java allows because field order does not limit which methods can use a
         * field.
         */
        public static class StatsBean
        {

            private int praise;
            private int is_like;
            private int has_praise;
            private int comments;
            private int like;
            private int comment;

            public int getPraise()
            {
                return praise;
            }

            public int getIs_like()
            {
                return is_like;
            }

            public int getHas_praise()
            {
                return has_praise;
            }

            public int getComments()
            {
                return comments;
            }

            public int getLike()
            {
                return like;
            }

            public int getComment()
            {
                return comment;
            }

            public int getClick()
            {
                return click;
            }

            private int click;

            public void setClick(int click)
            {
                this.click = click;
            }

            public void setPraise(int praise)
            {
                this.praise = praise;
            }

            public void setIs_like(int is_like)
            {
                this.is_like = is_like;
            }

            public void setHas_praise(int has_praise)
            {
                this.has_praise = has_praise;
            }

            public void setComments(int comments)
            {
                this.comments = comments;
            }

            public void setLike(int like)
            {
                this.like = like;
            }

            public void setComment(int comment)
            {
                this.comment = comment;
            }
        }

        /**
         * is_video is a String, so a check on it compares text rather than testing a boolean or a
         * number. from is the only int here and reads 0 when never set.
         */
        public static class ContentModelBean
        {

            private int from;
            private String id;
            private String is_video;
            private String md;
            private String project;
            private String source;
            private String table;

            public int getFrom()
            {
                return from;
            }

            public String getId()
            {
                return id;
            }

            public String getIs_video()
            {
                return is_video;
            }

            public String getMd()
            {
                return md;
            }

            public String getProject()
            {
                return project;
            }

            public String getSource()
            {
                return source;
            }

            public String getTable()
            {
                return table;
            }

            public void setFrom(int from)
            {
                this.from = from;
            }

            public void setId(String id)
            {
                this.id = id;
            }

            public void setIs_video(String is_video)
            {
                this.is_video = is_video;
            }

            public void setMd(String md)
            {
                this.md = md;
            }

            public void setProject(String project)
            {
                this.project = project;
            }

            public void setSource(String source)
            {
                this.source = source;
            }

            public void setTable(String table)
            {
                this.table = table;
            }
        }

        /**
         * Same fields as TagsBean but a separate type, so the two are not assignable to each
         * other.
         */
        public static class MajorTagBean
        {

            private int dimensionId;
            private int id;
            private String name;

            public int getDimensionId()
            {
                return dimensionId;
            }

            public int getId()
            {
                return id;
            }

            public String getName()
            {
                return name;
            }

            public void setDimensionId(int dimensionId)
            {
                this.dimensionId = dimensionId;
            }

            public void setId(int id)
            {
                this.id = id;
            }

            public void setName(String name)
            {
                this.name = name;
            }
        }

        public static class TagsBean
        {

            private int dimensionId;
            private int id;
            private String name;

            public int getDimensionId()
            {
                return dimensionId;
            }

            public int getId()
            {
                return id;
            }

            public String getName()
            {
                return name;
            }

            public void setDimensionId(int dimensionId)
            {
                this.dimensionId = dimensionId;
            }

            public void setId(int id)
            {
                this.id = id;
            }

            public void setName(String name)
            {
                this.name = name;
            }
        }
    }
}
