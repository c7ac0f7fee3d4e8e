/*
 * Displays up to three topic entries in fixed slots and opens a topic detail or the topic list
 * when tapped. setBindData stores the bean and, on that bean's first bind only, sets the more-text
 * and title, then passes its data to setViewData. setViewData either binds the topics or collapses
 * the card. bindTopics fills slot n from list item n-1 and hides slots that have no item; a null
 * or empty list collapses the whole card through hideTopicCard, and showTopicCard restores the
 * saved size when topics arrive again. updateCommentCount patches counts in the held topicBean and
 * rebinds, so it has no effect until setViewData has stored a bean.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard;

import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardBean;
import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardTopicBean;
import cn.zenrilia.calendar.google.bean.net.calendar.TopicListBean;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.module.calendar.ui.CalendarTopicListActivity;
import cn.zenrilia.calendar.google.card.model.CardLabel;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.tools.life.LifeDetailsActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarTopicCard extends ETADLayout {
  @BindView(2131297052)
  TextView calendarTopicTitleTv;
  @BindView(R.id.btn_hl_topic_more)
  TextView calendarMoreTv;

  @BindView(2131297164)
  ConstraintLayout clTopicParent;

  @BindView(R.id.tv_title1)
  TextView tvTitle1;
  @BindView(2131301134)
  TextView tvContent1;
  @BindView(2131298326)
  RoundedImageView imgCover1;
  @BindView(2131301128)
  TextView tvCommentNumber1;

  @BindView(R.id.tv_title2)
  TextView tvTitle2;
  @BindView(2131301135)
  TextView tvContent2;
  @BindView(2131298327)
  RoundedImageView imgCover2;
  @BindView(2131301129)
  TextView tvCommentNumber2;

  @BindView(R.id.tv_title3)
  TextView tvTitle3;
  @BindView(2131301136)
  TextView tvContent3;
  @BindView(2131298328)
  RoundedImageView imgCover3;
  @BindView(2131301130)
  TextView tvCommentNumber3;

  @BindView(R.id.rel_topic_1)
  RelativeLayout mRlParent1;

  @BindView(R.id.rel_topic_2)
  RelativeLayout mRlParent2;

  @BindView(R.id.rel_topic_3)
  RelativeLayout mRlParent3;
  /**
   * Topic data from the last successful setViewData; click handling and comment updates read it,
   * and nothing here resets it to null.
   */
  private CalendarCardTopicBean topicBean;
  CalendarCardBean cardBean;

  private Context context;

  /**
   * True while the card is collapsed; the three fields below then hold the size and top margin
   * from before the collapse.
   */
  private boolean topicCardHidden;
  private int topicCardWidth;
  private int topicCardHeight;
  private int topicCardTopMargin;

  public CalendarTopicCard(Context context) {
    this(context, null);
  }

  public CalendarTopicCard(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CalendarTopicCard(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    View root = LayoutInflater.from(context).inflate(R.layout.calendar_card_topic_layout, this, true);
    ButterKnife.bind(this, root);
    initViews();
  }

  /**
   * Each shown item must have non-null stats. With two topics, slots 1 and 2 are filled and slot 3
   * is hidden; with five, only the first three appear.
   */
  private void bindTopics(CalendarCardTopicBean data) {
    if (data.getTopic_list() != null && data.getTopic_list().size() != 0) {
      showTopicCard();
      if (data.getTopic_list().size() > 0) {
        TopicListBean topicListBean = data.getTopic_list().get(0);
        tvTitle1.setText(topicListBean.getTitle());
        tvContent1.setText(topicListBean.getSummary());
        ImageLoaderHolder.getInstance().displayDefault(context, imgCover1, topicListBean.getImgs() != null && topicListBean
          .getImgs().size() > 0 ? topicListBean.getImgs().get(0) : "");
        // The label is hidden for zero comments but its text is still set, so it reads correctly
        // after a later rebind raises the count.
        if (topicListBean.getStats().getComment() > 0) {
          tvCommentNumber1.setVisibility(VISIBLE);
        }else {
          tvCommentNumber1.setVisibility(GONE);
        }
        tvCommentNumber1.setText(getResources().getString(R.string.calendar_topic_comment, String.valueOf(topicListBean.getStats().getComment())));
        mRlParent1.setVisibility(VISIBLE);
      } else {
        mRlParent1.setVisibility(GONE);
      }

      if (data.getTopic_list().size() > 1) {
        TopicListBean topicListBean2 = data.getTopic_list().get(1);
        tvTitle2.setText(topicListBean2.getTitle());
        tvContent2.setText(topicListBean2.getSummary());
        ImageLoaderHolder.getInstance().displayDefault(context, imgCover2, topicListBean2.getImgs() != null && topicListBean2
          .getImgs().size() > 0 ? topicListBean2.getImgs().get(0) : "");
        if (topicListBean2.getStats().getComment() > 0) {
          tvCommentNumber2.setVisibility(VISIBLE);
        }else {
          tvCommentNumber2.setVisibility(GONE);
        }
        tvCommentNumber2.setText(getResources().getString(R.string.calendar_topic_comment, String.valueOf(topicListBean2.getStats().getComment())));
        mRlParent2.setVisibility(VISIBLE);
      } else {
        mRlParent2.setVisibility(GONE);
      }

      if (data.getTopic_list().size() > 2) {
        TopicListBean topicListBean3 = data.getTopic_list().get(2);
        tvTitle3.setText(topicListBean3.getTitle());
        tvContent3.setText(topicListBean3.getSummary());
        ImageLoaderHolder.getInstance().displayDefault(context, imgCover3, topicListBean3.getImgs() != null && topicListBean3
          .getImgs().size() > 0 ? topicListBean3.getImgs().get(0) : "");
        if (topicListBean3.getStats().getComment() > 0) {
          tvCommentNumber3.setVisibility(VISIBLE);
        }
        else {
          tvCommentNumber3.setVisibility(GONE);
        }
        tvCommentNumber3.setText(getResources().getString(R.string.calendar_topic_comment, String.valueOf(topicListBean3.getStats().getComment())));
        mRlParent3.setVisibility(VISIBLE);
      } else {
        mRlParent3.setVisibility(GONE);
      }
    } else {
      hideTopicCard();
    }
  }

  /**
   * Requires clTopicParent to sit in a RelativeLayout, or the cast throws. The original size and
   * margin are kept so that showTopicCard can restore them when topics are bound later.
   */
  private void hideTopicCard() {
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) clTopicParent.getLayoutParams();
    // Saving only on the first collapse keeps repeated hides from overwriting the real size with
    // the collapsed height of 0.
    if (!topicCardHidden) {
      topicCardWidth = layoutParams.width;
      topicCardHeight = layoutParams.height;
      topicCardTopMargin = layoutParams.topMargin;
      topicCardHidden = true;
    }
    // A zero height and no top margin leave the container taking no vertical space, and the card
    // itself is also set to GONE.
    layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
    layoutParams.height = 0;
    layoutParams.topMargin = 0;
    clTopicParent.setLayoutParams(layoutParams);
    this.setVisibility(GONE);
  }

  private void showTopicCard() {
    // Does nothing unless the card was collapsed, so a card that was never hidden keeps its layout
    // untouched.
    if (!topicCardHidden) return;
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) clTopicParent.getLayoutParams();
    layoutParams.width = topicCardWidth;
    layoutParams.height = topicCardHeight;
    layoutParams.topMargin = topicCardTopMargin;
    clTopicParent.setLayoutParams(layoutParams);
    topicCardHidden = false;
    this.setVisibility(VISIBLE);
  }

  /**
   * If put throws, the exception is swallowed and nothing is reported.
   */
  private void reportModuleType() {
    try {
      JSONObject object = null;
      if (cardBean != null) {
        object = new JSONObject();
        object.put("task", cardBean.module_type);
      }
      if (object != null) setAdInfo(-1, 88, 0, object.toString());
      else setAdBase(-1, 88, 0);
    } catch (JSONException e) {
    }
  }

  private void setViewData(Object data) {
    // Any other data, including null, collapses the card and skips the report.
    if (data instanceof CalendarCardTopicBean) {
      reportModuleType();
      topicBean = (CalendarCardTopicBean) data;
      bindTopics(topicBean);
    } else {
      hideTopicCard();
    }
  }

  /**
   * Matches topics by comparing cardLabel.text with each post id as a string; for example, text
   * "42" updates the topic whose post id is 42. Both comment fields get the count, and the view is
   * rebound even when no topic matched.
   */
  public void updateCommentCount(CardLabel cardLabel) {
    if (cardLabel == null || topicBean == null || topicBean.getTopic_list() == null)
      return;

    for (int i = 0; i < topicBean.getTopic_list().size(); i++) {
      TopicListBean topicListBean = topicBean.getTopic_list().get(i);
      if (StringUtils.equalsContent(cardLabel.text, String.valueOf(topicListBean.getPost_id()))) {
        topicListBean.getStats().setComment(cardLabel.count);
        topicListBean.getStats().setComments(cardLabel.count);
      }
    }
    bindTopics(topicBean);
  }


  /**
   * Empty hook, called from the constructor after the views are bound.
   */
  public void initViews() {
  }

  @OnClick
  public void onViewClicked(View view) {
    // Taps are ignored until at least one topic has been bound.
    if (topicBean == null || topicBean.getTopic_list() == null || topicBean.getTopic_list().isEmpty())
      return;
    // The detail screen with the source extra is the default; the more button replaces the whole
    // intent, so that extra is dropped for the list screen.
    Intent intent = new Intent(context, LifeDetailsActivity.class);
    intent.putExtra("extra_from", "huati");
    switch (view.getId()) {
      case R.id.btn_hl_topic_more:
        intent = new Intent(context, CalendarTopicListActivity.class);
        // The more button is logged with the fixed id -115 where a post id would go.
        AdEventLogger.logEventDetailed("click", -115L, 88, 0, "", "");
        break;
      case R.id.rel_topic_1:
        TopicListBean topicListBean1 = topicBean.getTopic_list().get(0);
        intent.putExtra("tid", String.valueOf(topicListBean1.getPost_id()));
        intent.putExtra("md", topicListBean1.getMold());
        AdEventLogger.logEventDetailed("click", topicListBean1.getPost_id(), 88, 0, "", "");
        break;
      case R.id.rel_topic_2:
        // Slots 2 and 3 read the list directly; they are visible only when bindTopics found that
        // many items.
        TopicListBean topicListBean2 = topicBean.getTopic_list().get(1);
        intent.putExtra("tid", String.valueOf(topicListBean2.getPost_id()));
        intent.putExtra("md", topicListBean2.getMold());
        AdEventLogger.logEventDetailed("click", topicListBean2.getPost_id(), 88, 0, "", "");
        break;
      case R.id.rel_topic_3:
        TopicListBean topicListBean3 = topicBean.getTopic_list().get(2);
        intent.putExtra("tid", String.valueOf(topicListBean3.getPost_id()));
        intent.putExtra("md", topicListBean3.getMold());
        AdEventLogger.logEventDetailed("click", topicListBean3.getPost_id(), 88, 0, "", "");
        break;
    }
    // An id that matches no case still opens the detail screen, carrying only the source extra.
    context.startActivity(intent);
  }

  public void setBindData(CalendarCardBean cardBean) {
    // A null bean collapses the card but keeps the previous cardBean and topicBean.
    if (cardBean == null) {
      hideTopicCard();
      return;
    } else {
      this.cardBean = cardBean;
    }
    if (!cardBean.hasBindData) {
      if (!StringUtils.isBlank(cardBean.action_name)) {
        calendarMoreTv.setText(cardBean.action_name);
      }
      if (!StringUtils.isBlank(cardBean.module_name)) {
        calendarTopicTitleTv.setText(cardBean.module_name);
      }
      // hasBindData is set before setViewData runs, so a bean is marked bound even if binding
      // fails partway.
      cardBean.hasBindData = true;
      setViewData(cardBean.data);
    }
  }
}
