/*
 * Shows three fixed panels in a list: an almanac timeline card, a weather card and a scrolling
 * card set, in that order. The constructor fetches up to two ad entries before any view exists,
 * and the almanac card receives them when it is created. getView builds each panel once, keeps it
 * in a field and stores the view as its own tag so a recycled view can be read back.
 * updateCardData sends new card data straight to the scroll panel once it exists, or asks the list
 * to redraw so getView applies it later.
 */
package cn.zenrilia.calendar.google.module.calendar.component.adapter;

import app.core.log.Logger;
import app.support.StringUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.fenvilix.sdk.PeacockManager;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.AdItemList;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardBean;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.calendar.component.widget.MainCardScrollview;
import cn.zenrilia.calendar.google.module.weather.component.widget.WeatherMainCardView;
import cn.zenrilia.calendar.google.tools.life.LifeTimeLineAlmanacWeatherCard;

import java.util.ArrayList;
import java.util.List;

public class CalendarMainCardAdapter extends BaseAdapter {

    private Context context;
    /**
     * These three panel fields stay null until getView first builds the matching panel, so the
     * getters below can return null before the list is laid out.
     */
    private MainCardScrollview mainCardScrollview;
    private LifeTimeLineAlmanacWeatherCard lifeTimelineCard;
    private WeatherMainCardView weatherCard;

    /**
     * Stays null when the constructor gets a null or empty list, and getView then skips setting
     * card data.
     */
    private List<CalendarCardBean> cardList;

    private AdDexBean bannerBean; //黄历右侧广告
    private AdDexBean vipCornerBean; //右上角Vip广告

    /**
     * Used only when the weather panel is first built, so later changes would not reach an
     * existing panel.
     */
    private int weatherStyle;

    private List<CardTypeItem> itemTypes;

    public CalendarMainCardAdapter(Context context, List<CalendarCardBean> calendarCardBeans, int weatherStyle) {
        this.context = context;

        this.weatherStyle = weatherStyle;

        //加载广告数据
        loadCardData();

        // List position decides the panel: positions 0, 1 and 2 map to view types 0, 2 and 1, so
        // the weather panel (type 2) sits second and the card panel (type 1) last.
        itemTypes = new ArrayList<>();

        itemTypes.add(new CardTypeItem(0)); //黄历面板
        itemTypes.add(new CardTypeItem(2)); //天气面板
        itemTypes.add(new CardTypeItem(1)); //卡牌面板

        if (calendarCardBeans != null && !calendarCardBeans.isEmpty()) {
            cardList = calendarCardBeans;
        }
    }

    /**
     * Reads the banner slot first and keeps only the first parsed entry. If that slot is blank, a
     * non-VIP user falls back to a second slot, and then the corner slot is read for every user.
     * When the first slot has data, the corner entry stays null. Any exception is logged and
     * leaves whatever fields were set before it.
     */
    private void loadCardData() {
        try {
            String topAD = PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir)
                    .getCommonADJSONData(ApplicationManager.appContext, 75, "huangli_right_banner");
            if (StringUtils.isBlank(topAD)) {
                //如果不是会员
                if (!ViewUtils.isVip()) {
                    if (StringUtils.isBlank(topAD)) {
                        topAD = PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir).
                                getCommonADJSONData(ApplicationManager.appContext, 75, "huangli_right_dsp");
                    }
                    if (!StringUtils.isBlank(topAD)) {
                        AdItemList itemList = AdItemList.parseAdList(topAD,
                                AppSettings.getInstance(ApplicationManager.appContext));

                        if (itemList != null && itemList.items != null) {
                            if (!itemList.items.isEmpty()) {
                                bannerBean = itemList.items.get(0);
                            }
                        }
                    }
                }

                // Reached for VIP and non-VIP users alike, but only when the first banner slot
                // came back blank.
                topAD = PeacockManager.getInstance(ApplicationManager.appContext, StoragePaths.exitPageDir)
                        .getCommonADJSONData(ApplicationManager.appContext, 75, "hl_vip_right_corner");
                if (!StringUtils.isBlank(topAD)) {
                    AdItemList itemList = AdItemList.parseAdList(topAD,
                            AppSettings.getInstance(ApplicationManager.appContext));

                    if (itemList != null && itemList.items != null) {
                        if (!itemList.items.isEmpty()) {
                            vipCornerBean = itemList.items.get(0);
                        }
                    }
                }

            } else {
                AdItemList itemList = AdItemList.parseAdList(topAD, AppSettings.getInstance(ApplicationManager.appContext));

                if (itemList != null && itemList.items != null && !itemList.items.isEmpty()) {
                    bannerBean = itemList.items.get(0);
                }
            }
        } catch (Exception e) {
            // The constructor goes on after a failure, so the panels are built with null ad
            // entries.
            Logger.e(e.getMessage());
        }
    }

    public MainCardScrollview getMainCardScrollview() {
        return mainCardScrollview;
    }

    public LifeTimeLineAlmanacWeatherCard getLifeTimelineCard() {
        return lifeTimelineCard;
    }

    public WeatherMainCardView getWeatherCard() {
        return weatherCard;
    }

    /**
     * Null passes through unchanged. When the scroll panel exists, it is updated in place without
     * redrawing the list. Otherwise the redraw leads getView to apply cardList when it builds the
     * panel.
     */
    public void updateCardData(List<CalendarCardBean> calendarCardList) {
        cardList = calendarCardList;

        if (mainCardScrollview != null) {
            mainCardScrollview.setMainCardData(calendarCardList);
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        if (itemTypes == null) {
            return 0;
        }

        return itemTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return itemTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return itemTypes.get(position).viewType;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every viewType in itemTypes, and each type must be below this count; here the
        // types 0, 1 and 2 fit a count of 3.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // In each branch, a new view is stored as its own tag, and a recycled convertView is
            // cast back from that tag to refresh the field that the getters return.
            int type = getItemViewType(position);

            if (type == 0) {
                if (convertView == null) {
                    // The ad entries are passed only when this card is constructed, so a recycled
                    // card keeps the entries it was built with.
                    convertView = lifeTimelineCard = new LifeTimeLineAlmanacWeatherCard(context, bannerBean, vipCornerBean);
                    convertView.setTag(convertView);
                    lifeTimelineCard.initView();
                } else {
                    lifeTimelineCard = (LifeTimeLineAlmanacWeatherCard) convertView.getTag();
                }

                return convertView;
            }

            if (type == 1) {
                if (convertView == null) {
                    convertView = mainCardScrollview = new MainCardScrollview(context);
                    convertView.setTag(convertView);
                } else {
                    mainCardScrollview = (MainCardScrollview) convertView.getTag();
                }

                if (cardList != null) {
                    // Runs on every bind, new or recycled, so the panel always shows the latest
                    // cardList.
                    mainCardScrollview.setMainCardData(cardList);
                }

                return convertView;
            }

            if (type == 2) {
                if (convertView == null) {
                    convertView = weatherCard = new WeatherMainCardView(context, weatherStyle);
                    convertView.setTag(convertView);
                    // The weather panel is refreshed only when it is created, not when a recycled
                    // view is returned.
                    weatherCard.refresh();
                } else {
                    weatherCard = (WeatherMainCardView) convertView.getTag();
                }

                return convertView;
            }

            // A type other than 0, 1 or 2 returns convertView unchanged, which may be null.
            return convertView;
        } catch (Exception e) {
            Logger.e(e.getMessage());
            // After an exception the caller gets convertView as it stood at that point, possibly
            // null.
            return convertView;
        }
    }

    /**
     * Holds only the view type for one list position; getItem returns this object.
     */
    public static class CardTypeItem {
        int viewType;

        public CardTypeItem(int viewType) {
            this.viewType = viewType;
        }
    }
}
