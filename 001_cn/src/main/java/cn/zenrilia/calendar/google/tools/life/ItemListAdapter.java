/*
 * Supplies a list with one view per LifeCard, choosing among five card layouts by each card's
 * viewType code. setItems replaces the backing list and getItemViewType maps each code to a layout
 * index. getView either takes the holder from a recycled view's tag or creates a new holder, binds
 * the card to it, then passes tracking data built from the card's JSON and its list position.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.zenrilia.calendar.google.tools.life.content.LifeCard;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 卡片列表的适配器
 */
public class ItemListAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount is 0 before setItems; setItems swaps in the caller's list itself
     * rather than copying it.
     */
    private ArrayList<LifeCard> items = new ArrayList<LifeCard>();
    private Activity activity;
    /**
     * Page index placed, plus one, into each card's tracking position string.
     */
    private int viewType;
    /**
     * Added to the tracking JSON as mold_id only when the card's own JSON has none.
     */
    private int moldId;

    public ItemListAdapter(final Activity activity, String json, int viewType, int moldId, long time) {
        this.activity = activity;
        this.viewType = viewType;
        this.moldId = moldId;
    }

    public void setItems(ArrayList<LifeCard> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Must be greater than every index getItemViewType returns (0 to 4) so each layout gets
        // its own recycle pool.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {  //定义个界面不同的样式种类
        int item_view_type = 1; // 正常样式
        int type = items.get(position).viewType;

        switch (type) {
            case 102:
                item_view_type = 2;
                break;
            case 105:
                item_view_type = 3;
                break;
            case 100:
                item_view_type = 0;
                break;
            case 113:
                item_view_type = 4;
                break;
            default:
                item_view_type = 1; // 正常样式
                break;
        }
        return item_view_type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A position past the end of the list returns the recycled view unchanged, which may be
        // null.
        if (items.size() <= position) return convertView;

        LifeCard item = (LifeCard) getItem(position);
        // Example: viewType 0 and position 2 give "-2.1.3".
        String tablayoutPosition = "-2." + (viewType + 1) + "." + (position+1);

        String trackParam = "";
        // If contentModel is not valid JSON the exception is swallowed and trackParam stays empty.
        try {
            JSONObject jsonObject = new JSONObject(item.contentModel);
            if( !jsonObject.has("mold_id") ) {
                jsonObject.put("mold_id", this.moldId);
            }
            trackParam = "" + jsonObject;
        } catch (Exception e) {
        }

        int type = getItemViewType(position);

        switch (type) {
            case 0:
            {

                AdCardView adView = null;
                // A recycled view is reused only when it carries a holder tag; the cast relies on
                // the list passing back only views created for the same type index.
                if (convertView != null && convertView.getTag() != null) {
                    adView = (AdCardView) convertView.getTag();
                } else {
                    adView = new AdCardView(activity, 1);
                    convertView = adView.getRootView();
                    convertView.setTag(adView);
                }
                adView.bindData(item, position, 12);
                adView.reportClick(trackParam, tablayoutPosition, "");
            }
            break;
            case 1: // 正常样式
            {
                LifeAdItemView lifeAdView = null;
                if (convertView != null && convertView.getTag() != null) {
                    lifeAdView = (LifeAdItemView) convertView.getTag();
                } else {
                    lifeAdView = new LifeAdItemView(activity);
                    convertView = lifeAdView.getRootView();
                    convertView.setTag(lifeAdView);
                }

                lifeAdView.bindCard(item, position, 12);
                lifeAdView.setTongjiInfo(trackParam, tablayoutPosition, "");
                // Tracking is switched on only for cards with a positive itemId.
                lifeAdView.setNeedTongji(item.itemId > 0);
            }
            break;
            case 2:
            {
                PostCardView postCardView = null;
                if (convertView != null && convertView.getTag() != null) {
                    postCardView = (PostCardView) convertView.getTag();
                } else {
                    postCardView = new PostCardView(activity);
                    convertView = postCardView.getRootView();
                    convertView.setTag(postCardView);
                }

                postCardView.bindPost(item, position, 12);
                postCardView.setTrackParams(trackParam, tablayoutPosition, "");
                postCardView.setNeedTongji(item.itemId > 0);
            }
            break;
            case 3:
            {
                ReminderCardView reminderCardView = null;
                if (convertView != null && convertView.getTag() != null) {
                    reminderCardView = (ReminderCardView) convertView.getTag();
                } else {
                    reminderCardView = new ReminderCardView(activity);
                    convertView = reminderCardView.getRootView();
                    convertView.setTag(reminderCardView);
                }
                reminderCardView.bind(item, position, 12);
                reminderCardView.setTrackingParams(trackParam, tablayoutPosition, "");
                reminderCardView.setNeedTongji(item.itemId > 0);
            }
            break;
            case 4:
            {
                LifeCardHolder cardHolder = null;
                if (convertView != null && convertView.getTag() != null) {
                    cardHolder = (LifeCardHolder) convertView.getTag();
                } else {
                    cardHolder = new LifeCardHolder(activity);
                    convertView = cardHolder.getView();
                }
                cardHolder.bind(item, 12);
                cardHolder.bindAd(trackParam, tablayoutPosition, "");
                cardHolder.setNeedTongji(item.itemId > 0);
            }

            break;
        }
        return convertView;
    }
}
