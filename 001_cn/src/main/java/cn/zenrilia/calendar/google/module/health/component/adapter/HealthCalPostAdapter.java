/*
 * Shows a list of HealthPostBean items as rows with a cover image, title, optional video badge,
 * author and praise count. onBindViewHolder passes each item to bindPost, which sets the fields
 * and hides the author and praise text when their data is missing. It also attaches the post id
 * and a fixed "from" argument to the row's WeAdConstraintLayout.
 */
package cn.zenrilia.calendar.google.module.health.component.adapter;

import app.image.glide.ImageLoader;
import app.image.glide.ImageLoaderHolder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.health.HealthPostBean;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.adapter.base.ItemViewHolder;
import cn.zenrilia.calendar.google.common.component.widget.WeAdConstraintLayout;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.utils.NumberFormatUtils;

import com.google.gson.JsonObject;

public class HealthCalPostAdapter extends BaseRecyclerAdapter<HealthPostBean> {

    public HealthCalPostAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Only HealthPostHolder is ever created, which makes the cast in onBindViewHolder hold for
        // every position.
        return new HealthPostHolder(inflater.inflate(R.layout.item_health_cal_post, viewGroup, false), itemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPost((HealthPostHolder) holder, getData().get(position));
    }

    private void bindPost(HealthPostHolder holder, HealthPostBean post) {
        if (holder == null || post == null) {
            return;
        }

        holder.mPostTitleTxt.setText(post.title);
        // The cover is loaded with error load options from ImageLoader.LoadOptions.forError().
        ImageLoaderHolder.getInstance().displayAuto(context, holder.mPostCoverImg, post.img_url, ImageLoader.LoadOptions.forError());
        // The video badge is set on every bind, so a reused holder never keeps the badge from a
        // video row.
        holder.mVideoPlayImg.setVisibility(post.isVideo() ? View.VISIBLE : View.GONE);

        if (post.user != null) {
            holder.mPostAuthorTxt.setText(post.user.nick);
            holder.mPostAuthorTxt.setVisibility(View.VISIBLE);
        } else {
            // The author text is hidden but its old text is kept; the next bind with a user sets
            // both text and visibility.
            holder.mPostAuthorTxt.setVisibility(View.GONE);
        }

        // A praise of 0 or negative, or missing stats, hides the count; a praise of 5 shows the
        // prise_num template filled with formatCount(5).
        if (post.stats != null && post.stats.praise > 0) {
            holder.mPostPraiseTxt.setText(context.getString(R.string.prise_num, NumberFormatUtils.formatCount(post.stats.praise)));
            holder.mPostPraiseTxt.setVisibility(View.VISIBLE);
        } else {
            holder.mPostPraiseTxt.setVisibility(View.GONE);
        }

        // A fresh JsonObject per bind gives {"from":"recommend"} as the extra args string.
        JsonObject extra = new JsonObject();
        extra.addProperty("from", "recommend");
        // Unlike the album rows, the post's own post_id identifies this ad info.
        holder.mHealthAdLayout.setAdInfoWithArgs(post.post_id, 68, 0, extra.toString());
    }

    class HealthPostHolder extends ItemViewHolder {
        @BindView(R.id.health_ad_layout)
        WeAdConstraintLayout mHealthAdLayout;
        @BindView(R.id.post_cover_img)
        RoundedImageView mPostCoverImg;
        @BindView(R.id.video_play_img)
        ImageView mVideoPlayImg;
        /**
         * Fields are package-private so the binding class in this package can assign and clear
         * them.
         */
        @BindView(R.id.post_title)
        TextView mPostTitleTxt;
        @BindView(R.id.post_author)
        TextView mPostAuthorTxt;
        @BindView(R.id.post_praise)
        TextView mPostPraiseTxt;

        public HealthPostHolder(View view, OnItemClickListener itemClickListener) {
            super(view, itemClickListener);
            // The @BindView fields stay null until this call runs.
            ButterKnife.bind(this, view);
        }
    }
}
