/*
 * Feeds a list of FestivalCard objects to a list view, one card per row. setCards must be called
 * before any rows appear. Each row shows the title, hands the card to FestivalDetailsIntroduceView
 * for the collapsible detail text, and hands the tags to FestivalIntroduceView next to an icon,
 * hiding both when there are no tags. Rows are recycled through a ViewHolder stored in the view's
 * tag.
 */
package cn.zenrilia.calendar.google.tools.notice.festival;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;

import java.util.ArrayList;

/**
 * 节日详情适配器
 */
public class FestivalCardAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied; while it is null, getCount returns 0.
     */
    private ArrayList<FestivalCard> cards;

    public FestivalCardAdapter(Context context) {
        this.context = context;
    }

    public void setCards(ArrayList<FestivalCard> cards) {
        this.cards = cards;
    }

    @Override
    public int getCount() {
        return cards != null ? cards.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    class ViewHolder {
        TextView titleView;//标题
        FestivalDetailsIntroduceView detailView;//概要内容
        FestivalIntroduceView tagsView;//标签内容
        ImageView iconView;//标签内容前面的icon
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Guards against positions past the current list, for example after setCards has been
        // given a shorter list.
        if (i >= getCount()) {
            return null;
        }
        // A recycled view without a tag has no holder, so it is inflated afresh, the same as a
        // null view.
        if (view == null || view.getTag() == null) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_festival_cards, null);
            viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) view.findViewById(R.id.label_text);
            viewHolder.detailView = (FestivalDetailsIntroduceView) view.findViewById(R.id.introduce_view);
            viewHolder.tagsView = (FestivalIntroduceView) view.findViewById(R.id.introduce_text);
            viewHolder.iconView = (ImageView) view.findViewById(R.id.festival_icon);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        FestivalCard card = cards.get(i);
        viewHolder.titleView.setText(card.title);
        // Passing null makes the detail view show its placeholder text; visibility is not changed
        // in this branch.
        if (card.details == null || card.details.isEmpty()) {
            viewHolder.detailView.setSummary(null);
        } else {
            viewHolder.detailView.setVisibility(View.VISIBLE);
            // The card itself is passed so the view can read and flip its expanded flag, which
            // keeps each card's state when rows are recycled.
            viewHolder.detailView.setSummary(card);
        }
        // Relies on tags being non-null; FestivalCard initialises it to an empty list.
        if (card.tags.size() > 0) {
            viewHolder.tagsView.setVisibility(View.VISIBLE);
            viewHolder.iconView.setVisibility(View.VISIBLE);
            viewHolder.tagsView.setDataToView(card.tags);
        } else {
            viewHolder.iconView.setVisibility(View.GONE);
            viewHolder.tagsView.setVisibility(View.GONE);
        }
        return view;
    }
}
