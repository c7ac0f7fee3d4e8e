/*
 * Shows topic entries in a RecyclerView, one row per TopicListBean from the base adapter's data.
 * Each row holder is inflated from the topic layout with the base adapter's click listener, and
 * ButterKnife fills its view fields. Binding loads the first image as the cover and sets the title
 * and summary. It also sets the comment count text and hides that text when the count is zero or
 * less.
 */
package cn.zenrilia.calendar.google.module.calendar.component.adapter;

import app.image.glide.ImageLoaderHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.calendar.TopicListBean;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.adapter.base.ItemViewHolder;

public class CalendarTopicAdapter extends BaseRecyclerAdapter<TopicListBean> {

    public CalendarTopicAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row gets the same listener; the base adapter and ItemViewHolder decide how clicks
        // reach it.
        return new CalendarTopicViewHolder(LayoutInflater.from(context)
            .inflate(R.layout.calendar_discovery_item_topic, parent, false), itemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base adapter's binding runs first, then the topic fields are filled from the entry
        // at this position.
        super.onBindViewHolder(holder, position);

        CalendarTopicViewHolder viewHolder = (CalendarTopicViewHolder) holder;
        TopicListBean bean = getData().get(position);
        bindTopicItem(viewHolder, bean, position);
    }

    //绑定专题组件
    private void bindTopicItem(CalendarTopicViewHolder holder, TopicListBean bean, int position) {

        // Uses the first image, cast to String, as the cover, or an empty string when the image
        // list is null or empty.
        ImageLoaderHolder.getInstance().displayDefault(context, holder.imgCover1, (bean.getImgs() != null && bean.getImgs().size() > 0 ? (String) bean.getImgs().get(0) : ""));

        holder.tvContent.setText(bean.getSummary());
        holder.tvTitle.setText(bean.getTitle());

        // getStats() is called with no null check, so every entry needs stats. A count of 5 shows
        // the view and formats the string with "5"; a count of 0 hides it.
        if (bean.getStats().getComment() <= 0) {
            holder.tvCommentNumber.setVisibility(View.GONE);
        } else {
            holder.tvCommentNumber.setVisibility(View.VISIBLE);
        }

        // The text is set even when the view is hidden, so it is already current if a later bind
        // makes it visible.
        holder.tvCommentNumber.setText(context.getResources().getString(R.string.tv_topic_comment_number, String.valueOf(bean.getStats().getComment())));
    }

    /**
     * The fields are package-visible so the generated binding class can assign and clear them.
     */
    class CalendarTopicViewHolder extends ItemViewHolder {

        @BindView(R.id.img_cover1)
        RoundedImageView imgCover1;

        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.tv_comment_number)
        TextView tvCommentNumber;

        public CalendarTopicViewHolder(View view, OnItemClickListener listener) {
            super(view, listener);

            // Must run after super so that the view's fields are filled before onBindViewHolder
            // reads them.
            ButterKnife.bind(this, view);
        }
    }
}
