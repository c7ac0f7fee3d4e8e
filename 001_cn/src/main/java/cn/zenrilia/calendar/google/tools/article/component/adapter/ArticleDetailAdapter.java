/*
 * Adapter for an article detail page that mixes text rows (type 1), images (type 2) and watcher
 * rows (type 3). onCreateViewHolder creates a dedicated holder for each type, and convert casts to
 * that holder and binds the ArticleBean, sizing each image from its stored width and height.
 * Type-3 items must be watcher list entries, because convert casts the item to that class.
 */
package cn.zenrilia.calendar.google.tools.article.component.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ETImageView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.album.AlbumWatchersBean;
import cn.zenrilia.calendar.google.bean.net.article.ArticleBean;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public class ArticleDetailAdapter extends BaseMultiItemQuickAdapter<ArticleBean, BaseViewHolder> {

    private Context context;

    public ArticleDetailAdapter(Context context) {
        super(new ArrayList<>());
        this.context = context;
        addItemType(2, R.layout.holder_article_detail_image);
        addItemType(1, R.layout.holder_article_detail_text);
        addItemType(3, R.layout.holder_article_detail_watcher);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleBean item) {
        if (helper == null || item == null) return;
        if (2 == helper.getItemViewType()) {
            ImageHolder holder = (ImageHolder) helper;
            // A zero width or height skips the sizing, which avoids division by zero, and the view
            // keeps its current layout params. Otherwise the height follows the image's aspect
            // ratio, and multiplying before dividing keeps integer precision. For example, a width
            // of 1040 and an 800x600 image give 1040*600/800 = 780.
            if (item.w != 0 && item.h != 0) {
                // This cast requires the image view's params to be RecyclerView.LayoutParams.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.image.getLayoutParams();
                int marginSpan = context.getResources().getDimensionPixelSize(R.dimen.x20);
                // The available width is StoragePaths.minCount minus the x20 dimension.
                layoutParams.width = (StoragePaths.minCount - marginSpan);
                layoutParams.height = layoutParams.width * item.h / item.w;
                holder.image.setLayoutParams(layoutParams);
            }
            holder.image.loadUrl(item.data, R.drawable.common_pic_loading_normal_08);
        } else if (1 == helper.getItemViewType()) {
            TextHolder holder = (TextHolder) helper;
            holder.textView.setText(item.data);
        } else if (3 == helper.getItemViewType()) {
            UserHolder holder = (UserHolder) helper;
            AlbumWatchersBean.DataBean.ListBean watcher = (AlbumWatchersBean.DataBean.ListBean) item;
            holder.avatar.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
            // Only the first watcher shows the header with the total count. Visibility is set in
            // both branches because a recycled holder keeps the previous row's state.
            if (watcher.isFirst()) {
                holder.layout.setVisibility(View.VISIBLE);
                holder.countText.setText(context.getString(R.string.total_watchers_count_s, String.valueOf(watcher.getCount())));
            } else {
                holder.layout.setVisibility(View.GONE);
            }
            holder.avatar.loadUrl(watcher.getAvatar(), R.drawable.avatar_default_02);
            holder.nickName.setText(watcher.getNick());
            holder.timeText.setText(ViewUtils.formatTime(watcher.getCreate_time()));
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        // Each known type gets its own holder, and unknown types fall back to the base adapter.
        switch (viewType) {
            case 1:
                holder = new TextHolder(LayoutInflater.from(context).inflate(R.layout.holder_article_detail_text, parent, false));
                break;
            case 2:
                holder = new ImageHolder(LayoutInflater.from(context).inflate(R.layout.holder_article_detail_image, parent, false));
                break;
            case 3:
                holder = new UserHolder(LayoutInflater.from(context).inflate(R.layout.holder_article_detail_watcher, parent, false));
                break;
            default:
                holder = super.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }

    /**
     * Each holder looks up its views once at creation, so binding does no lookups.
     */
    class ImageHolder extends BaseViewHolder {

        private ETNetworkImageView image;

        public ImageHolder(View itemView) {
            super(itemView);
            this.image = (ETNetworkImageView) itemView.findViewById(R.id.holder_image);
        }
    }

    class TextHolder extends BaseViewHolder {

        TextView textView;

        public TextHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.holder_text_text_view);
        }
    }

    class UserHolder extends BaseViewHolder {
        private LinearLayout layout;
        private TextView countText;
        private ETNetworkImageView avatar;
        private TextView nickName;
        private TextView timeText;

        public UserHolder(View itemView) {
            super(itemView);
            this.layout = (LinearLayout) itemView.findViewById(R.id.holder_article_detail_user_title);
            this.countText = (TextView) itemView.findViewById(R.id.holder_article_detail_watchers_count);
            this.avatar = (ETNetworkImageView) itemView.findViewById(R.id.holder_article_detail_watcher_avatar);
            this.nickName = (TextView) itemView.findViewById(R.id.holder_article_detail_watcher_nick);
            this.timeText = (TextView) itemView.findViewById(R.id.holder_article_detail_watch_time);
        }
    }

}
