/*
 * Lets the user view, reorder and change the status of calendar cards in a list, and save or reset
 * that setup. After views are bound, initView builds an adapter with an empty list and a drag
 * helper, then asks the inherited presenter to load the cards. The presenter answers through
 * showCardList, showEmpty, notifyItemChanged, showEditResult and finishEdit. The right title text
 * switches between entering edit mode and submitting the adapter's current list. finishEdit posts
 * a CardChangedEvent on the default EventBus so other subscribers can react.
 */
package cn.zenrilia.calendar.google.module.calendar.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.calendar.CardConfigBean;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.feature.calendar.event.card.CardChangedEvent;
import cn.zenrilia.calendar.google.calendar.presenter.CardConfigPresenter;
import cn.zenrilia.calendar.google.calendar.view.CardConfigView;
import cn.zenrilia.calendar.google.manager.ViewStyleManager;
import cn.zenrilia.calendar.google.module.calendar.component.adapter.CalendarCardAdapter;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName CalendarCardEditActivity
 * @Description 日历卡片编辑界面
 * @Package cn.zenrilia.calendar.google.module.calendar.ui
 */
public class CalendarCardEditActivity extends BaseActivity<CardConfigPresenter, CardConfigView>
        implements CardConfigView, LoadingView.LoadingRetryListener,
        CalendarCardAdapter.StatusClickCallback, OnItemDragListener {

    /**
     * The view fields are assigned by ButterKnife.bind in onCreate, so they are null before that
     * call.
     */
    @BindView(R.id.cardRecyclerView)
    RecyclerView mCardRecyclerView;

    @BindView(R.id.cardResetTxt)
    TextView mCardResetTxt;

    @BindView(R.id.contentLayout)
    LinearLayout mCardContentLayout;

    @BindView(R.id.emptyView)
    LoadingView mCardEmptyView;

    /**
     * Holds the working card list, and its getData result is handed to the presenter for both
     * status clicks and saving.
     */
    private CalendarCardAdapter cardAdapter;

    /**
     * Attached to the list once in initView, but drag is only switched on through enableDragItem
     * when edit mode starts.
     */
    private ItemTouchHelper itemTouchHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, because binding looks up the view ids in it, and
        // initView in turn needs the bound views.
        setContentView(R.layout.activity_card_edit_layout);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        StatusBarUtil.setStatusBarColor(
                this,
                ContextCompat.getColor(this, R.color.white), true
        );
        setTitleText(R.string.card_edit_title);
        setRightText(R.string.card_edit);
        ViewStyleManager.applyTextStyle(
                mCardResetTxt,
                this.getResources().getDimensionPixelSize(R.dimen.main_text_size_level_2),
                ContextCompat.getColor(this,
                        R.color.textColorSecond),
                ContextCompat.getColor(this,
                        R.color.giftLiveBg));
        // A retry tap on the empty view comes back to onRetry.
        mCardEmptyView.setClicklistener(this);

        // Starts with an empty list so the adapter exists before data arrives, and showCardList
        // later swaps in the loaded list with setNewData.
        cardAdapter = new CalendarCardAdapter(new ArrayList<CardConfigBean>());
        cardAdapter.setStatusClickCallback(this);
        cardAdapter.setOnItemDragListener(this);
        mCardRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mCardRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mCardRecyclerView.setAdapter(cardAdapter);

        // The callback drives drag moves through the adapter, and the helper below connects it to
        // touches on the list.
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(cardAdapter);

        itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(mCardRecyclerView);

        // Starts the first load, whose result returns through showCardList or showEmpty.
        presenter.init();
    }

    @OnClick(R.id.cardResetTxt)
    public void onViewClicked() {
        // The reset path sends no list and a true flag, unlike the save path in onRightTxtClick,
        // which sends the adapter data and false.
        presenter.handleEditComplete(null, true);

        AdEventLogger.logEventDetailed("click", -4013L, 88, 0, "", "");
    }

    @Override
    public void onRightTxtClick() {
        // Outside edit mode this only enters it, while inside it submits the current list; leaving
        // edit mode happens later in finishEdit, not here.
        if (cardAdapter.isEditMode()) {
            presenter.handleEditComplete(cardAdapter.getData(), false);

            AdEventLogger.logEventDetailed("click", -4012L, 88, 0, "", "");
        } else {
            cardAdapter.setEditMode(true);
            setRightText(R.string.card_edit_complete);
            cardAdapter.enableDragItem(itemTouchHelper);

            AdEventLogger.logEventDetailed("click", -4011L, 88, 0, "", "");
        }
    }

    @Override
    public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
    }

    @Override
    public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

    }

    @Override
    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
        // Refreshes every row after a drop so all of them rebind in their new positions.
        cardAdapter.notifyDataSetChanged();
    }

    @Override
    public void showCardList(List<CardConfigBean> cardList) {
        // Shows the content and hides the loading state before replacing the adapter's list.
        mCardContentLayout.setVisibility(View.VISIBLE);
        mCardEmptyView.hideLoading();
        cardAdapter.setNewData(cardList);
    }

    @Override
    public void showEmpty() {
        mCardContentLayout.setVisibility(View.GONE);
        mCardEmptyView.showEmpty();
    }

    @Override
    protected Class<CardConfigPresenter> getPresenterClass() {
        return CardConfigPresenter.class;
    }

    @Override
    protected Class<CardConfigView> getModelClass() {
        return CardConfigView.class;
    }

    @Override
    public void onStatusClick(CardConfigBean cardSlotBean, int type) {
        // Passes the adapter's own list, and the presenter reports the row to refresh through
        // notifyItemChanged.
        presenter.handleCalendarStatusClick(cardSlotBean, type, cardAdapter.getData());
    }

    @Override
    public void notifyItemChanged(int position) {
        cardAdapter.notifyItemChanged(position);
    }

    @Override
    public void showEditResult(boolean isSuccess) {
        showToastResource(isSuccess ? R.string.card_edit_success : R.string.card_edit_error);
    }

    @Override
    public void onRetry() {
        // Clears the loading view and loads again, which ends in showCardList or showEmpty as on
        // first start.
        mCardEmptyView.hideLoading();
        presenter.init();
    }


    @Override
    public void finishEdit(boolean onlyExit) {
        // With onlyExit true the edit-mode UI is left as it is, but the change event is posted in
        // both cases.
        if (!onlyExit){
            cardAdapter.setEditMode(false);
            setRightText(R.string.card_edit);
            cardAdapter.disableDragItem();
        }

        EventBus.getDefault().post(new CardChangedEvent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a page view is logged each time the screen comes back to the
        // front, not only when it is created.
        AdEventLogger.logEventDetailed("page_view", -401L, 88, 0, "", "");
    }
}
