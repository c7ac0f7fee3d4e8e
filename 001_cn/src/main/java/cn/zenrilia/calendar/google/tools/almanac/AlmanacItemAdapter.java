/*
 * Supplies AlmanacItem rows to a list, picking one of two row layouts by the viewType fixed at
 * construction. Each row shows the item's image or fallback icon and its title. It registers the
 * item's ad bean with the row's ETADLayout for statistics and launches that bean when the row is
 * tapped.
 */
package cn.zenrilia.calendar.google.tools.almanac;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.glide.ImageLoaderHolder;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.common.ViewHolder;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import java.util.ArrayList;

public class AlmanacItemAdapter extends BaseAdapter {
    private Context context;
    private int viewType;
    private ArrayList<AlmanacItem> items = new ArrayList<AlmanacItem>();

    public AlmanacItemAdapter(Context ctx, int viewType) {
        context = ctx;
        this.viewType = viewType;
    }

    /**
     * Replaces this adapter's own list with the given items. It does not call
     * notifyDataSetChanged, so callers must.
     */
    public void setItems(ArrayList<AlmanacItem> adItems) {
        items.clear();
        items.addAll(adItems);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        try {
            ViewHolder viewHolder = null;
            // viewType 2 uses the qiji item layout; any other value uses the recommend layout.
            if (viewType == 2) {
                viewHolder = ViewHolder.get(context, convertView, R.layout.layout_card_qiji_item);
            } else {
                viewHolder = ViewHolder.get(context, convertView, R.layout.layout_card_recommand_item);
            }
            view = viewHolder.getRootView();

            final ETADLayout adLayout = (ETADLayout) viewHolder.findView(R.id.card_item);
            ImageView imageView = (ImageView) viewHolder.findView(R.id.card_image);
            TextView textView = (TextView) viewHolder.findView(R.id.card_text);

            final AlmanacItem item = (AlmanacItem) getItem(position);
            // A null or empty imageUrl falls back to the local iconRes instead of loading from the
            // network.
            if (TextUtils.isEmpty(item.imageUrl)) {
                imageView.setImageResource(item.iconRes);
            } else {
                ImageLoaderHolder.getInstance().displayDefault(context, imageView, item.imageUrl);
            }
            textView.setText(item.title);

            final AdDexBean adBean = item.bean;
            // Ad statistics are set only for beans with a positive id. Types 1 and 2 use different
            // prefixes: position 0 in type 2 becomes "-2.3.1", and other types get no position
            // string.
            if (adBean.id > 0) {
                adLayout.setAdBase(adBean.id, 4, adBean.anchorFlag);
                if (viewType == 1) {
                    adLayout.setTongjiInfo("", "-1.2.5." + (position + 1), "");
                } else if (viewType ==2) {
                    adLayout.setTongjiInfo("", "-2.3." + (position + 1), "");
                }
            }

            // The listener is reset on every bind, so a recycled row launches the item it shows
            // now, not the one it held before.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adLayout.launch(item.bean);
                }
            });
        } catch (Exception e) {
            // Any failure is printed, and the view assigned so far is returned.
            e.printStackTrace();
        }
        return view;
    }
}
