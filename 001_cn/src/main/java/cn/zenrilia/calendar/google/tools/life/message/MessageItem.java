/*
 * One list row, where viewType decides whether time, text or bean is shown.
 */
package cn.zenrilia.calendar.google.tools.life.message;

import cn.zenrilia.calendar.google.bean.net.PrivateMessageItemBean;

public class MessageItem {

  public String text = "";
  public long time;
  public int viewType;
  public PrivateMessageItemBean bean;
}
