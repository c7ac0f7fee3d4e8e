/*
 * Feeds a list of ArticleBean items into recycled ArticleItemView rows. setArticles also rebuilds
 * a parallel TransSectionsBean of (id, section_type) pairs. Each row receives that bean as JSON,
 * stamped with its own position, along with the topic id and a JSON params string holding
 * topic_id.
 */
package cn.zenrilia.calendar.google.know.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.zenrilia.calendar.google.bean.gson.know.ArticleBean;
import cn.zenrilia.calendar.google.bean.gson.know.TransSectionsBean;
import cn.zenrilia.calendar.google.bean.gson.know.TransSectionsDataBean;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 文章列表适配器
 * 
 */
public class ArticleListAdapter3 extends BaseAdapter {

    private ArrayList<ArticleBean> articles = new ArrayList<ArticleBean>();
    private Activity activity;

    private long topicId = -1;

    private TransSectionsBean sections = new TransSectionsBean();
    /**
     * Holds only topic_id; its string form is passed to every row's bind call.
     */
    private JSONObject params = new JSONObject();

    public ArticleListAdapter3(Activity activty, long topicId) {
        this.activity = activty;
        this.topicId = topicId;
        try {
            params.put("topic_id", topicId);
        } catch (Exception e) {
        }

    }

    private void buildSections() {
        // Entries are rebuilt only for a non-empty list; null or empty input leaves the previous
        // entries in sections.
        if (articles != null && articles.size() > 0) {
            sections.dataList.clear();
            for (int i = 0; i < articles.size(); i++) {
                ArticleBean articleBean = articles.get(i);
                TransSectionsDataBean itemBean = new TransSectionsDataBean(
                        articleBean.id, articleBean.section_type);
                sections.dataList.add(itemBean);
            }
        }

    }

    public TransSectionsBean getSections() {
        return sections;
    }

    public void setArticles(ArrayList<ArticleBean> articles) {
        this.articles = articles;
        buildSections();
    }

    @Override
    public int getCount() {
        if (articles != null)
            return articles.size();
        return 0;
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
    public View getView(int current_position, View convertView, ViewGroup parent) {

        if (current_position >= getCount())
            return null;
        View contentView;
        ArticleItemView holderView;

        // A convertView without a tag was not made by this adapter, so a fresh ArticleItemView is
        // built instead of reusing it.
        if (null == convertView || null == convertView.getTag()) {
            holderView = new ArticleItemView(activity, 2);
            contentView = holderView.getItemView();
            contentView.setTag(holderView);
        } else {
            holderView = (ArticleItemView) convertView.getTag();
            contentView = convertView;
        }

        holderView.bind(articles.get(current_position), current_position,
                articles.size(), params.toString());

        try {
            // One bean is shared by all rows, so it is stamped with this row's position just
            // before serialization; the JSON for row 3 therefore carries current_position 3.
            sections.current_position = current_position;
            holderView.setSourceInfo(TransSectionsBean.toJson(sections),
                    topicId);
        } catch (Exception e) {
            e.printStackTrace();
            // If serialization fails, the row gets no view at all.
            return null;
        }

        return contentView;
    }

}
