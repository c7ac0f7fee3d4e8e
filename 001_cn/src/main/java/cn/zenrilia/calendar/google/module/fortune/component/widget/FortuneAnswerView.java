/*
 * Shows a card with a list of FortuneQuestionBean items in a RecyclerView that does not scroll
 * itself. Tapping an item opens QuestionDetailActivity for that question's id, and the bound
 * "more" control opens QuestionListActivity. Each tap also logs a click event through
 * AdEventLogger. setAnswerList fills the adapter and shows the card, or hides it when there is
 * nothing to show.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.baselib.component.widget.recyclerview.decoration.VerticalSpacingDecoration;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.fortune.FortuneQuestionBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.adapter.base.BaseRecyclerAdapter;
import cn.zenrilia.calendar.google.module.fortune.component.adapter.FortuneAnswerAdapter;
import cn.zenrilia.calendar.google.module.fortune.ui.QuestionDetailActivity;
import cn.zenrilia.calendar.google.module.fortune.ui.QuestionListActivity;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import java.util.List;

public class FortuneAnswerView extends ETADLayout implements BaseRecyclerAdapter.OnItemClickListener {

  /**
   * Filled by ButterKnife.bind in the constructor through the generated
   * FortuneAnswerView_ViewBinding.
   */
  @BindView(R.id.answer_recycler_view) RecyclerView mAnswerRecyclerView;

  private Context context;
  private FortuneAnswerAdapter adapter;

  public FortuneAnswerView(Context context,
      AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FortuneAnswerView(Context context,
      AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    // With attachToRoot true, inflate returns this layout itself, so the binding searches the
    // inflated children under this view.
    View view = LayoutInflater.from(context).inflate(R.layout.item_fortune_answer, this, true);
    ButterKnife.bind(this, view);

    LinearLayoutManager layoutManager = new LinearLayoutManager(context){
      @Override public boolean canScrollVertically() {
        //禁止RecyclerView嵌套滑动
        return false;
      }
    };
    mAnswerRecyclerView.setLayoutManager(layoutManager);
    mAnswerRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
    // Adds a vertical gap of ebase_dimen_20 between items.
    mAnswerRecyclerView.addItemDecoration(new VerticalSpacingDecoration(0,
        context.getResources().getDimensionPixelSize(R.dimen.ebase_dimen_20)));
    adapter = new FortuneAnswerAdapter(context);
    adapter.setItemClickListener(this);
    mAnswerRecyclerView.setAdapter(adapter);
    // Registers this layout's ad identifiers with the ETADLayout base.
    setAdBase(-1016L, 69, 0);
  }

  @Override public void onRecyclerItemClick(View view, int position) {
    FortuneQuestionBean bean =
        (FortuneQuestionBean) adapter.getData().get(position);
    QuestionDetailActivity.start(context, bean.question_id);
    AdEventLogger.logEventDetailed("click", -1007L, 69, 0, "", "");
  }

  /**
   * No id is given here; the generated binding attaches this method to the tv_more view.
   */
  @OnClick public void onViewClicked() {
    context.startActivity(
        new Intent(context, QuestionListActivity.class)
    );
    AdEventLogger.logEventDetailed("click", -1006L, 69, 0, "", "");
  }

  public void setAnswerList(List<FortuneQuestionBean> list) {
    // Null or empty input only hides the card; the adapter keeps whatever data it had before.
    if (list == null || list.isEmpty()) {
      setVisibility(GONE);
      return;
    }

    adapter.setData(list);
    setVisibility(VISIBLE);
  }
}
