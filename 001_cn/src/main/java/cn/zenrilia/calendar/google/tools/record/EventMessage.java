/*
 * Plain data object with a category id, a type code and text, received by
 * RecordListFragment.onEvent.
 */
package cn.zenrilia.calendar.google.tools.record;

public class EventMessage {
  public int type = 1;
  public int categoryId = -1;
  public String content = "";

  public EventMessage(int categoryId, int type, String content) {
    this.categoryId = categoryId;
    this.content = content;
    this.type = type;
  }
}
