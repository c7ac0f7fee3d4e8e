/*
 * Models the server reply to a photo upload and converts it to and from JSON with Gson. The
 * payload sits in data as a PhotoResultBean, which holds a has-more flag, a start time and a list
 * of photo groups. Each group pairs a date string with a list of URL strings. Field names use the
 * JSON key spelling because default Gson maps by field name.
 */
package cn.zenrilia.calendar.google.bean.net.album;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import com.google.gson.Gson;

import java.util.List;

public class UploadPhotoResponseBean extends BaseResponse {

  private PhotoResultBean data;

  public static class PhotoBean {

    private int type;
    private String url;

    public int getType() {
      return type;
    }

    public String getUrl() {
      return url;
    }

    public void setType(int type) {
      this.type = type;
    }

    public void setUrl(String url) {
      this.url = url;
    }
  }

  public static class PhotoResultBean {

    private boolean has_more;
    /**
     * Null when the reply has no photo_groups key, so check it before iterating.
     */
    private List<Photo_groupsEntity> photo_groups;
    private long start_time;

    public boolean isHas_more() {
      return has_more;
    }

    public List<Photo_groupsEntity> getPhoto_groups() {
      return photo_groups;
    }

    public long getStart_time() {
      return start_time;
    }

    public void setHas_more(boolean has_more) {
      this.has_more = has_more;
    }

    public void setPhoto_groups(
        List<Photo_groupsEntity> photo_groups) {
      this.photo_groups = photo_groups;
    }

    public void setStart_time(long start_time) {
      this.start_time = start_time;
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing PhotoResultBean. date
     * labels the group, and urls holds its picture addresses as plain strings.
     */
    public class Photo_groupsEntity {

      private String date;
      private List<String> urls;

      public String getDate() {
        return date;
      }

      public List<String> getUrls() {
        return urls;
      }

      public void setDate(String date) {
        this.date = date;
      }

      public void setUrls(List<String> urls) {
        this.urls = urls;
      }
    }
  }

  /**
   * Builds a new Gson on each call. Malformed JSON is caught, its stack trace is printed and the
   * method returns null, so callers must null-check the result.
   */
  public static UploadPhotoResponseBean fromJson(String json) {
    try {
      return new Gson().fromJson(json, UploadPhotoResponseBean.class);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Uses default Gson settings, which leave null fields out of the output.
   */
  public static String toJson(UploadPhotoResponseBean responseBean) {
    return new Gson().toJson(responseBean);
  }

  public PhotoResultBean getData() {
    return data;
  }

  public void setData(
      PhotoResultBean data) {
    this.data = data;
  }
}
