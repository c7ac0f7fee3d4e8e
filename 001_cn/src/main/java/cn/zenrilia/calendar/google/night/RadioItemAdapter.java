/*
 * Binds RadioItemBean entries to recycled rows of a night-radio list. Each row shows the item's
 * title, its start date as MM-dd, three counts that are hidden when not positive, and tracking
 * data for its container. The row at NightTalkApi.currentIndex also shows a GIF, which starts or
 * stops according to a flag kept here. NightHelper.setGifPlaying applies that flag.
 */
package cn.zenrilia.calendar.google.night;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.night.bean.RadioItemBean;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * List adapter for night radio rows. The row whose position equals NightTalkApi.currentIndex gets
 * the playing look, and every other row gets the idle look.
 */
public class RadioItemAdapter extends BaseAdapter {
    /**
     * Holds the adapter's own copy of the list; setItems replaces its contents rather than keeping
     * the caller's list.
     */
    private ArrayList<RadioItemBean> items = new ArrayList<>();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
    private boolean gifPlaying = false;

    @Override
    public RadioItemBean getItem(int position) {
        return items.get(position);
    }

    /**
     * A null or empty list is ignored, so the previous rows stay visible instead of the list being
     * cleared.
     */
    public void setItems(ArrayList<RadioItemBean> items) {
        if (null != items && items.size() > 0) {
            this.items.clear();
            this.items.addAll(items);
			notifyDataSetChanged();
        }
    }

    /**
     * Only stores the flag, without refreshing. It takes effect the next time the highlighted row
     * is bound, for example after notifyDataSetChanged.
     */
    public void setGifPlaying(boolean isGifPalying) {
        gifPlaying = isGifPalying;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RadioItemBean item = getItem(position);
        ViewHolder holder = null;
        View view;
        // A new row is inflated only when nothing can be recycled. Its views are looked up once
        // and cached in a ViewHolder kept as the view's tag.
        if (null == convertView) {
            holder = new ViewHolder();
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_night_talk, null);
            holder.container = (ETADLayout) view.findViewById(R.id.container);
            holder.title = (TextView) view.findViewById(R.id.tv_title);
            holder.date = (TextView) view.findViewById(R.id.tv_duration);
            holder.gifIcon = (GifImageView) view.findViewById(R.id.iv_playing);
            holder.amountOne = (TextView) view.findViewById(R.id.tv_amount_one);
            holder.amountTwo = (TextView) view.findViewById(R.id.tv_amount_two);
            holder.amountThree = (TextView) view.findViewById(R.id.tv_amount_three);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder)view.getTag();
        }
        // Highlight the item that is currently playing
        if (NightTalkApi.currentIndex == position) {
            holder.gifIcon.setVisibility(View.VISIBLE);
            // Resetting the GIF resource on every bind comes before applying the play flag, so a
            // recycled row starts from this drawable.
            holder.gifIcon.setImageResource(R.drawable.radio_playing_gif);
            holder.title.setTextColor(parent.getContext().getResources().getColor(R.color.common_color_4e9ada));
            holder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.night_talk_playing, 0, 0, 0);
            NightHelper.setGifPlaying(holder.gifIcon, gifPlaying);

        } else {
            // The idle branch must reset color, icon and GIF visibility, because a recycled view
            // may still carry the playing look.
            holder.title.setTextColor(parent.getContext().getResources().getColor(R.color.common_color_262626));
            holder.title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.night_talk_no_playing, 0, 0, 0);
            holder.gifIcon.setVisibility(View.GONE);
        }
        holder.title.setText(item.title);
        holder.date.setText(dateFormat.format(new Date(item.startTime)));
        holder.amountOne.setText(ViewUtils.formatCount(item.playerCount));
        // Counts of zero or less hide their view entirely.
        holder.amountOne.setVisibility(item.playerCount > 0 ? View.VISIBLE : View.GONE);
        holder.amountTwo.setText(ViewUtils.formatCount(item.prises));
        holder.amountTwo.setVisibility(item.prises > 0 ? View.VISIBLE : View.GONE);
        holder.amountThree.setText(ViewUtils.formatCount(item.commentCount));
        holder.amountThree.setVisibility(item.commentCount > 0 ? View.VISIBLE : View.GONE);
        try {
            // Tracking setup is wrapped because JSONObject.put declares JSONException. A failure
            // is printed, and the row is still returned.
            holder.container.setAdBase(item.radioId, 10, 0);
            JSONObject object = new JSONObject();
            object.put("source", 0);
            holder.container.setTongjiInfo(item.contentModel, "",  object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Caches a row's child views so rebinding skips findViewById.
     */
    private class ViewHolder {
        public ETADLayout container;
        public TextView title;
        public TextView date;
        public GifImageView gifIcon;
        TextView amountOne;
        TextView amountTwo;
        TextView amountThree;
    }

}
