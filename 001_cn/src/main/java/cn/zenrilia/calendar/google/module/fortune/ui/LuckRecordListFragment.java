package cn.zenrilia.calendar.google.module.fortune.ui;

import cn.zenrilia.calendar.google.fortune.CoinRecordRepository;
import cn.zenrilia.calendar.google.common.model.ListModel;
import cn.zenrilia.calendar.google.common.component.ui.BaseListFragment;
import cn.zenrilia.calendar.google.module.fortune.component.adapter.LuckCoinRecordAdapter;

/**
 * List screen for luck coin records. The base class loads through CoinRecordRepository and renders
 * with LuckCoinRecordAdapter into the view with the returned id.
 */
public class LuckRecordListFragment extends BaseListFragment {

  @Override
  protected void onPresenterBound() {
    setEmptyBackground(2131232885);
    setEmptyConfig(getResources().getString(2131755539), 2131233002);
  }

  @Override
  protected int getLayoutId() {
    return 2131493746;
  }

  @Override
  protected LuckCoinRecordAdapter createAdapter() {
    return new LuckCoinRecordAdapter();
  }

  @Override
  protected int getRecyclerViewId() {
    return 2131302002;
  }

  @Override
  protected ListModel createListModel() {
    return new CoinRecordRepository();
  }
}
