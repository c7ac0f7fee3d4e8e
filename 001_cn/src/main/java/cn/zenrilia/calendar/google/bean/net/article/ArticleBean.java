/*
 * One block of an article shown in a multi-type list. The string type chooses the view type, data
 * and w/h hold the block's payload and size, and sensitiveInfo can carry a moderation finding for
 * the block.
 */
package cn.zenrilia.calendar.google.bean.net.article;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ArticleBean implements MultiItemEntity {

  public static final String TYPE_TXT = "txt";
  public static final String TYPE_IMG = "img";
  public static final String TYPE_WX = "wx";
  public static final int ITEM_TXT = 1;
  public static final int ITEM_IMG = 2;
  public static final int ITEM_WX = 3;

  public String type;
  public String data;
  public int w;
  public int h;

  public ArticleShareResultBean.ArticleShareInfo.SensitiveContent sensitiveInfo;

  @Override
  public int getItemType() {
    // Maps "txt" to 1, "img" to 2 and "wx" to 3. Calling equals on the constant keeps a null type
    // from throwing, and a null or unknown type falls through to 0, which matches no ITEM
    // constant.
    if (TYPE_TXT.equals(type)) {
      return ITEM_TXT;
    } else if (TYPE_IMG.equals(type)) {
      return ITEM_IMG;
    } else if (TYPE_WX.equals(type)) {
      return ITEM_WX;
    }
    return 0;
  }
}
