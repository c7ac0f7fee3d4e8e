/*
 * Pairs an integer status with an UpdateInfo payload held in us.
 */
package cn.zenrilia.calendar.google.bean.net.mine;

import cn.zenrilia.calendar.google.update.UpdateInfo;

public class CheckUpdateBean {

    public int status;

    public UpdateInfo us;
}
