/*
 * Shows a horizontally scrolling row of fortune topics plus two text entries, all inside a layout
 * inflated into this view. The constructor first inflates the layout. ButterKnife then fills
 * mFortuneTopicListView and wires the click handler through FortuneTopicView_ViewBinding. Finally
 * it attaches a FortuneTopicAdapter whose item taps come back to this view, which is the adapter's
 * OnItemClickListener. Every setup step after the bind uses the bound list, so that call must come
 * first.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.baselib.component.widget.recyclerview.decoration.HorizontalSpacingDecoration;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.fortune.FortuneMainTopic;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.module.fortune.component.adapter.FortuneTopicAdapter;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

public class FortuneTopicView extends ETADLayout implements BaseRecyclerAdapter.OnItemClickListener {

    @BindView(value = R.id.fortune_topic_list_view)
    RecyclerView mFortuneTopicListView;

    private Context mContext;

    private FortuneTopicAdapter mAdapter;

    public FortuneTopicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FortuneTopicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        // With attachToRoot true, inflate returns this view itself, so the binding searches this
        // view's children.
        View topicView = LayoutInflater.from(context).inflate(R.layout.component_fortune_topic_view, this, true);
        ButterKnife.bind(this, topicView);

        // A horizontal LinearLayoutManager lays the topics out in one sideways-scrolling row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFortuneTopicListView.setLayoutManager(linearLayoutManager);
        // Both spacing values are dimension resources converted to pixels for the current screen
        // density; how each is applied is up to HorizontalSpacingDecoration.
        mFortuneTopicListView.addItemDecoration(
                new HorizontalSpacingDecoration(
                        mContext.getResources().getDimensionPixelSize(R.dimen.dp_20),
                        mContext.getResources().getDimensionPixelSize(R.dimen.dp_16)));
        // Turns off the overscroll glow at both ends of the row.
        mFortuneTopicListView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        mAdapter = new FortuneTopicAdapter(mContext);
        // Item taps are delivered to onRecyclerItemClick below.
        mAdapter.setItemClickListener(this);
        mFortuneTopicListView.setAdapter(mAdapter);

    }

    @Override
    public void onRecyclerItemClick(View view, int position) {
        // Checks both the adapter and its data, and keeps position within 0..size-1. A stale
        // position, such as 3 after the list shrank to 3 items, is therefore ignored instead of
        // throwing.
        if (mAdapter != null && mAdapter.getData() != null) {
            if (position >= 0 && position < mAdapter.getData().size()) {
                FortuneMainTopic topic = mAdapter.getData().get(position);
            }
        }
    }

    @OnClick({R.id.fortune_topic_divination_txt, R.id.fortune_topic_astrology_txt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fortune_topic_divination_txt:
                break;
            case R.id.fortune_topic_astrology_txt:
                break;
        }
    }
}
