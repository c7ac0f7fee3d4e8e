/*
 * Feeds a list view with article rows: setArticles swaps in the backing list, getCount reports its
 * size, and getView reuses a KnowArticleItemHolder kept in each row view's tag to bind the article
 * at a position. Nothing here calls notifyDataSetChanged, so a refresh after setArticles has to
 * come from outside.
 */
package cn.zenrilia.calendar.google.know.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.zenrilia.calendar.google.bean.gson.know.ArticleBean;

import java.util.ArrayList;

public class KnowArticleAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<ArticleBean> articles = new ArrayList<>();

    public KnowArticleAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setArticles(ArrayList<ArticleBean> articles) {
        this.articles = articles;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the bounds check in getView also covers a null list.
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
        if (position >= getCount()) {
            return null;
        }
        KnowArticleItemHolder holder = null;
        View view = convertView;
        // A recycled view without a holder tag is treated like no view at all, and a new holder is
        // made.
        if (view != null && view.getTag() != null) {
            holder = (KnowArticleItemHolder) view.getTag();
        } else {
            holder = new KnowArticleItemHolder(activity);
            view = holder.getView();
            view.setTag(holder);
        }
        holder.bindData(articles.get(position), position, articles.size());
        return view;
    }
}
