/*
 * Response for one activity's detail: the activity and a page of its posts. PostListBean handles
 * paging: append2Self takes the new page's paging info and adds its items after the current ones,
 * and copy2Self takes the same info but replaces the items. URL and RTEXT are the string values
 * for content_type, which is marked with the source-only ContentType annotation.
 */
package cn.zenrilia.calendar.google.bean.net;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class FishActiveDetailsResBean extends BaseResponse {
    public Data data = new Data();

    public static class Data {

        public ActiveBean active = new ActiveBean();

        public PostListBean post = new PostListBean();

    }

    public static final String URL = "URL";
    public static final String RTEXT = "RTEXT";

    /**
     * Source retention means the annotation is gone after compiling, so nothing checks the values
     * at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ContentType{}

    public static class ActiveBean {

        public long id;
        public String title;
        public String status;   //活动状态状态：上架 UP/下架 DOWN
        public String image;    //活动Banner地址
        public long create_time;    //时间戳
        public int user_count;  //参与用户数量
        public int join_count;//发帖数量
        public String desc; //活动开始时间/结束时间，如：06.01-06.30
        /**
         * Defaults to "RTEXT", the same text as the RTEXT constant.
         */
        @ContentType
        public String content_type = "RTEXT";//地址类型
        //        活动内容：链接URL、富文本
        public String content;
        public String link;
        public int post_count;
    }

    public static class PostListBean {

        public long total;//总数
        public int hasNext = 0;//是否有下一页：1:有 0：没有
        public int page = 1;//页码
        public String desc = "";//接口来源 动态：dynamic
        public long timestamp;//请求时间戳
        public ArrayList<Object> data = new ArrayList();

        /**
         * Copies paging info but not the items; a null source changes nothing.
         */
        private void copyInfo(PostListBean postListBean) {
            if (postListBean != null) {
                this.total = postListBean.total;
                this.hasNext = postListBean.hasNext;
                this.page = postListBean.page;
                this.desc = postListBean.desc;
                this.timestamp = postListBean.timestamp;
            }
        }


        /**
         * Example: 10 items from page 1 plus a page-2 source with 10 items give 20 items, with
         * page 2 and the source's hasNext.
         */
        public void append2Self(PostListBean postListBean) {
            if (postListBean != null) {
                copyInfo(postListBean);
                this.data.addAll(postListBean.data);
            }
        }

        /**
         * Example: 20 current items and a source holding 5 leave exactly those 5, with the
         * source's page, total and hasNext.
         */
        public void copy2Self (PostListBean pl) {
            if (pl != null) {
                copyInfo(pl);
                this.data.clear();
                this.data.addAll(pl.data);
            }
        }

    }


}
