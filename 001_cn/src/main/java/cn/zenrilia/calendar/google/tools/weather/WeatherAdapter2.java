/*
 * Adapts a list of LifeCard items for a list widget, turning each item into one of five card views
 * chosen by MoldIdMapper.mapMoldId of the item's viewType. Each card object is created with its
 * root view on first use and stored as that root's tag, so a recycled convertView hands back the
 * same object to bind again. setItems only swaps the list, so callers must call
 * notifyDataSetChanged themselves.
 */
package cn.zenrilia.calendar.google.tools.weather;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.zenrilia.calendar.google.tools.life.LifeAdCardView;
import cn.zenrilia.calendar.google.tools.life.AdCardView;
import cn.zenrilia.calendar.google.tools.life.LifeAdItemView;
import cn.zenrilia.calendar.google.tools.life.LifeAdCardView2;
import cn.zenrilia.calendar.google.tools.life.PostCardView;
import cn.zenrilia.calendar.google.tools.life.MoldIdMapper;
import cn.zenrilia.calendar.google.tools.life.content.LifeCard;

import java.util.ArrayList;

public class WeatherAdapter2 extends BaseAdapter {
    protected Activity activity;
    protected ArrayList<LifeCard> items;
    public WeatherAdapter2(Activity activity) {
        this.activity = activity;
        items = new ArrayList<>();
    }
    public void setItems(ArrayList<LifeCard> items) {
        // Keeps the caller's list reference; null makes getCount report 0, so no rows are
        // requested.
        this.items = items;
    }
    @Override
    public int getCount() {
        return (items == null) ? 0 : items.size();
    }
    @Override
    public Object getItem(int position) {
        return (items == null) ? null : items.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay stable when the list changes.
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        // ListView requires every type returned here to lie in 0..getViewTypeCount()-1, so viewType
        // values must stay below 24. Recycling groups rows by this raw viewType, while getView
        // switches on the mapped value.
        Object object = items.get(position);
        return ((LifeCard) object).viewType;
    }
    @Override
    public int getViewTypeCount() {
        return 24;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            LifeCard item = (LifeCard) getItem(position);

            // The mapped type picks the card. Only 8, 7, 11, 17 and 10 are handled; any other
            // value falls through and convertView is returned untouched.
            int type = MoldIdMapper.mapMoldId(getItemViewType(position));
            switch (type) {
                case 8: {
                    PostCardView view;
                    if (convertView == null) {
                        view = new PostCardView(activity, 4);
                        convertView = view.getRootView();
                        convertView.setTag(view);
                    } else {
                        // Recycling groups rows by raw viewType, and one raw value always maps to
                        // one case, so a recycled view's tag holds the class this case expects.
                        view = (PostCardView) convertView.getTag();
                    }

                    view.bindPost(item, position, 13);
                    // The tracking position has the form -1.3.N, where N is the 1-based row;
                    // position 2 gives -1.3.3. The same form is used in every case.
                    view.setTrackParams("" + item.itemId, "-1.3." + (position + 1), "");
                    break;
                }
                case 7: {
                    LifeAdItemView view;
                    if (convertView == null) {
                        view = new LifeAdItemView(activity, 4);
                        convertView = view.getRootView();
                        convertView.setTag(view);
                    } else {
                        view = (LifeAdItemView) convertView.getTag();
                    }
                    view.bindCard(item, position, 13);
                    view.setTongjiInfo("" + item.itemId, "-1.3." + (position + 1), "");
                    break;
                }
                case 11: {
                    AdCardView view;
                    if (convertView == null) {
                        view = new AdCardView(activity, 1, 4);
                        convertView = view.getRootView();
                        convertView.setTag(view);
                    } else {
                        view = (AdCardView) convertView.getTag();
                    }
                    view.bindData(item, position, 13);
                    view.reportClick("" + item.itemId, "-1.3." + (position + 1), "");
                    break;
                }
                case 17: {
                    LifeAdCardView view;
                    if (convertView == null) {
                        view = new LifeAdCardView(activity, 4);
                        convertView = view.getRootView();
                        convertView.setTag(view);
                    } else {
                        view = (LifeAdCardView) convertView.getTag();
                    }
                    view.bindAdItemToContainer(item, position, 13);
                    view.reportEvent("" + item.itemId, "-1.3." + (position + 1), "");
                    break;
                }
                case 10: {
                    LifeAdCardView2 view;
                    if (convertView == null) {
                        view = new LifeAdCardView2(activity, 4);
                        convertView = view.getRootView();
                        convertView.setTag(view);
                    } else {
                        view = (LifeAdCardView2) convertView.getTag();
                    }
                    // In this case the tracking info is set before bindData, the reverse of the
                    // order the other cases use.
                    view.setAdInfo("" + item.itemId, "" + (position + 1), "");
                    view.bindData(item, position, 13);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
