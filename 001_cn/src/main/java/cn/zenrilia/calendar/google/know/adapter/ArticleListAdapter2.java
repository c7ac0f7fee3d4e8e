/*
 * Adapts a list of ArticleBean to rows drawn by ArticleItemView, reusing each row's holder through
 * the view tag. Every row gets the same extras JSON text, built once in the constructor, and a
 * bookmark flag read from KnowPreferences.
 */
package cn.zenrilia.calendar.google.know.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.zenrilia.calendar.google.bean.gson.know.ArticleBean;
import cn.zenrilia.calendar.google.net.KnowPreferences;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleListAdapter2 extends BaseAdapter {

    private Activity activity;
    private ArrayList<ArticleBean> articles = new ArrayList<>();
    private KnowPreferences statusManager;
    private JSONObject extras = new JSONObject();

    public ArticleListAdapter2(Activity activity) {
        this.activity = activity;
        try {
            // Every row receives this section_id of -1 as JSON text.
            extras.put("section_id", -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.statusManager = KnowPreferences.getInstance(activity);
    }

    public void setArticles(ArrayList<ArticleBean> articles) {
        // Keeps the caller's list itself, so later changes to it appear after
        // notifyDataSetChanged.
        this.articles = articles;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return articles != null ? articles.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Positions past the end get no view.
        if (position >= getCount()) {
            return null;
        }
        ArticleItemView itemView;
        // A recycled view without a holder tag is treated like no view, and a new holder is built.
        if (convertView == null || convertView.getTag() == null) {
            itemView = new ArticleItemView(activity, 3);
            convertView = itemView.getItemView();
            convertView.setTag(itemView);
        } else {
            itemView = (ArticleItemView) convertView.getTag();
        }

        ArticleBean article = articles.get(position);
        // The row is marked as bookmarked only when the saved value for this article id is exactly
        // 1.
        boolean bookmark = statusManager.getSavedIndex(article.id) == 1;
        itemView.bindArticle(article, position, articles.size(), extras.toString(), 0, bookmark);

        return convertView;
    }
}
