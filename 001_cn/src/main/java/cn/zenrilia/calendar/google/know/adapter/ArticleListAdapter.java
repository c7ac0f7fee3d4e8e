package cn.zenrilia.calendar.google.know.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.zenrilia.calendar.google.bean.gson.know.ArticleBean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds ArticleItemView rows and passes each one the position, the list type and the section
 * values.
 */
public class ArticleListAdapter extends BaseAdapter {

    private Activity activity;

    private ArrayList<ArticleBean> articles = new ArrayList<>();
    /**
     * Serialized once, and the same string is handed to every row.
     */
    private JSONObject extraParams = new JSONObject(); // section_id
    private int listType;
    private int sectionId;

    public ArticleListAdapter(Activity activity, long section_id, int listViewType, int SectionType) {
        super();

        this.activity = activity;

        listType = listViewType;
        // Holds the SectionType argument, which goes to each row as sectionId.
        sectionId = SectionType;
        try {
            extraParams.put("section_id", section_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void setArticles(ArrayList<ArticleBean> list) {
        // The list is kept by reference without notifying observers. A null list gives a count of
        // 0.
        articles = list;
    }

    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public int getCount() {
        if (articles != null) {

            return articles.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Rows are not reachable through getItem, which always returns null.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Get a View that displays the data at the specified position in the data set.
     *
     * @param position    The position of the item within the adapter's data set of the
     *                    item whose view we want.
     * @param convertView The old view to reuse, if possible.
     * @param parent      The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position, or null if the
     *         position is out of range.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ArticleItemView itemView = null;
        View view;
        // Positions at or past the end return null.
        if (position >= getCount()) {
            return null;
        }
        // A recycled view without a tag is treated as new. The tag holds the ArticleItemView used
        // to rebind it.
        if (convertView == null || convertView.getTag() == null) {

            itemView = new ArticleItemView(activity, listType);
            view = itemView.getItemView();
            view.setTag(itemView);
        }
        else {
            itemView = (ArticleItemView) convertView.getTag();
            view = convertView;
        }

        // 2. 绑定数据
        itemView.bindWithSection(articles.get(position), position, articles.size(), extraParams.toString(),sectionId);

        return view;
    }
}
