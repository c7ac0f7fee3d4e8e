package cn.zenrilia.calendar.google.bean.net.calendar;

import java.util.List;

/**
 * "Today in history" card data: the day it is for and one entry per event on that day.
 */
public class CalendarCardHistoryBean {

  /**
   * contents stays null unless the payload fills it, so check before iterating.
   */
  private String date;
  private List<ContentsBean> contents;

  public String getDate() {
    return date;
  }

  public List<ContentsBean> getContents() {
    return contents;
  }

  public static class ContentsBean {

    private String date;
    private String content;

    public String getDate() {
      return date;
    }

    public String getContent() {
      return content;
    }
  }
}
