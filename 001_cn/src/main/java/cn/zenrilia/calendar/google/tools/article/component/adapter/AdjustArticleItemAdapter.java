/*
 * Adapter for the article editing list, with photo rows of type 2 and text rows of type 1.
 * onCreateViewHolder builds the dedicated holder class for each type, and convert casts to it to
 * bind the ArticleBean and pass on the shared PicItemView listener.
 */
package cn.zenrilia.calendar.google.tools.article.component.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.article.ArticleBean;
import cn.zenrilia.calendar.google.tools.article.component.adapter.holder.ArticleAddPhotoHolder;
import cn.zenrilia.calendar.google.tools.article.component.adapter.holder.ArticleAddTxtHolder;
import cn.zenrilia.calendar.google.tools.mvp.view.PicItemView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public class AdjustArticleItemAdapter extends BaseMultiItemQuickAdapter<ArticleBean, BaseViewHolder> {

    private Context context;
    private PicItemView listener;

    public AdjustArticleItemAdapter(Context context) {
        super(new ArrayList<>());
        this.context = context;
        addItemType(2, R.layout.holder_article_adjust_add_photo);
        addItemType(1, R.layout.holder_article_adjust_add_text);
    }

    /**
     * The casts depend on onCreateViewHolder having created the matching holder for each type. The
     * listener is passed only when it has been set, so rows bound before setListener receive it
     * only on a later rebind.
     */
    @Override
    protected void convert(BaseViewHolder helper, ArticleBean item) {
        if (2 == helper.getItemViewType()) {
            ArticleAddPhotoHolder holder = (ArticleAddPhotoHolder) helper;
            holder.bindData(item);
            if (null != listener) {
                holder.setListener(listener);
            }
        } else if (1 == helper.getItemViewType()) {
            ArticleAddTxtHolder holder = (ArticleAddTxtHolder) helper;
            holder.bindData(item);
            if (null != listener) {
                holder.setListener(listener);
            }
        }
    }

    public void setListener(PicItemView listener) {
        this.listener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 1 and 2 get their own holders, which also receive this adapter. Any other type
        // falls back to the base adapter's layout registration.
        switch (viewType) {
            case 1:
                return new ArticleAddTxtHolder(LayoutInflater.from(context).inflate(R.layout.holder_article_adjust_add_text, parent, false), this);
            case 2:
                return new ArticleAddPhotoHolder(LayoutInflater.from(context).inflate(R.layout.holder_article_adjust_add_photo, parent, false), this);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

}
