/*
 * Holds one cell of an album picture grid, which is either a real picture or the add placeholder.
 * It stores local, network and SD paths, a cover flag, where the picture came from, its upload
 * status and a subtitle, all behind plain getters and setters. The class implements Serializable,
 * while sensitiveContent is a public field that is read and written directly.
 */
package cn.zenrilia.calendar.google.bean.net.album;

import java.io.Serializable;

public class PictureBean implements Serializable {

  /**
   * Values for type. New instances start as TYPE_PIC, and only an explicit setType(TYPE_ADD) turns
   * the cell into the placeholder.
   */
  public static final int TYPE_PIC = 0;
  public static final int TYPE_ADD = 1;

  public static final int FROM_PHOTO = 0;//0 从相册
  public static final int FROM_HISTORY = 1;//1 从历史列表

  /**
   * Upload lifecycle values for status. The status field has no initializer, so a new bean starts
   * at 0, which equals STATUS_WAIT.
   */
  public static final int STATUS_WAIT = 0;//等待上传
  public static final int STATUS_UPLOAD_DOING = 1;//正在上传
  public static final int STATUS_UPLOAD_SUCCESS = 2;//上传成功
  public static final int STATUS_UPLOAD_FAILED = 3;//上传失败

  private String localPath;
  private String netPath;
  private String sdPath;
  private boolean isCover;
  private int type = TYPE_PIC;// 0 图片 1 加号
  /**
   * Defaults to FROM_PHOTO (0). Entries taken from the history list need setFrom(FROM_HISTORY).
   */
  private int from = FROM_PHOTO;
  private int localOrg;
  private int status;
  private String subTitle;

  /**
   * Public with no accessors, and null until someone assigns it.
   */
  public AlbumDetailResponseBean.DataBean.SensitiveContent sensitiveContent;

  public int getFrom() {
    return from;
  }

  public void setFrom(int from) {
    this.from = from;
  }

  public int getLocalOrg() {
    return localOrg;
  }

  public String getLocalPath() {
    return localPath;
  }

  public String getNetPath() {
    return netPath;
  }

  public String getSdPath() {
    return sdPath;
  }

  public int getStatus() {
    return status;
  }

  public String getSubTitle() {
    return subTitle;
  }

  public int getType() {
    return type;
  }

  public boolean isCover() {
    return isCover;
  }

  public void setCover(boolean cover) {
    isCover = cover;
  }

  public void setLocalOrg(int localOrg) {
    this.localOrg = localOrg;
  }

  public void setLocalPath(String localPath) {
    this.localPath = localPath;
  }

  public void setNetPath(String netPath) {
    this.netPath = netPath;
  }

  public void setSdPath(String sdPath) {
    this.sdPath = sdPath;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public void setSubTitle(String subTitle) {
    this.subTitle = subTitle;
  }

  public void setType(int type) {
    this.type = type;
  }
}
