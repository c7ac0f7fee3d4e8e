/*
 * Ticket prices for the tomorrow, week and year fortunes plus the user's ticket balance. The data
 * field nests another instance of this same type.
 */
package cn.zenrilia.calendar.google.bean.net.fortune.info;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

public class FortuneLockBean extends BaseResponse {

    /**
     * 明天运势门票
     */
    public int tomorrow_coin;

    /**
     * 本周运势门票
     */
    public int week_coin;

    /**
     * 本年运势门票
     */
    public int year_coin;

    /**
     * 门票余额
     */
    public int user_fortune_coin;

    public FortuneLockBean data;

}
