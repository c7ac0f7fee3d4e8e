/*
 * Builds and fills one article row. The constructor inflates the layout and looks up its child
 * views once, and getView hands that root to the adapter. bindData runs on every reuse: it sets
 * the hint header from search_head_type and rebuilds the article body inside courseContainer.
 */
package cn.zenrilia.calendar.google.know.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.gson.know.ArticleBean;

public class KnowArticleItemHolder  {
    private Activity activity;
    private LinearLayout rootLayout;
    private TextView titleView;
    private LinearLayout hintLayout;
    private LinearLayout courseContainer;
    private ImageView hintIcon;

    public KnowArticleItemHolder(Activity activity) {
        this.activity = activity;
        initViews();
    }

    private void initViews(){
        // Inflated with no parent, so the root is a detached view that the adapter returns from
        // its getView.
        rootLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.uiviews_hs_article_item,null);
        titleView = (TextView) rootLayout.findViewById(R.id.title);
        hintLayout = (LinearLayout) rootLayout.findViewById(R.id.hint_layout);
        courseContainer = (LinearLayout) rootLayout.findViewById(R.id.course_container);
        hintIcon = (ImageView)rootLayout.findViewById(R.id.hint_icon);
    }

    public View getView(){
        return rootLayout;
    }

    public void bindData(ArticleBean article,int position,int size){
        if (article != null){
            rootLayout.setVisibility(View.VISIBLE);

            // Type 1 shows the hint header without its icon, and type 2 shows it with the icon;
            // each sets a fixed title string. Any other value hides the whole header.
            if (article.search_head_type == 1){
                hintLayout.setVisibility(View.VISIBLE);
                hintIcon.setVisibility(View.GONE);
                titleView.setText("没有搜索到课程，小鲤为您推荐一些");
            }else if (article.search_head_type == 2){
                hintLayout.setVisibility(View.VISIBLE);
                hintIcon.setVisibility(View.VISIBLE);
                titleView.setText("猜你喜欢");
            }else {
                hintLayout.setVisibility(View.GONE);
            }

            // Clearing first keeps a recycled row from stacking the previous article's view under
            // the new one.
            courseContainer.removeAllViews();
            ArticleItemView item = new ArticleItemView(activity, 6);
            item.setSourceInfo("",article.topic_id);
            item.bind(article,position,size,"");
            courseContainer.addView(item.getItemView());

        }else {
            // A null article hides the row instead of leaving stale content from an earlier bind.
            rootLayout.setVisibility(View.GONE);
        }
    }
}
