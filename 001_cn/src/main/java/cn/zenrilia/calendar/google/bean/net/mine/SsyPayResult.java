/*
 * Pairs a payment status string with its description; the constructor sets both, and they stay
 * public and mutable.
 */
package cn.zenrilia.calendar.google.bean.net.mine;

public class SsyPayResult {

    public String payStatus;

    public String payDesc;

    public SsyPayResult(String payStatus, String payDesc) {
        this.payStatus = payStatus;
        this.payDesc = payDesc;
    }
}
