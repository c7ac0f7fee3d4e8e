/*
 * One lucky-coin ledger entry; getAmountStr prefixes the amount with its sign.
 */
package cn.zenrilia.calendar.google.bean.net.fortune;

public class LuckCoinRecordBean {
    public int opt; // 操作类型，0-增加，1-消耗
    public String title;
    public int amount; //金额
    public long create_time; //记录产生的时间戳

    /**
     * opt 0 gives "+", any other opt "-": amount 5 with opt 1 yields "-5".
     */
    public String getAmountStr() {
        return (isIncome() ? "+" : "-") + amount;
    }

    public boolean isIncome() {
        return opt == 0;
    }
}
