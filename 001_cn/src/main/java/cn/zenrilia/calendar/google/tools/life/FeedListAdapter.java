/*
 * Adapts a list of ValueHolder rows to a ListView of life and ad cards. Each row's status is its
 * view type, and MoldIdMapper turns that status into a card kind that selects the holder class. A
 * holder is built once per row view and kept in the view's tag. After that it is rebound with the
 * source, the position, a fixed page size of 25, and tracking data: a "-3.<row+1>" position string
 * plus the subject JSON.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.zenrilia.calendar.google.tools.life.content.LifeCard;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedListAdapter extends BaseAdapter {

    private String source;
    /**
     * Fixed at 25 and passed to every holder's bind call.
     */
    private int pageSize;
    /**
     * Joined with the 1-based row number for tracking: row 0 becomes "-3.1" and row 4 becomes
     * "-3.5".
     */
    private String positionPrefix;

    /**
     * Holds only subject_id and is passed to each holder as its string form, for example
     * {"subject_id":"12"}. With org.json, putting a null sid removes the key, leaving "{}".
     */
    protected JSONObject subjectParams = new JSONObject();
    private Activity activity;
    private ArrayList<ValueHolder> items = new ArrayList<>();

    public FeedListAdapter(Activity context, String source, String sid) {
        activity = context;
        this.source = source;
        pageSize = 25;
        positionPrefix = "-3";

        try {
            subjectParams.put("subject_id", sid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it show on the next
     * refresh. This method does not call notifyDataSetChanged, so the caller must do that. A null
     * list makes getCount return 0.
     */
    public void setItems(ArrayList<ValueHolder> items) {
        this.items = items;
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public Object getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException.
        return items == null ? null : items.get(position);
    }

    public long getItemId(int position) {
        // The id is the position, so ids are not stable across changes to the list.
        return position;
    }

    /**
     * 返回item的类型，类型值必须大于等于0
     *
     * @param position item的序号
     * @see android.widget.BaseAdapter#getViewTypeCount()
     * @see android.widget.BaseAdapter#getItemViewType(int)
     */
    @Override
    public int getItemViewType(int position) {
        // Besides being 0 or more, BaseAdapter needs each type to be below getViewTypeCount, which
        // is 24 here.
        return items.get(position).status;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            int type = getItemViewType(position);
            // ListView passes back only a convertView recycled from the same view type. Casting
            // its tag therefore matches the holder class this case created for it.
            switch (MoldIdMapper.mapMoldId(type)) {
                case 7: {
                    LifeCard item = (LifeCard) items.get(position).payload;
                    PostCardView holder;
                    if (convertView == null) {
                        holder = new PostCardView(activity, 3);
                        convertView = holder.getRootView();
                        convertView.setTag(holder);
                    } else {
                        holder = (PostCardView) convertView.getTag();
                    }

                    holder.setSource(source);
                    holder.bindPost(item, position, pageSize);
                    // Unlike cases 15 and 10, this case sets tracking data after binding.
                    holder.setTrackParams(item.contentModel, positionPrefix + "." + (position + 1), "" + subjectParams);
                    break;
                }

                case 8: {
                    LifeCard item = (LifeCard) items.get(position).payload;
                    ReminderCardView holder;
                    if (convertView == null) {
                        holder = new ReminderCardView(activity, 3);
                        convertView = holder.getRootView();
                        convertView.setTag(holder);
                    } else {
                        holder = (ReminderCardView) convertView.getTag();
                    }

                    holder.setSource(source);
                    holder.bind(item, position, pageSize);
                    holder.setTrackingParams(item.contentModel, positionPrefix + "." + (position + 1), "" + subjectParams);
                    break;
                }

                case 15: {
                    LifeCard item = (LifeCard) items.get(position).payload;
                    AdItemViewHolder holder;
                    if (convertView == null) {
                        holder = new AdItemViewHolder(activity);
                        convertView = holder.getRootView();
                        convertView.setTag(holder);
                    } else {
                        holder = (AdItemViewHolder) convertView.getTag();
                    }

                    holder.setSource(source);
                    // Tracking data is set before bindItem here, so the holder has it when the
                    // card binds.
                    holder.setTrackInfo(item.contentModel, positionPrefix + "." + (position + 1), "" + subjectParams);
                    holder.bindItem(item, position, pageSize);
                    break;
                }

                case 9: {
                    LifeCard item = (LifeCard) items.get(position).payload;
                    LifeAdItemView holder;
                    if (convertView == null) {
                        holder = new LifeAdItemView(activity, 3);
                        convertView = holder.getRootView();
                        convertView.setTag(holder);
                    } else {
                        holder = (LifeAdItemView) convertView.getTag();
                    }

                    holder.setSource(source);
                    holder.bindCard(item, position, pageSize);
                    holder.setTongjiInfo(item.contentModel, positionPrefix + "." + (position + 1), "" + subjectParams);
                    break;
                }

                // Cases 6 and 11 share the AdCardView class and differ only in the constructor's
                // second argument. Because they are separate view types, their recycled views
                // never mix.
                case 6: {
                    LifeCard item = (LifeCard) items.get(position).payload;
                    AdCardView holder;
                    if (convertView == null) {
                        holder = new AdCardView(activity, 0, 3);
                        convertView = holder.getRootView();
                        convertView.setTag(holder);
                    } else {
                        holder = (AdCardView) convertView.getTag();
                    }

                    holder.setSource(source);
                    holder.bindData(item, position, pageSize);
                    holder.reportClick(item.contentModel, positionPrefix + "." + (position + 1), subjectParams + "");
                    break;
                }

                case 11: {
                    LifeCard item = (LifeCard) items.get(position).payload;
                    AdCardView holder;
                    if (convertView == null) {
                        holder = new AdCardView(activity, 1, 3);
                        convertView = holder.getRootView();
                        convertView.setTag(holder);
                    } else {
                        holder = (AdCardView) convertView.getTag();
                    }

                    holder.setSource(source);
                    holder.bindData(item, position, pageSize);
                    holder.reportClick(item.contentModel, positionPrefix + "." + (position + 1), subjectParams + "");
                    break;
                }

                case 17: {
                    LifeCard item = (LifeCard) items.get(position).payload;
                    LifeAdCardView holder;
                    if (convertView == null) {
                        holder = new LifeAdCardView(activity, 3);
                        convertView = holder.getRootView();
                        convertView.setTag(holder);
                    } else {
                        holder = (LifeAdCardView) convertView.getTag();
                    }

                    holder.setSource(source);
                    holder.bindAdItemToContainer(item, position, pageSize);
                    holder.reportEvent(item.contentModel, positionPrefix + "." + (position + 1), "" + subjectParams);
                    break;
                }

                case 10: {
                    LifeCard item = (LifeCard) items.get(position).payload;
                    LifeAdCardView2 holder;

                    if (convertView == null) {
                        holder = new LifeAdCardView2(activity, 3);
                        convertView = holder.getRootView();
                        convertView.setTag(holder);
                    } else {
                        holder = (LifeAdCardView2) convertView.getTag();
                    }

                    holder.setSource(source);
                    holder.setAdInfo(item.contentModel, positionPrefix + "." + (position + 1), "" + subjectParams);
                    holder.bindData(item, position, pageSize);
                    break;
                }

                // For a kind with no case, the incoming convertView is returned unchanged, which
                // is null for a row that has no recycled view.
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Must be larger than every status value that occurs in the list.
        return 24;
    }
}
