/*
 * Adapts a list of ValueHolder rows for the read record list. The status of each row picks one of
 * two views: status 8 binds a PostCardView, and any other status binds a LifeAdItemView. Each view
 * object is kept as the tag of its row view for reuse. The constructor's type picks the source tag
 * and the tracking prefix passed on every bind.
 */
package cn.zenrilia.calendar.google.tools.read;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.zenrilia.calendar.google.data.holder.SourceTags;
import cn.zenrilia.calendar.google.tools.life.LifeAdItemView;
import cn.zenrilia.calendar.google.tools.life.PostCardView;
import cn.zenrilia.calendar.google.tools.life.content.LifeCard;
import cn.zenrilia.calendar.google.tools.life.ValueHolder;

import java.util.ArrayList;

public class RecordListAdapter extends BaseAdapter {

    protected Activity activity;

    /**
     * Replaced in setItems by the caller's list object itself, so outside changes appear after
     * notifyDataSetChanged.
     */
    protected ArrayList<ValueHolder> items = new ArrayList<>();

    protected String dataType;
    private int pageSize;
    private String numberPrefix;

    /**
     * Type 0 (favorites) uses prefix "-11." and type 1 (history) uses "-12.". pageSize is fixed at
     * 26 and passed to every bind.
     */
    public RecordListAdapter(Activity activity, int type) {
        this.activity = activity;
        if (type == 0) {
            numberPrefix = "-11.";
            dataType = SourceTags.readCollectSource;
        } else if (type == 1) {
            numberPrefix = "-12.";
            dataType = SourceTags.readHistorySource;
        }
        this.pageSize = 26;
    }

    public void setItems(ArrayList<ValueHolder> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types give the ListView separate recycle pools. A convertView passed in always came
        // from a row of the same type, which is why the getTag() casts below hold.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        ValueHolder itemData = items.get(position);
        // Status 8 maps to type 1 (PostCardView). Every other status maps to type 0.
        if (itemData.status == 8) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            int _type = getItemViewType(position);
            if (_type == 0) {
                LifeCard post = (LifeCard) items.get(position).payload;
                LifeAdItemView adView = null;
                if (convertView == null) {
                    adView = new LifeAdItemView(activity, 3);
                    convertView = adView.getRootView();
                    convertView.setTag(adView);
                } else {
                    adView = (LifeAdItemView) convertView.getTag();
                }
                adView.setSource(dataType);
                adView.bindCard(post, position, pageSize);
                // The tracking label is the prefix plus the 1-based position. Position 0 in
                // favorites gives "-11.1"; position 4 in history gives "-12.5".
                adView.setTongjiInfo(post.contentModel, numberPrefix + (position + 1), "");
            } else if (_type == 1) {
                LifeCard post = (LifeCard) items.get(position).payload;
                PostCardView postView = null;
                if (convertView == null) {
                    postView = new PostCardView(activity, 3);
                    convertView = postView.getRootView();
                    convertView.setTag(postView);
                } else {
                    postView = (PostCardView) convertView.getTag();
                }
                postView.setSource(dataType);
                postView.bindPost(post, position, pageSize);
                postView.setTrackParams(post.contentModel, numberPrefix + (position + 1), "");
            }
        } catch (Exception e) {
            // Any exception during binding is printed, and convertView is returned as it stands at
            // that point.
            e.printStackTrace();
        }
        return convertView;
    }
}
