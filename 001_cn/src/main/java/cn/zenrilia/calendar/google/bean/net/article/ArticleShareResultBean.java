/*
 * Models the reply to sharing an article: a link plus the sensitive-content findings, all held in
 * public fields that mirror the JSON keys. sensitive_info carries lists of hit types and labels,
 * along with a detail object. That object splits the findings into one each for title, producer
 * and story, plus a list for the body content. Each SensitiveContent holds an int position, a text
 * finding with its label and hit strings, and an image finding with a label. ArticleBean points to
 * SensitiveContent to tie a finding to one block.
 */
package cn.zenrilia.calendar.google.bean.net.article;

import cn.zenrilia.calendar.google.common.callback.BaseResponse;

import java.util.List;

public class ArticleShareResultBean extends BaseResponse {

  public ArticleShareInfo data;

  public static class ArticleShareInfo {

    public String link;

    public String sensitive_sub_title;

    public String sensitive_title;

    public SensitiveInfo sensitive_info;

    public static class SensitiveInfo {

      public List<String> sensitive_type;
      public List<String> sensitive_label;
      public SensitiveDetail sensitive_detail;
    }

    public static class SensitiveDetail {

      public SensitiveContent title;
      public SensitiveContent producer;
      public SensitiveContent story;
      public List<SensitiveContent> content;
    }

    public static class SensitiveContent {

      public int locate;
      public TxtBean txt;
      public ImgBean img;

      public static class TxtBean {

        public String label;
        public List<String> hits;
      }

      public static class ImgBean {

        public String label;
      }
    }
  }
}
