/*
 * List entry for a post detail page: either a section header with a title and an icon flag, or a
 * content row tagged with one of the five type codes below, which getItemType hands to the
 * multi-type adapter.
 */
package cn.zenrilia.calendar.google.module.life.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.entity.SectionMultiEntity;

public class PostsDetailMultiBean extends SectionMultiEntity<Object> implements MultiItemEntity {
  public static final int RECOMMEND = 1001;
  public static final int PRAISE = 1002;
  public static final int CHECK_HOT_COMMENT = 1003;
  public static final int ALL_COMMENT = 1004;
  public static final int EMPTY_COMMENT = 1005;

  private int itemType;
  private boolean showIcon;

  public PostsDetailMultiBean(int itemType, Object data) {
    super(data);
    this.itemType = itemType;
  }

  /**
   * Header entries keep itemType at its default 0, which matches none of the codes above; content
   * entries keep showIcon false.
   */
  public PostsDetailMultiBean(boolean isHeader, String header, boolean showIcon) {
    super(isHeader, header);
    this.showIcon = showIcon;
  }

  @Override
  public int getItemType() {
    return itemType;
  }

  public boolean isShowIcon() {
    return showIcon;
  }
}
