/*
 * Draws the rows of the collect list, choosing one of six card views by each row's status and
 * recycling it through the view's tag. The activity passes rows to setItems, which keeps a private
 * copy, and then calls notifyDataSetChanged. getItemViewType returns the status directly, so every
 * status in use must stay below getViewTypeCount. Every card except the webview one is given the
 * collect source tag, and all cards get a 1-based position string for tracking.
 */
package cn.zenrilia.calendar.google.tools.read;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.zenrilia.calendar.google.data.holder.SourceTags;
import cn.zenrilia.calendar.google.tools.life.AdItemViewHolder;
import cn.zenrilia.calendar.google.tools.life.LifeAdCardView2;
import cn.zenrilia.calendar.google.tools.life.LifeAdItemView;
import cn.zenrilia.calendar.google.tools.life.LifeItemView;
import cn.zenrilia.calendar.google.tools.life.LifePostItem;
import cn.zenrilia.calendar.google.tools.life.PostCardView;
import cn.zenrilia.calendar.google.tools.life.ValueHolder;
import cn.zenrilia.calendar.google.tools.life.content.LifeCard;

import java.util.ArrayList;

public class CollectListAdapter extends BaseAdapter
{
    /**
     * A snapshot of the rows, replaced as a whole by setItems and never edited in place.
     */
    private ArrayList<ValueHolder> items = new ArrayList<ValueHolder>();
    private final Activity activity;

    public CollectListAdapter(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Copies the list, so rows the activity adds or removes show only after the next setItems
     * call. The ValueHolder objects themselves are shared.
     */
    public void setItems(ArrayList<ValueHolder> items)
    {
        ArrayList<ValueHolder> newData = new ArrayList<ValueHolder>();
        newData.addAll(items);
        this.items = newData;
    }

    @Override
    public int getCount()
    {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are plain positions, so they shift when a row is removed.
        return position;
    }

    @Override
    public int getViewTypeCount()
    {
        // Must exceed every status the activity assigns (7, 8, 10, 15, 18, 19). ListView uses the
        // view type as an index into its recycle bins, so a status of 24 or more would break
        // recycling.
        return 24;
    }

    @Override
    public int getItemViewType(int position)
    {
        // The status doubles as the view type. A recycled convertView therefore always came from a
        // row of the same status, so its tag cast matches.
        return items.get(position).status;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Positions past the end return the given convertView unchanged.
        if (position >= items.size())
        {
            return convertView;
        }

        ValueHolder holder = items.get(position);
        LifeCard lifeCard = (LifeCard)holder.payload;

        try
        {
            int type = getItemViewType(position);

            // Each branch builds a view on first use and stores its holder in the tag, or reuses
            // the tag of a recycled view, and then binds the card. The value 25 is passed as it
            // stands to each bind call.
            switch (type)
            {
                case 15: {
                    AdItemViewHolder viewHolder = null;
                    if (convertView == null)
                    {
                        viewHolder = new AdItemViewHolder(activity);
                        convertView = viewHolder.getRootView();
                        convertView.setTag(viewHolder);
                    }
                    else
                    {
                        viewHolder = (AdItemViewHolder) convertView.getTag();
                    }

                    viewHolder.setSource(SourceTags.collectSource);
                    viewHolder.bindItem(lifeCard, position, 25);
                    // position + 1 makes the tracking position 1-based, so row 0 is reported as
                    // "1".
                    viewHolder.setTrackInfo(lifeCard.contentModel, (position + 1) + "", "");
                    break;
                }
                case 18: {
                    LifePostItem postItem = null;
                    if(convertView == null)
                    {
                        postItem = new LifePostItem(activity);
                        convertView = postItem.getRootView();
                        convertView.setTag(postItem);
                    }
                    else
                    {
                        postItem = (LifePostItem)convertView.getTag();
                    }

                    postItem.setSource(SourceTags.collectSource);
                    postItem.bindData(lifeCard, position, 25);
                    postItem.setAdTracking(lifeCard.contentModel, (position + 1) + "", "");
                    break;
                }
                // Webview cards get no source tag, unlike the other branches.
                case 19: {
                    LifeItemView itemView = null;
                    if(convertView == null)
                    {
                        itemView = new LifeItemView(activity);
                        convertView = itemView.getView();
                        convertView.setTag(itemView);
                    }
                    else
                    {
                        itemView = (LifeItemView)convertView.getTag();
                    }

                    itemView.bind(lifeCard, position, 25);
                    itemView.setLinkData(lifeCard.contentModel, (position + 1) + "", "");
                    break;
                }
                case 7: {
                    LifeAdItemView lifeAdItemView;
                    // This branch also rebuilds the view when a recycled view has no tag.
                    if(convertView == null || convertView.getTag() == null)
                    {
                        lifeAdItemView = new LifeAdItemView(activity);
                        convertView = lifeAdItemView.getRootView();
                        convertView.setTag(lifeAdItemView);
                    }
                    else
                    {
                        lifeAdItemView = (LifeAdItemView) convertView.getTag();
                    }

                    lifeAdItemView.setSource(SourceTags.collectSource);
                    lifeAdItemView.bindCard(lifeCard, position, 25);
                    lifeAdItemView.setTongjiInfo(lifeCard.contentModel, (position + 1) + "", "");
                    break;
                }
                case 10: {
                    LifeAdCardView2 adCardView = null;
                    if(convertView == null)
                    {
                        adCardView = new LifeAdCardView2(activity);
                        convertView = adCardView.getRootView();
                        convertView.setTag(adCardView);
                    }
                    else
                    {
                        adCardView = (LifeAdCardView2)convertView.getTag();
                    }

                    adCardView.setSource(SourceTags.collectSource);
                    adCardView.bindData(lifeCard, position, 25);
                    adCardView.setAdInfo(lifeCard.contentModel, (position + 1) + "", "");
                    break;
                }
                case 8 :{
                    PostCardView postCardView = null;
                    if(convertView == null)
                    {
                        postCardView = new PostCardView(activity);
                        convertView = postCardView.getRootView();
                        convertView.setTag(postCardView);
                    }
                    else
                    {
                        postCardView = (PostCardView)convertView.getTag();
                    }
                    
                    postCardView.setSource(SourceTags.collectSource);
                    postCardView.bindPost(lifeCard, position, 25);
                    postCardView.setTrackParams(lifeCard.contentModel, (position + 1) + "", "");
                    break;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer)
    {
        // Null observers are skipped, because DataSetObservable throws IllegalArgumentException on
        // a null observer.
        if (observer != null)
        {
            super.unregisterDataSetObserver(observer);
        }
    }
}
