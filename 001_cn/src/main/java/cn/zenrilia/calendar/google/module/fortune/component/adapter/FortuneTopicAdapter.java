/*
 * Lists topics in rows inflated from item_rv_fortune_topic, each with a picture, a name and an
 * optional tag. onCreateViewHolder builds a TopicHolder that binds its views and keeps the shared
 * itemClickListener. onBindViewHolder takes the topic at the bound position and passes it to
 * bindTopic.
 */
package cn.zenrilia.calendar.google.module.fortune.component.adapter;

import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.fortune.FortuneMainTopic;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.common.adapter.base.ItemViewHolder;

/**
 * 缘主话题
 */
public class FortuneTopicAdapter extends BaseRecyclerAdapter<FortuneMainTopic> {

    public FortuneTopicAdapter(Context context) {
        super(context);
    }

    private void bindTopic(TopicHolder holder, FortuneMainTopic topic) {
        // A null holder or topic leaves the row as it was, so a recycled row keeps the previous
        // topic's content.
        if (holder == null || topic == null) return;
        ImageLoaderHolder.getInstance().displayDefault(context, holder.mTopicImg, topic.topic_pic);
        holder.mTopicTxt.setText(topic.topic_name);
        // Both branches set the visibility because holders are reused. Setting the text alone
        // would leave a tag hidden by an earlier blank-tag row hidden. A tag of null, empty or
        // whitespace-only removes the label from the layout.
        if (StringUtils.isBlank(topic.topic_tag)) {
            holder.mTopicTagTxt.setVisibility(View.GONE);
        } else {
            holder.mTopicTagTxt.setText(topic.topic_tag);
            holder.mTopicTagTxt.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both casts rely on every holder being a TopicHolder and every entry being a
        // FortuneMainTopic. The position must be within getData().
        bindTopic((TopicHolder) holder, (FortuneMainTopic) getData().get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicHolder(inflater.inflate(R.layout.item_rv_fortune_topic, parent, false), itemClickListener);
    }


    class TopicHolder extends ItemViewHolder {

        @BindView(R.id.iv_topic_img)
        RoundedImageView mTopicImg;
        @BindView(R.id.tv_topic_txt)
        TextView mTopicTxt;
        @BindView(R.id.tv_topic_tag)
        TextView mTopicTagTxt;

        public TopicHolder(View itemView, OnItemClickListener itemClickListener) {
            super(itemView, itemClickListener);
            ButterKnife.bind(this, itemView);
        }

    }


}
