/*
 * Extends BaseResponse with a DataDTO payload for a lantern-lighting list. DataDTO keeps its
 * fields private behind getters and setters. It holds the blessing text, the video and music
 * links, the heat value with its tip, the total blessing count, and a list of SkyLanternsDTO
 * entries. Each entry describes one lantern with its user, wish, link, button text and counts. The
 * list field is reached as sky_lanterns, through getSky_lanterns and setSky_lanterns, not through
 * a getList method.
 */
package cn.zenrilia.calendar.google.bean.net.main;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.List;

/**
 * 推送亮灯列表
 */
public class PushLightListBean extends BaseResponse {

    public DataDTO data;

    /**
     * Each getter returns its field exactly as stored, with no default applied, so null strings
     * and a null list pass straight through to the caller.
     */
    public static class DataDTO {

        /**
         * 祈福
         */
        private String lantern_fly;

        /**
         * 起飞视频
         */
        private String video_url;

        /**
         * 起飞音乐
         */
        private String music_url;

        /**
         * 当前亮灯热度
         */
        private int heat;

        /**
         * 热度提示
         */
        private String heat_tip;

        /**
         * 总祝福数
         */
        private int blessing_cnt;

        /**
         * 亮灯列表
         */
        private List<SkyLanternsDTO> list;

        /**
         * Here blessing_cnt is an int total, while SkyLanternsDTO keeps its own blessing_cnt as a
         * String.
         */
        public int getBlessing_cnt() {
            return blessing_cnt;
        }

        public int getHeat() {
            return heat;
        }

        /**
         * heat and heat_tip are set separately; nothing here keeps the tip in step with the heat
         * value.
         */
        public String getHeat_tip() {
            return heat_tip;
        }

        public String getLantern_fly() {
            return lantern_fly;
        }

        public String getMusic_url() {
            return music_url;
        }

        /**
         * 亮灯列表
         *
         * @return List
         */
        public List<SkyLanternsDTO> getSky_lanterns() {
            // Returns the list field itself, not a copy, so changes the caller makes to it also
            // change this object.
            return list;
        }

        public String getVideo_url() {
            return video_url;
        }

        /**
         * There is no range check, so a negative total is stored as given.
         */
        public void setBlessing_cnt(int blessing_cnt) {
            this.blessing_cnt = blessing_cnt;
        }

        public void setHeat(int heat) {
            this.heat = heat;
        }

        public void setHeat_tip(String heat_tip) {
            this.heat_tip = heat_tip;
        }

        public void setLantern_fly(String lantern_fly) {
            this.lantern_fly = lantern_fly;
        }

        public void setMusic_url(String music_url) {
            this.music_url = music_url;
        }

        /**
         * 设置亮灯列表
         *
         * @param list List
         */
        public void setSky_lanterns(List<SkyLanternsDTO> list) {
            // Stores the given reference directly; passing null leaves the lantern list null.
            this.list = list;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        /**
         * One lantern entry. star and star_cnt are ints, but blessing_cnt is a String, so any
         * arithmetic on blessing_cnt needs it parsed first.
         */
        public static class SkyLanternsDTO {
            /**
             * 用户头像
             */
            private String user_avatar;

            /**
             * 跳转链接
             */
            private String action_url;

            /**
             * 灯id
             */
            private String lantern_id;

            /**
             * 点亮按钮文案
             */
            private String button;

            /**
             * 点亮的许愿文字
             */
            private String wish;

            /**
             * 用户昵称
             */
            private String user_nick;

            /**
             * 点亮的祈福人数
             */
            private String blessing_cnt;

            /**
             * 用户是否已经点亮
             */
            private int star;
            /**
             * 点亮数
             */
            private int star_cnt;


            /**
             * 点亮的类别
             */
            private String item_type;

            public String getAction_url() {
                return action_url;
            }

            /**
             * Returns the stored String, possibly null; no numeric conversion happens here.
             */
            public String getBlessing_cnt() {
                return blessing_cnt;
            }

            public String getButton() {
                return button;
            }

            /**
             * 点亮的类别
             *
             * @return String
             */
            public String getItem_type() {
                return item_type;
            }

            public String getLantern_id() {
                return lantern_id;
            }

            /**
             * star is returned as a raw int with no boolean helper, so callers compare its value
             * themselves.
             */
            public int getStar() {
                return star;
            }

            /**
             * The lantern's light count, separate from star, which marks whether the current user
             * has lit it.
             */
            public int getStar_cnt() {
                return star_cnt;
            }

            public String getUser_avatar() {
                return user_avatar;
            }

            public String getUser_nick() {
                return user_nick;
            }

            public String getWish() {
                return wish;
            }

            /**
             * 设置跳转链接
             *
             * @param action_url 跳转链接
             */
            public void setAction_url(String action_url) {
                this.action_url = action_url;
            }

            public void setBlessing_cnt(String blessing_cnt) {
                this.blessing_cnt = blessing_cnt;
            }

            public void setButton(String button) {
                this.button = button;
            }

            public void setItem_type(String item_type) {
                this.item_type = item_type;
            }

            public void setLantern_id(String lantern_id) {
                this.lantern_id = lantern_id;
            }

            /**
             * Accepts any int; nothing limits star to 0 or 1.
             */
            public void setStar(int star) {
                this.star = star;
            }

            public void setStar_cnt(int star_cnt) {
                this.star_cnt = star_cnt;
            }

            public void setUser_avatar(String user_avatar) {
                this.user_avatar = user_avatar;
            }

            public void setUser_nick(String user_nick) {
                this.user_nick = user_nick;
            }

            public void setWish(String wish) {
                this.wish = wish;
            }
        }
    }
}
