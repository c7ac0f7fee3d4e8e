/*
 * Builds one list row per ToolGroup for a ListView. setItems copies the groups into the adapter's
 * own list without notifying, so the caller triggers the redraw. Groups with tool-style keys
 * become a BannerFindCard, reused from the recycled view's tag when possible and bound with a
 * 1-based position; any other group gets a zero-height TextView.
 */
package cn.zenrilia.calendar.google.tools.find;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ToolListAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<ToolGroup> items;
    private ListView listView;

    public ToolListAdapter(Activity context, ListView listView) {
        items = new ArrayList<>();
        this.activity = context;
        this.listView = listView;
    }

    public void setItems(ArrayList<ToolGroup> groups) {
        items.clear();
        items.addAll(groups);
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

    /**
     * Uses the same key rule as FindToolManager's tool branch; any other key, or a null group,
     * returns null.
     */
    public BaseFindCard createItemView(int position, View convertView, ToolGroup group) {
        BaseFindCard view = null;
        if (group != null) {
            if (TextUtils.equals(group.key, "user_normal_tool")
                    || TextUtils.equals(group.key, "user_fortune_calculation")
                    || (!TextUtils.isEmpty(group.key)
                    && (group.key.startsWith("user_") || group.key.startsWith("find_game")))) {
                // A recycled row is reused only when its tag holds a BannerFindCard; otherwise a
                // new card is made.
                if (convertView != null && convertView.getTag() instanceof BannerFindCard) {
                    view = (BannerFindCard) convertView.getTag();
                } else {
                    view = new BannerFindCard(activity, listView);
                }
                view.bindData(group, position + 1);
                return view;
            }
        }
        return view;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Positions past the end get convertView back unchanged.
        if (position >= getCount()) return convertView;
        try {
            BaseFindCard view = createItemView(position, convertView, items.get(position));
            View realView = null;
            if (view != null) {
                realView = view.createView();
            } else {
                //创建空视图，隐藏出来。
                if (convertView != null) {
                    return convertView;
                }
                TextView spaceView = new TextView(activity);
                realView = spaceView;
                spaceView.setHeight(0);
            }
            return realView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
