/*
 * Adapts a list of LifeCard items to a ListView. It picks one of seven card view classes by each
 * item's viewType and reuses recycled rows through the holder object stored as the row's tag. Each
 * bound card also receives the item's contentModel and a tracking position built from
 * positionPrefix and the 1-based row number. Text size and prefix come from the constructor, and
 * the list from setItems.
 */
package cn.zenrilia.calendar.google.tools.almanac;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.zenrilia.calendar.google.tools.life.AdCardView;
import cn.zenrilia.calendar.google.tools.life.LifeAdCardView;
import cn.zenrilia.calendar.google.tools.life.LifeAdCardView2;
import cn.zenrilia.calendar.google.tools.life.LifeAdItemView;
import cn.zenrilia.calendar.google.tools.life.PostCardView;
import cn.zenrilia.calendar.google.tools.life.ReminderCardView;
import cn.zenrilia.calendar.google.tools.life.LifeRecVideoCard;
import cn.zenrilia.calendar.google.tools.life.content.LifeCard;

import java.util.ArrayList;

/**
 * Life模块卡片内容适配器
 */

public class LifeCardAdapter extends BaseAdapter {

    /**
     * the activity hosting this adapter
     */
    private Activity activity;

    private ArrayList<LifeCard> items = new ArrayList<>();
    /**
     * Size in sp handed to every card's bind call; the one-argument constructor uses 14.
     */
    private int cardTextSize;

    /**
     * Empty by default, which makes the tracking positions plain "1", "2" and so on.
     */
    private String positionPrefix = "";

    public LifeCardAdapter(Activity activity) {
        this.activity = activity;
        this.cardTextSize = 14; //default value
    }

    /**
     * Leaves positionPrefix at its empty default.
     */
    public LifeCardAdapter(Activity activity, int textSizeSP) {
        this.activity = activity;
        cardTextSize = textSizeSP;
    }

    /**
     * constructor used to set event-tracking prefix
     *
     * @param activity   the hosting activity
     * @param textSizeSP card text size
     */
    public LifeCardAdapter(Activity activity, int textSizeSP, String positionPrefix) {
        this.activity = activity;
        cardTextSize = textSizeSP;
        this.positionPrefix = positionPrefix;
    }

    public void setItems(ArrayList<LifeCard> newItems) {
        // Keeps the caller's list reference rather than a copy and notifies no observers. The
        // ListView picks up the change only after notifyDataSetChanged.
        items = newItems;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // ListView requires this value to lie in 0 to getViewTypeCount() - 1.
        return items.get(position).viewType;
    }

    /**
     * Every type handled in getView (7, 8, 9, 10, 11, 17, 23) is below 24, and each type gets its
     * own recycle pool.
     */
    @Override
    public int getViewTypeCount() {
        //返回所有定义过的内容自定义类型的总数
        return 24;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A position past the end returns the recycled view untouched instead of reading the list.
        if (items.size() <= position) {
            return convertView;
        }
        LifeCard item = (LifeCard) getItem(position);
        View dataView = convertView;
        // A type with no case here leaves dataView as the convertView passed in, and that is
        // returned.
        switch (getItemViewType(position)) {
            case 17: {
                LifeAdCardView adCard;
                // A new holder is built when there is no recycled row or it carries no tag.
                // ListView hands back only rows of the same view type, so the cast matches the
                // class created in this branch.
                if (null == dataView || null == dataView.getTag()) {
                    adCard = new LifeAdCardView(activity, 0);
                    dataView = adCard.getRootView();
                    dataView.setTag(adCard);
                } else {
                    adCard = (LifeAdCardView) dataView.getTag();
                }
                adCard.bindAdItemToContainer(item, position, cardTextSize);
                // The tracking position is prefix plus the 1-based row; for example, prefix "a."
                // at position 2 gives "a.3".
                adCard.reportEvent(item.contentModel, positionPrefix + (position + 1), "");
                break;
            }
            case 7: {
                LifeAdItemView cardView;
                if (null == dataView || null == dataView.getTag()) {
                    cardView = new LifeAdItemView(activity);
                    dataView = cardView.getRootView();
                    dataView.setTag(cardView);
                } else {
                    cardView = (LifeAdItemView) dataView.getTag();
                }
                cardView.bindCard(item, position, cardTextSize);
                cardView.setTongjiInfo(item.contentModel, positionPrefix + (position + 1), "");
                break;
            }
            case 10: {
                LifeAdCardView2 cardView;

                // Only a null row is checked here, not a missing tag.
                if (dataView == null) {
                    cardView = new LifeAdCardView2(activity);
                    dataView = cardView.getRootView();
                    dataView.setTag(cardView);
                } else {
                    cardView = (LifeAdCardView2) dataView.getTag();
                }
                // Here the ad info is set before bindData, the reverse of the other cases.
                cardView.setAdInfo(item.contentModel, positionPrefix + (position + 1), "");
                cardView.bindData(item, position, cardTextSize);
                break;
            }
            case 8: {
                PostCardView cardView;
                if (dataView == null || dataView.getTag() == null) {
                    cardView = new PostCardView(activity);
                    dataView = cardView.getRootView();
                    dataView.setTag(cardView);
                } else {
                    cardView = (PostCardView) dataView.getTag();
                }
                cardView.bindPost(item, position, cardTextSize);
                cardView.setTrackParams(item.contentModel, positionPrefix + (position + 1), "");
                break;
            }
            case 11: {
                AdCardView cardView;

                if (dataView == null || dataView.getTag() == null) {
                    cardView = new AdCardView(activity, 1);
                    dataView = cardView.getRootView();
                    dataView.setTag(cardView);
                } else {
                    cardView = (AdCardView) dataView.getTag();
                }
                cardView.bindData(item, position, cardTextSize);
                cardView.reportClick(item.contentModel, positionPrefix + (position + 1), "");
                break;
            }
            case 9: {
                ReminderCardView cardView;

                if (dataView == null || dataView.getTag() == null) {
                    cardView = new ReminderCardView(activity);
                    dataView = cardView.getRootView();
                    dataView.setTag(cardView);
                } else {
                    cardView = (ReminderCardView) dataView.getTag();
                }
                cardView.bind(item, position, cardTextSize);
                cardView.setTrackingParams(item.contentModel, positionPrefix + (position + 1), "");
                break;
            }
            case 23: {
                LifeRecVideoCard adCard;
                if (dataView == null) {
                    adCard = new LifeRecVideoCard(activity, 4);
                    // The card object is itself the row view and stores itself as its own tag.
                    dataView = adCard;
                    dataView.setTag(adCard);
                } else {
                    adCard = (LifeRecVideoCard) dataView.getTag();
                }
                // Guards a recycled row whose tag came back null.
                if (adCard != null) {
                    adCard.setBindData(item);
                }
            }
            // This break belongs to case 23 even though it sits outside the braces.
            break;
        }
        return dataView;
    }
}
