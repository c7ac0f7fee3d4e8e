/*
 * Lets a signed-in user buy fortune tickets: it shows the current ticket count and a three-column
 * grid of products loaded through the presenter, tracks one payment method, and hands the chosen
 * product to SsyPayActivity. The presenter fills the page through showRechargeCount and
 * showRechargeItems and holds the selected product in mItemId, which the grid's click listener
 * updates through resetAdapterSelect. A successful payment result, or a SyncValue event of 0 or 1,
 * triggers fresh requests, so the count and grid follow account changes. EventBus registration
 * lasts from onCreate to onDestroy.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import app.support.StringUtils;
import app.core.log.Logger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.baselib.component.widget.recyclerview.decoration.GridSpacingDecoration;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.fortune.RechargeFortuneItemBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.util.FontProvider;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.fortune.component.adapter.RechargeGridAdapter;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.module.mine.ui.SsyPayActivity;
import cn.zenrilia.calendar.google.module.mine.ui.VipCenterActivity;
import cn.zenrilia.calendar.google.report.util.ReportCache;
import cn.zenrilia.calendar.google.fortune.presenter.FortuneTicketPresenter2;
import cn.zenrilia.calendar.google.fortune.view.RechargeFortuneView;
import cn.zenrilia.calendar.google.settings.UserProtocolActivity;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.sync.events.SyncValue;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 购买运势卡页面
 */
public class RechargeFortuneActivity extends BaseActivity<FortuneTicketPresenter2, RechargeFortuneView> implements RechargeFortuneView {

    @BindView(R.id.recharge_luck_txt)
    TextView mRechargeLuckTxt;
    @BindView(R.id.recharge_recycle_view)
    RecyclerView mRechargeRecycleView;
    @BindView(R.id.cb_wx_pay)
    CheckBox mWxPayCheck;
    @BindView(R.id.cb_ali_pay)
    CheckBox mAliPayCheck;
    @BindView(R.id.recharge_protocol_check)
    CheckBox mRechargeProtocolCheck;

    private RechargeGridAdapter mRechargeAdapter;
    // 支付方式 wx alipay
    String mPayMethod = "wx";

    /**
     * Posts ReportCache so other subscribers can refresh, then re-requests this page's
     * own ticket count.
     */
    private void refreshFortuneTickets() {
        EventBus.getDefault().post(new ReportCache());
        presenter.requestFortuneTickets();
    }

    @Override
    protected Class<RechargeFortuneView> getModelClass() {
        return RechargeFortuneView.class;
    }

    @Override
    protected Class<FortuneTicketPresenter2> getPresenterClass() {
        return FortuneTicketPresenter2.class;
    }

    private void initView() {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, 2131100853), true);
        setTitleText(2131756536);

        mRechargeLuckTxt.setTypeface(FontProvider.getDinAlternateBoldNewest(activity));

        // Three products per row, with items spaced by 10 dp converted to pixels for the current
        // screen density.
        mRechargeRecycleView.setLayoutManager(new GridLayoutManager(activity, 3));
        mRechargeRecycleView.addItemDecoration(new GridSpacingDecoration(ViewUtils.dip2px(this, 10.0F), 0, false, 1));
        mRechargeRecycleView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        mRechargeAdapter = new RechargeGridAdapter();
        mRechargeRecycleView.setAdapter(mRechargeAdapter);

        // A tap lets the presenter update the selection over the whole item list, then every cell
        // is redrawn instead of one position, so any cell whose state the presenter changed shows
        // it.
        mRechargeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                presenter.resetAdapterSelect(mRechargeAdapter.getData(), position);
                mRechargeAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadData() {
        presenter.requestFortuneTickets();
        presenter.requestTradeProducts();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, RechargeFortuneActivity.class));
    }

    @OnClick({R.id.llWeixinPay, R.id.llAliPay, R.id.ivRechargePay, R.id
            .ivRechargePro, R.id.recharge_vip_center})
    public void onViewClicked(View v) {
        // The two method rows and the pay, protocol and VIP buttons all arrive here through the
        // click bindings and are told apart by view id.
        switch (v.getId()) {
            case R.id.llWeixinPay:
                selectPayMethod("WEIXIN_PAY");
                break;
            case R.id.llAliPay:
                selectPayMethod("ALI_PAY");
                break;
            case R.id.ivRechargePay:
                // The click is logged before the login check, so it is counted even when the user
                // is sent to log in instead.
                AdEventLogger.logEvent("click", -1500L, 69);

                // Payment needs at least one of the two logins; with neither, the login screen
                // opens and this tap ends there, so the user must tap pay again afterwards.
                if (!ViewUtils.isUserLoggedIn() && (!(SinaLoginChecker.isLoggedIn(this)))) {
                    startActivity(new Intent(this, LoginTransActivity.class));
                    return;
                }
                goToPay();
                break;
            case R.id.ivRechargePro:

                // Opens the recharge protocol page in the in-app protocol screen, titled from a
                // string resource.
                UserProtocolActivity.start(activity, ViewUtils.getRechargeProtocolUrl(activity), getString(2131755750));
                break;
            case R.id.recharge_vip_center:
                AdEventLogger.logEvent("click", -1501L, 69);
                final Intent intent = new Intent(activity, VipCenterActivity.class);
                intent.putExtra("vip_from", "wode-touxiang");
                startActivity(intent);
                break;
            default:
        }
    }

    /**
     * Sets the two checkboxes to opposite states so exactly one shows as chosen; any value that
     * fails the WEIXIN_PAY test selects Alipay, e.g. "ALI_PAY" leaves mAliPayCheck checked and
     * mPayMethod "alipay".
     */
    private void selectPayMethod(String str) {
        boolean isWxPay = StringUtils.containsSafe("WEIXIN_PAY", str);
        mWxPayCheck.setChecked(isWxPay);
        mAliPayCheck.setChecked(!isWxPay);
        mPayMethod = isWxPay ? "wx" : "alipay";
    }

    /**
     * Checks run in order: the protocol box must be ticked first, then a product must be selected;
     * each failure shows its own toast and stops before the payment screen opens.
     */
    private void goToPay() {
        if (!mRechargeProtocolCheck.isChecked()) {
            showToastResource(2131755685);
            return;
        }
        // An mItemId of 0 blocks payment with a toast.
        if (presenter.mItemId == 0) {
            showToastResource(2131755724);
            return;
        }
        Intent intent = new Intent(this, SsyPayActivity.class);
        intent.putExtra("pay_method", mPayMethod);
        intent.putExtra("item_id", presenter.mItemId);
        // Request code 1001 is the value onActivityResult matches to read the payment outcome.
        startActivityForResult(intent, 1001);
    }

    @Override
    public void showRechargeCount(int count) {
        mRechargeLuckTxt.setText(String.valueOf(count));
    }

    @Override
    public void showRechargeItems(List<RechargeFortuneItemBean> list) {
        // A null or empty list leaves the current grid as it is rather than clearing it.
        if (list == null || list.size() <= 0) {
            return;
        }
        mRechargeAdapter.replaceData(list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the payment screen are handled; a null result intent is ignored
        // without any toast.
        if (requestCode == 1001) {
            if (data == null) {
                return;
            }
            String payStatus = data.getStringExtra("payStatus");
            String payDesc = data.getStringExtra("payDesc");
            Logger.d("vip pay result=" + payStatus + " desc=" + payDesc);
            // On success the ticket count is reloaded; any other status shows the returned
            // description as a toast.
            if (StringUtils.containsSafe(payStatus, "success")) {
                refreshFortuneTickets();
            } else {
                showToast(payDesc);
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be inflated before ButterKnife.bind looks them up, and initView must create
        // the adapter before loadData, since showRechargeItems writes into mRechargeAdapter.
        setContentView(2131492994);
        ButterKnife.bind(this);
        // Paired with unregister in onDestroy so SyncValue events stop reaching the page once it
        // is destroyed.
        EventBus.getDefault().register(this);
        initView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * POSTING runs the handler on whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(SyncValue syncValue) {
        // Values 0 and 1 reload both the ticket count and the product list; every other value is
        // ignored.
        if (syncValue.value == 0
                || syncValue.value == 1) {
            loadData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, including the return from the payment or login screens.
        AdEventLogger.logEvent("page_view", -15L, 69);
    }

}
