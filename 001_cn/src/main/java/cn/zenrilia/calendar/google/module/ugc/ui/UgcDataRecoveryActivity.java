/*
 * Shows the user's recycle data in a paged, pull-to-refresh list, and lets the user open, restore
 * or delete each entry. The activity passes loading, restoring and deleting to
 * RecoveryUgcPresenter, and receives the results through the RecoveryUgcListView callbacks, which
 * update UcgRecoveryAdapter. Requests arrive by three paths: item clicks from the adapter
 * listener, the UgcDataOperateDialog listener, and IntPair events on the EventBus. Each path names
 * the item by its adapter position. The EventBus registration made in onCreate is undone in
 * onDestroy.
 */
package cn.zenrilia.calendar.google.module.ugc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.bean.net.ugc.RecoveryUgcDataBean;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.data.holder.IntPair;
import cn.zenrilia.calendar.google.module.ugc.compent.adapter.UcgRecoveryAdapter;
import cn.zenrilia.calendar.google.module.ugc.compent.dialog.UgcDataOperateDialog;
import cn.zenrilia.calendar.google.tools.article.ui.ArticleDetailActivity;
import cn.zenrilia.calendar.google.tools.notebook.RecordsDetailsActivity;
import cn.zenrilia.calendar.google.tools.notice.FestivalDetailActivity;
import cn.zenrilia.calendar.google.birthday.presenter.RecoveryUgcPresenter;
import cn.zenrilia.calendar.google.ugc.recovery.view.RecoveryUgcListView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户回收数据界面
 */
public class UgcDataRecoveryActivity extends BaseActivity<RecoveryUgcPresenter, RecoveryUgcListView> implements
  RecoveryUgcListView, UcgRecoveryAdapter.RecoveryClickListener, OnRefreshListener, com.scwang.smartrefresh.layout.listener.OnLoadMoreListener,
  UgcDataOperateDialog.DataOperateListener, WeRefreshRecyclerView.ErrorRefreshListener {

  @BindView(R.id.ucg_refresh_view)
  WeRefreshRecyclerView mUcgRefreshView;
  @BindView(R.id.ugc_ll_parent)
  LinearLayout mUgcLlParent;

  /**
   * 恢复列表适配器
   */
  UcgRecoveryAdapter adapter;

  /**
   * 操作弹窗
   */
  UgcDataOperateDialog dialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before ButterKnife.bind, because bind finds the annotated views in
    // the content view.
    setContentView(2131493035);
    ButterKnife.bind(this);
    // Registered here and unregistered in onDestroy, so IntPair events reach onEventMainThread
    // only while the activity exists.
    EventBus.getDefault().register(this);
    initView();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * The adapter, the list listeners and the refresh flags are set up before the first presenter
   * request, so the results it delivers have a list to fill. The dialog is created after that
   * request and is null until this method ends, which is why onRecoveryClicked checks it.
   */
  private void initView() {
    setTheme(mUgcLlParent);
    adapter = new UcgRecoveryAdapter(this);
    adapter.setClickListener(this);
    mUcgRefreshView.getRecyclerView().setAdapter(adapter);
    mUcgRefreshView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    mUcgRefreshView.setOnRefreshListener(this);
    mUcgRefreshView.setOnLoadMoreListener(this);
    mUcgRefreshView.setEnableRefresh(true);
    mUcgRefreshView.setErrorRefreshListener(this);
    mUcgRefreshView.setEnableLoadMore(true);
    mUcgRefreshView.setEnableAutoLoadMore(true);
    // The first load passes the same arguments as onErrorRetry; pull-to-refresh passes false as
    // the second flag instead.
    presenter.getRecycleData(true, true);
    this.dialog = new UgcDataOperateDialog(this);
    dialog.setOperateListener(this);
  }

  @Override
  protected Class<RecoveryUgcListView> getModelClass() {
    return RecoveryUgcListView.class;
  }

  @Override
  protected Class<RecoveryUgcPresenter> getPresenterClass() {
    return RecoveryUgcPresenter.class;
  }


  @OnClick(R.id.ugc_iv_back)
  public void onViewClicked() {
    onBackPressed();
  }

  @Override
  public void onBackPressed() {
    // RESULT_OK is returned to the caller only when the presenter reports that something needs
    // syncing; otherwise no result is set before the activity closes.
    if (presenter.isNeedSync()) {
      setResult(RESULT_OK);
    }
    closeActivity();
  }

  @Override
  public void showEmptyView(boolean isShow) {
    // When true, the refresh spinner stops and the empty text is shown; when false, load-more is
    // finished and a new refresh is started.
    if (isShow) {
      mUcgRefreshView.finishRefresh();
      mUcgRefreshView.setEmptyView(getResources().getString(2131756327));
    } else {
      mUcgRefreshView.finishLoadMore();
      mUcgRefreshView.startRefreshing();
    }
  }

  @Override
  public void showDefaultLoading() {
    mUcgRefreshView.showLoaded();
  }

  @Override
  public void showDefaultToast() {
    super.showDefaultToast();
    // After the base toast, the list switches to its error state; a retry from that state calls
    // onErrorRetry.
    mUcgRefreshView.showError();
  }

  @Override
  public void showRecycleList(boolean isRefresh, ArrayList<RecoveryUgcDataBean.RecoveryUgcItemData> data) {
    // A refresh replaces the adapter data, while load-more appends to it; for example, a refresh
    // with 20 items followed by a page of 20 leaves 40 rows.
    if (isRefresh) {
      mUcgRefreshView.showContent();
      adapter.setData(data);
      mUcgRefreshView.finishRefresh();
    } else {
      mUcgRefreshView.finishLoadMore();
      adapter.addData(data);
    }
  }

  @Override
  public void onRecoverSuccess(int position) {
    // removeItemAt also shows the empty text when this removal empties the list.
    removeItemAt(position);
    showToastResource(2131757099);
  }

  @Override
  public void onDeleteSuccess(int position) {
    showToastResource(2131755500);
    removeItemAt(position);
  }

  @Override
  public void onDeleteFailed() {
    showToastResource(2131757098);
  }

  @Override
  public void onRecoverFailed() {
    showToastResource(2131757097);
  }

  /**
   * 点击条目：查看详情或弹出操作弹窗
   *
   * @param dataId   数据Id
   * @param position 位置
   */
  @Override
  public void onRecoveryClicked(View view, long dataId, int position) {
    switch (view.getId()) {
      case R.id.ucg_cl_parent:
        // The item is taken from the adapter's current data by position, so the position must
        // still be inside the list.
        RecoveryUgcDataBean.RecoveryUgcItemData recoveryItemData = adapter.getData().get(position);
        if (recoveryItemData != null) {
          EcalendarTableDataBean ecalendarTableDataBean = recoveryItemData.getEcalendarTableDataBean();
          Intent intent = new Intent();
          intent.putExtra("isFromDataRecover", true);
          intent.putExtra("EcalendarTableDataBean", ecalendarTableDataBean);
          intent.putExtra("position", position);
          // Routing: lineType 2 opens BirthDayActivity for subCatId 1003 and
          // FestivalDetailActivity for 1004 or 1005; lineType 10 opens ArticleDetailActivity; any
          // other lineType opens RecordsDetailsActivity.
          if (ecalendarTableDataBean.lineType == 2) {
            int subCatId = ecalendarTableDataBean.subCatId;
            if (subCatId == 1003) {
              intent.setClass(this, BirthDayActivity.class);
            } else if (subCatId == 1004 || subCatId == 1005) {
              intent.setClass(this, FestivalDetailActivity.class);
            }
          } else if (ecalendarTableDataBean.lineType == 10) {
            intent.setClass(this, ArticleDetailActivity.class);
          } else {
            intent.setClass(this, RecordsDetailsActivity.class);
          }
          // The component is still null only for lineType 2 with a subCatId other than 1003, 1004
          // or 1005; in that case the click does nothing.
          if (intent.getComponent() != null) {
            startActivity(intent);
          }
        }
        break;
      case R.id.ucg_more_img:
        // The dialog is shown only if it exists and the activity is not finishing; the id and
        // position are stored first so the dialog's listener callbacks receive them.
        if (dialog != null && !isFinishing()) {
          dialog.setDataInfo(dataId, position);
          dialog.show();
        }
        break;
    }
  }

  /**
   * 删除数据
   *
   * @param dataId   数据Id
   * @param position 位置
   */
  @Override
  public void onDataDelete(long dataId, int position) {
    // No confirmation dialog is shown while the activity is finishing.
    if (isFinishing()) {
      return;
    }
    MessageDialog messageDialog = new MessageDialog(this);
    messageDialog.setTitle(2131755501);
    // The first button asks the presenter to delete the item and logs a click event; the second
    // button only dismisses the dialog.
    messageDialog.setFirstButton(2131755495, v -> deleteOne(dataId, position, v));
    messageDialog.setSecondButton(2131755350, v -> messageDialog.dismiss());
    messageDialog.show();
  }

  /**
   * 恢复数据
   *
   * @param dataId   数据Id
   * @param position 位置
   */
  @Override
  public void onDataRecover(long dataId, int position) {
    // Unlike a delete, a restore goes straight to the presenter without a confirmation dialog.
    presenter.recoveryOneData(dataId, position);
  }

  @Override
  public void onLoadMore(RefreshLayout refreshLayout) {
    // Both flags are false, so the page the presenter returns is appended in showRecycleList.
    presenter.getRecycleData(false, false);
  }

  @Override
  public void onRefresh(RefreshLayout refreshLayout) {
    presenter.getRecycleData(true, false);
  }

  @Override
  public void onErrorRetry() {
    presenter.getRecycleData(true, true);
  }


  /**
   * The presenter request comes first; the analytics event is logged whatever the outcome.
   */
  private void deleteOne(long dataId, int position, View view) {
    presenter.deleteOneData(dataId, position);
    AdEventLogger.logEventDetailed("click", -16L, 57, 0, "", "");

  }

  private void removeItemAt(int position) {
    adapter.removeItem(position);
    // An empty list after removal shows the same empty text as showEmptyView(true).
    if (adapter.getData().size() == 0) {
      mUcgRefreshView.setEmptyView(getResources().getString(2131756327));
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // A page view is logged on every resume, including each return from a detail screen.
    AdEventLogger.logEventDetailed("page_view", -14L, 57, 0, "", "");

  }


  /**
   * 监听恢复和删除事件
   *
   * @param action 1：恢复，2：删除
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(IntPair action) {
    // Events are dropped when their position is outside the current list: with 3 items, second = 3
    // or -1 is ignored. A first value other than 1 or 2 also leads to no action.
    if (action == null || presenter == null || adapter == null ||
      action.second < 0 || action.second >= adapter.getData().size()) {
      return;
    }
    // The id is read from the adapter at the event's position, so the event carries only an action
    // and a position.
    long dataId = adapter.getData().get(action.second).getId();
    if (action.first == 1) {
      presenter.recoveryOneData(dataId, action.second);
    } else if (action.first == 2) {
      presenter.deleteOneData(dataId, action.second);
    }
  }

}
