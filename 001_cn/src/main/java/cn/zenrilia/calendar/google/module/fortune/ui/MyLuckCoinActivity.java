/*
 * Shows the user's luck-coin balance and a list of entries supplied by a FortuneTicketPresenter,
 * which reports back through the ResultListView callbacks showResultCount and showResultEntries.
 * onCreate inflates the layout and binds the views with ButterKnife before it styles them and asks
 * the presenter to set up its grid, so the bound fields are non-null when used. Each onResume asks
 * the presenter for tickets again, so the balance is reloaded whenever the page comes back to the
 * front. Taps on the collect, recharge and VIP views all go through onViewClicked, which picks a
 * destination by view id.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.util.FontProvider;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.fortune.presenter.FortuneTicketPresenter;
import cn.zenrilia.calendar.google.fortune.view.ResultListView;
import cn.zenrilia.calendar.google.module.fortune.component.widget.LuckCoinAdView;
import cn.zenrilia.calendar.google.module.mine.ui.VipCenterActivity;

import java.util.List;
import cn.zenrilia.calendar.google.R;

public class MyLuckCoinActivity extends BaseActivity<FortuneTicketPresenter, ResultListView> implements ResultListView {
    @BindView(R.id.luck_coin_adlayout)
    LuckCoinAdView mLuckCoinAdView;
    @BindView(R.id.luck_coin_txt)
    TextView mLuckCoinTxt;

    private void initGridFunctions() {
        presenter.initGridFuctions();
    }

    private void initView() {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, 2131100853), true);
        setTitleText(2131756307);
        setRightText(2131756308);
        // initView must run after ButterKnife.bind, or mLuckCoinTxt is still null here.
        this.mLuckCoinTxt.setTypeface(FontProvider.getDinAlternateBoldNewest(this.activity));
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyLuckCoinActivity.class));
    }

    @Override
    public void showResultCount(int i) {
        // Presenter callback: the count is shown as a plain decimal, so 120 becomes "120".
        this.mLuckCoinTxt.setText(String.valueOf(i));
    }

    @Override
    public void showResultEntries(List<AdDexBean> entries) {
        this.mLuckCoinAdView.setCoinData(entries);
    }

    @Override
    protected Class<ResultListView> getModelClass() {
        return ResultListView.class;
    }

    @Override
    protected Class<FortuneTicketPresenter> getPresenterClass() {
        return FortuneTicketPresenter.class;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131492969);
        ButterKnife.bind(this);
        initView();
        initGridFunctions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request is made in onResume rather than onCreate, so a balance changed on the
        // recharge or task screens is shown again on return.
        this.presenter.requestFortuneTickets();
        AdEventLogger.logEvent("page_view", -99, 2);
    }

    @Override
    public void onRightTxtClick() {
        LuckCoinRecordActivity.start(this.activity);
    }

    @OnClick
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.coin_collect_layout:
                AdEventLogger.logEvent("click", -9998, 2);
                // The collect view opens the task screen with the "goodluck" source key.
                FortuneTaskActivity.start(this.activity, "goodluck");
                return;
            case R.id.coin_recharge_txt:
                RechargeFortuneActivity.start(this.activity);
                return;
            case R.id.coin_vip_img:
                AdEventLogger.logEvent("click", -9999, 2);
                intent = new Intent(this.activity, VipCenterActivity.class);
                // Passes a vip_from extra that names this entry point to the VIP screen.
                intent.putExtra("vip_from", "wode-touxiang");
                startActivity(intent);
                return;
            // Ids not wired up in the binding class would land here and be ignored.
            default:
                return;
        }
    }
}
