/*
 * A footer row offering two add actions for an article list, add image and add text. A click on
 * either area becomes a call on a TxtItemView listener. The insertion position is the current size
 * of the BaseQuickAdapter's data, that is, just after the last item. Until
 * setAddArticleItemListener supplies a listener, clicks do nothing.
 */
package cn.zenrilia.calendar.google.tools.article.component.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.tools.mvp.view.TxtItemView;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class ArticleAddItemView extends LinearLayout implements View.OnClickListener {

    private Context context;
    /**
     * Read on every click to compute the position, so it reflects items added or removed since
     * construction.
     */
    private BaseQuickAdapter adapter;
    private TxtItemView listener;

    public ArticleAddItemView(Context context, BaseQuickAdapter adapter){
        super(context);
        this.context = context;
        this.adapter = adapter;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_item_article_add_item, this, true);
        RelativeLayout mAddImageView = (RelativeLayout) view.findViewById(R.id.article_add_image_layout);
        RelativeLayout mAddTextView = (RelativeLayout) view.findViewById(R.id.article_add_text_layout);
        mAddImageView.setOnClickListener(this);
        mAddTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.article_add_image_layout:
                if (null != listener) {
                    // Both branches pass the list size, since an empty list has size 0; with three
                    // items the position is 3.
                    if (adapter.getData().isEmpty()){
                        listener.showItemRemoved(0);
                    }else {
                        listener.showItemRemoved(adapter.getData().size());
                    }
                }
                break;
            case R.id.article_add_text_layout:
                if (null != listener) {
                    if (adapter.getData().isEmpty()){
                        // The text action passes the end position with empty text, false and null
                        // as its remaining arguments.
                        listener.showTxtEdit(0, "", false, null);
                    }else {
                        listener.showTxtEdit(adapter.getData().size(), "", false, null);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void setAddArticleItemListener(TxtItemView listener){
        this.listener = listener;
    }
}
