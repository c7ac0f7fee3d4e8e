/*
 * Shows the luck-coin record screen and has no presenter logic of its own. start launches it, and
 * onCreate inflates the layout, binds views, then sets the title text and the status bar color.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.mvp.EmptyPresenter;
import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;

public class LuckCoinRecordActivity extends BaseActivity<EmptyPresenter, BaseView> {

  public static void start(Context context) {
    Intent intent = new Intent(context, LuckCoinRecordActivity.class);
    context.startActivity(intent);
  }

  private void setupView() {
    setTitleText(2131756310);
    StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, 2131100853), true);
  }

  @Override
  protected Class<BaseView> getModelClass() {
    return BaseView.class;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(2131492965);
    ButterKnife.bind(this);
    // Runs last, once the layout is inflated and bound.
    setupView();
  }

  @Override
  protected Class<EmptyPresenter> getPresenterClass() {
    return EmptyPresenter.class;
  }

}
