/*
 * Holds an advertising card for the calendar feed. ad holds the server-configured card, mAdsBean
 * holds an AdBase, and isLoadingAd and hasBindAd are plain flags that start false. CardAdBean
 * adapts the server fields to AdBase: the image URL comes from banner, the title from title, and
 * the other content getters return empty strings or an empty list. A click builds an AdDexBean
 * from id, title and action_url, adds pkg and wake_up_link from ext_json when that parses, and
 * passes the result to AdItemList.showAd.
 */
package cn.zenrilia.calendar.google.bean.net.calendar;

import app.core.log.Logger;
import app.support.StringUtils;

import android.view.View;

import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.tools.life.content.AdBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CalendarCardAdBean {

  public CardAdBean ad;

  public AdBase mAdsBean;

  public boolean isLoadingAd;
  public boolean hasBindAd;

  public static class CardAdBean extends AdBase {

    @Override
    public String getAdType() {
      return "";
    }

    @Override
    public boolean isAPP() {
      return false;
    }

    /**
     * Exposure is deliberately a no-op for this card type.
     */
    @Override
    public void onExposured(View nativeView) {
    }

    @Override
    public void onClicked(View clickView) {
      // A null view is ignored, because showAd needs that view's Context.
      if (clickView != null) {
        AdDexBean extAdObj = new AdDexBean();
        extAdObj.id = this.id;
        extAdObj.title = title;
        extAdObj.actionUrl = action_url;
        // ext_json is optional, and a blank value skips parsing. Malformed JSON is logged and the
        // click goes on without pkg or wakeUpLink. A missing key gives an empty string through
        // optString.
        if (!StringUtils.isBlank(ext_json)) {
          try {
            JSONObject extObject = new JSONObject(ext_json);
            extAdObj.pkg = extObject.optString("pkg");
            extAdObj.wakeUpLink = extObject.optString("wake_up_link");
          } catch (Exception e) {
            Logger.d(e.getMessage());
          }
        }
        AdItemList.showAd(clickView.getContext(), extAdObj, 99);
      }
    }

    @Override
    public List<String> getImageArray() {
      return new ArrayList<>();
    }

    public static final int BIG_AD_LAYOUT = 100;

    @Override
    public String getImgUrl() {
      return banner;
    }

    @Override
    public String getTitle() {
      return title;
    }

    @Override
    public String getDesc() {
      return "";
    }

    @Override
    public String getIconUrl() {
      return "";
    }

    @Override
    public String getSourceIcon() {
      return "";
    }

    /**
     * Filled from the card's JSON by field name. layout is a plain int code that can be compared
     * against BIG_AD_LAYOUT.
     */
    public int id;
    public int layout;
    public String title;
    public String subtitle;
    public String banner;
    public String action_url;
    public String ext_json;


    /**
     * Start as empty strings, so a freshly constructed instance never has them as null.
     */
    public String view_other= "";
    public String click_other= "";

    public String ad_id;
    public String sdk_type;
    public String backup_sdk;
    public String backup_ad_id;
  }
}
