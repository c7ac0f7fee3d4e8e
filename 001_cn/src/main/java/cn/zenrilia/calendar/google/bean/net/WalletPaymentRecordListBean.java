/*
 * A page of wallet payment records: data holds paging values and the records, each with a trade
 * number, title, amount as text, creation time and status.
 */
package cn.zenrilia.calendar.google.bean.net;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.ArrayList;

public class WalletPaymentRecordListBean extends BaseResponse {

    public Data data = new Data();

    public static class Data {
        public int hasMore = 0; //这里额外扩展一个hasMore，方便调用方翻页使用
        public int total_page;  //总页数
        public int offset;      //当前翻页位置
        public int limit;       //本次翻页读取数量
        /**
         * The element type is this file's List class, not java.util.List.
         */
        public ArrayList<List> list = new ArrayList<>();
    }

    public static class List {
        public String trade_no = "";
        public String title = "";
        public String amount = "";
        public long create_time;
        public int status;     // 1, 2, 3
    }

}
