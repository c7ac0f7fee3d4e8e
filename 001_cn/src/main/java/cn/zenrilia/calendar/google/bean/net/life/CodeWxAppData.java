/*
 * Payload with a province ID, the two app strings gjzw_app and wxdsj_app, and every grouped
 * province list.
 */
package cn.zenrilia.calendar.google.bean.net.life;

import java.util.List;

public class CodeWxAppData {

    public String prov_id;

    public String gjzw_app;

    public String wxdsj_app;

    public List<CodeProvSuffixBean> all;
}
