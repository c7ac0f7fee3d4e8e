/*
 * Extends BaseResponse with a list of per-date almanac entries. Each entry holds a luck color and
 * number, a star sign and a matching star sign with their names, a best item with its description,
 * and a total index.
 */
package cn.zenrilia.calendar.google.bean.net.main;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.List;

/**
 * 万年历数据
 */
public class AlmanacListBean extends BaseResponse {

    public List<AlmanacBean> data;

    public static class AlmanacBean {

        public String date;

        public String luck_color;

        public String luck_num;

        public String star_sign;

        public String star_sign_name;

        public String match_star_sign;

        public String match_star_sign_name;

        public String best;

        public String best_desc;

        public int index_total;
    }
}
