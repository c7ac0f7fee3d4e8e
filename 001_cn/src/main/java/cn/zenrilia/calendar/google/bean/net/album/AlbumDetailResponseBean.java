/*
 * Holds an album detail reply: BaseResponse plus one DataBean payload, reached through getData and
 * setData. DataBean keeps most album values in private fields behind getter and setter pairs,
 * while photos and sensitive_info are public fields with nested holder types. The sensitive
 * information groups SensitiveContent entries for the title, producer, story and a content list,
 * each with an optional image label and a text label with hit words. Every class here implements
 * Serializable, so the whole tree can pass through default Java serialization as long as the lists
 * assigned to it are serializable too.
 */
package cn.zenrilia.calendar.google.bean.net.album;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class AlbumDetailResponseBean extends BaseResponse implements Serializable{

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Each private field has a getter and setter that copy its snake_case spelling, e.g.
     * getJump_url and setJump_url for jump_url, so renaming a field means renaming its accessor
     * pair as well.
     */
    public static class DataBean implements Serializable{
        /**
         * Public and without accessors, unlike most fields here; it stays null until something
         * assigns it directly.
         */
        public SensitiveInfo sensitive_info;

        private int id;
        private long uid;
        private String cover;
        private long music_id;
        private String music_url;
        private String music_name;
        private String prod_result;
        /**
         * A plain int; this class defines no constants for its values and the default is 0.
         */
        private int state;
        private String state_desc;
        private String story;
        private String nick_name;
        private String title;
        private String avatar;
        private String producer;
        private long produce_time;
        private String video_url;
        private long tpl_id;
        private String tpl_name;
        /**
         * Stored apart from wx_user_avatars, and nothing here keeps the two in step, so the count
         * need not equal the size of the avatar list.
         */
        private int wx_user_count;
        private String share_url;
        private String jump_url;
        private String more_url;
        private String sub_tip_content;
        private List<String> wx_user_avatars;
        /**
         * Public like sensitive_info and null until assigned; each PhotoInfo pairs a url with a
         * text.
         */
        public List<PhotoInfo> photos;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }

        public String getMore_url() {
            return more_url;
        }

        public void setMore_url(String more_url) {
            this.more_url = more_url;
        }

        public long getMusic_id() {
            return music_id;
        }

        public void setMusic_id(long music_id) {
            this.music_id = music_id;
        }

        public String getMusic_name() {
            return music_name;
        }

        public void setMusic_name(String music_name) {
            this.music_name = music_name;
        }

        public String getMusic_url() {
            return music_url;
        }

        public void setMusic_url(String music_url) {
            this.music_url = music_url;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getProd_result() {
            return prod_result;
        }

        public void setProd_result(String prod_result) {
            this.prod_result = prod_result;
        }

        public long getProduce_time() {
            return produce_time;
        }

        public void setProduce_time(long produce_time) {
            this.produce_time = produce_time;
        }

        public String getProducer() {
            return producer;
        }

        public void setProducer(String producer) {
            this.producer = producer;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getState_desc() {
            return state_desc;
        }

        public void setState_desc(String state_desc) {
            this.state_desc = state_desc;
        }

        public String getStory() {
            return story;
        }

        public void setStory(String story) {
            this.story = story;
        }

        public String getSub_tip_content() {
            return sub_tip_content;
        }

        public void setSub_tip_content(String sub_tip_content) {
            this.sub_tip_content = sub_tip_content;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getTpl_id() {
            return tpl_id;
        }

        public void setTpl_id(long tpl_id) {
            this.tpl_id = tpl_id;
        }

        public String getTpl_name() {
            return tpl_name;
        }

        public void setTpl_name(String tpl_name) {
            this.tpl_name = tpl_name;
        }

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        public List<String> getWx_user_avatars() {
            return wx_user_avatars;
        }

        public void setWx_user_avatars(List<String> wx_user_avatars) {
            this.wx_user_avatars = wx_user_avatars;
        }

        public int getWx_user_count() {
            return wx_user_count;
        }

        public void setWx_user_count(int wx_user_count) {
            this.wx_user_count = wx_user_count;
        }


        /**
         * Two public strings and nothing else; it implements Serializable so the photos list can
         * be serialized along with its DataBean.
         */
        public static class PhotoInfo implements Serializable {
            public String url;
            public String text;
        }

        /**
         * Groups one per-part detail with two string lists, sensitive_type and sensitive_label; no
         * code here links an entry in one list to an entry in the other.
         */
        public static class SensitiveInfo implements Serializable {
            public SensitiveDetail sensitive_detail;
            public List<String> sensitive_type;
            public List<String> sensitive_label;

            /**
             * Holds one SensitiveContent each for title, producer and story, and a list of them
             * for content; any of the four may be null when not set.
             */
            public static class SensitiveDetail implements Serializable {
                public List<SensitiveContent> content;
                public SensitiveContent title;
                public SensitiveContent producer;
                public SensitiveContent story;
            }
        }

        /**
         * Declared in DataBean rather than inside SensitiveInfo, and within this file used only by
         * SensitiveDetail. Its locate int and its img and txt holders are plain public fields, and
         * either holder may be null.
         */
        public static class SensitiveContent implements Serializable {
            public int locate;
            public ImgBean img;
            public TxtBean txt;

            public static class ImgBean implements Serializable {
                public String label;
            }

            /**
             * Carries a label plus a list of hit strings, whereas ImgBean holds the label alone.
             */
            public static class TxtBean implements Serializable {
                public String label;
                public List<String> hits;
            }
        }


    }
}
