/*
 * Describes one page of entries: BaseResponse plus a DataBean holding start_time, total_count,
 * has_more and the list of ListBean rows. Each ListBean is an ArticleBean whose inherited type is
 * set to "wx" in its constructor, and it adds nick, avatar, count, create_time and an isFirst
 * flag. All values are stored exactly as given through plain getters and setters, with no checks
 * between them.
 */
package cn.zenrilia.calendar.google.bean.net.album;

import cn.zenrilia.calendar.google.bean.net.article.ArticleBean;
import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.List;

public class AlbumWatchersBean extends BaseResponse{


    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * has_more, start_time and total_count are stored as given; nothing here derives has_more from
     * total_count or from the list size.
     */
    public static class DataBean {
        private long start_time;
        private long total_count;
        private boolean has_more;
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public long getStart_time() {
            return start_time;
        }

        public long getTotal_count() {
            return total_count;
        }

        public boolean isHas_more() {
            return has_more;
        }

        public void setHas_more(boolean has_more) {
            this.has_more = has_more;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public void setTotal_count(long total_count) {
            this.total_count = total_count;
        }

        /**
         * Extends ArticleBean, so these rows can be passed anywhere an ArticleBean is expected.
         */
        public static class ListBean extends ArticleBean{

            /**
             * Every new row starts with the inherited type field set to "wx"; because type is
             * assigned directly, a caller can still overwrite it afterwards.
             */
            public ListBean() {
                this.type ="wx";
            }

            private String nick;
            private String avatar;
            private long count;
            private long create_time;
            /**
             * Defaults to false; setFirst is the only writer shown, and isFirst() reads it back.
             */
            private boolean isFirst;

            public String getAvatar() {
                return avatar;
            }

            public long getCount() {
                return count;
            }

            public long getCreate_time() {
                return create_time;
            }

            public String getNick() {
                return nick;
            }

            public boolean isFirst() {
                return isFirst;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setCount(long count) {
                this.count = count;
            }

            public void setCreate_time(long create_time) {
                this.create_time = create_time;
            }

            public void setFirst(boolean first) {
                isFirst = first;
            }

            public void setNick(String nick) {
                this.nick = nick;
            }


        }
    }
}
