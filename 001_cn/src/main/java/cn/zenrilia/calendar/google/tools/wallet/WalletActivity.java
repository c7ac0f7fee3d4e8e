/*
 * Shows the user's wallet: the balance, a coin count, a grid of purchasable items and two
 * payment-method toggles. Startup runs view setup, then loader setup, then the goods request. The
 * loader's callbacks fill goodList and switch the LoadingView between loading, error and empty
 * states. Tapping an item first requires login through request code 101, then opens a
 * PaymentSelectDialog and stores the item price in pendingAmount. A later TimeHolder event on
 * EventBus adds that stored amount to the shown balance and saves it in AppSettings.
 */
package cn.zenrilia.calendar.google.tools.wallet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.bean.net.WalletGoodListBean;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.data.holder.TimeHolder;
import cn.zenrilia.calendar.google.settings.UserProtocolActivity;
import cn.zenrilia.calendar.google.sync.events.SyncMarkerFive;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.tools.alarm.RepeatStatusCircleView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Wallet center activity.
 */
public class WalletActivity extends EFragmentActivity implements View.OnClickListener {
    private Activity activity;
    private DecimalFormat decimalFormat;

    private LoadingView loadingView;
    private LinearLayout contentLayout;
    private LinearLayout footerLayout;
    private TextView protocolLink;
    private TextView serviceLink;
    private TextView balanceText;
    private TextView coinText;
    private RepeatStatusCircleView wxCircle;
    private ImageView wxCheck;
    private RepeatStatusCircleView alipayCircle;
    private ImageView alipayCheck;
    private LinearLayout goodsContainer;

    /**
     * Either "wx" or "alipay"; only the on-screen toggle reads it, through updatePayTypeSelection.
     */
    private String payType;
    /**
     * Price of the item last opened in the payment dialog, added to the balance by the TimeHolder
     * event and then reset to zero; it stays null until an item is tapped.
     */
    private BigDecimal pendingAmount;
    private WalletGoodsLoader loader;
    /**
     * Null means no goods response has arrived yet; the loader callbacks and refreshViews use this
     * to choose between the loading, error or empty state and the content.
     */
    private WalletGoodListBean goodList;

    /**
     * Gives item cells a pressed colour: green on press, grey again once the finger leaves the
     * view's bounds or lifts or is cancelled.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ((TextView) v).setTextColor(getResources().getColor(R.color.color_11be78));
                    // Returning false leaves the event unconsumed, so the cell's click listener
                    // still runs on ACTION_UP.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // Coordinates are relative to the view, so a value below 0 or beyond the width
                    // or height means the finger has slid off the cell.
                    if (x < 0 || x > v.getWidth() || y < 0 || y > v.getHeight()) {
                        ((TextView) v).setTextColor(getResources().getColor(R.color.color_333333));
                    }
                    return false;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    ((TextView) v).setTextColor(getResources().getColor(R.color.color_333333));
                    return false;
                default:
                    return false;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        activity = this;
        decimalFormat = new DecimalFormat("0.00");
        // The order matters: loadData hides contentLayout and calls the loader, so both the views
        // and the loader must exist first.
        initViws();
        setupLoader();
        loadData();
        // Paired with unregister in onDestroy so the bus holds no reference to a finished
        // activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadData() {
        // Content and footer stay hidden until a goods response arrives.
        contentLayout.setVisibility(View.GONE);
        footerLayout.setVisibility(View.GONE);
        loader.loadGoods(this);
    }

    private void initViws() {
        setTheme((ViewGroup) findViewById(R.id.fl_root));
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_payment_record).setOnClickListener(this);
        loadingView = findViewById(R.id.loadingViewAll);
        loadingView.showLoading();
        contentLayout = findViewById(R.id.ll_content);
        footerLayout = findViewById(R.id.ll_bottom);
        findViewById(R.id.ll_wx).setOnClickListener(this);
        findViewById(R.id.ll_alipay).setOnClickListener(this);
        protocolLink = findViewById(R.id.tv_protocol);
        serviceLink = findViewById(R.id.tv_service);
        protocolLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        serviceLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        protocolLink.setOnClickListener(this);
        serviceLink.setOnClickListener(this);
        balanceText = findViewById(R.id.tv_balance);
        findViewById(R.id.ll_instructions).setOnClickListener(this);
        coinText = findViewById(R.id.tv_pig_balance);
        wxCircle = findViewById(R.id.csv_wx);
        wxCheck = findViewById(R.id.iv_wx_select);
        alipayCircle = findViewById(R.id.csv_alipay);
        alipayCheck = findViewById(R.id.iv_alipay_select);
        goodsContainer = findViewById(R.id.ll_goods);
        // The default selection is alipay, applied right away so the toggles match payType from
        // the start.
        payType = "alipay";
        updatePayTypeSelection();
    }

    private void setupLoader() {
        loader = new WalletGoodsLoader();
        // Of these callbacks, only onError, onCancel and onProgress change the screen: onError
        // carries the goods list, and the other two set failure states.
        loader.setListener(new BaseCallbacks.FullListener() {
            @Override
            public void onNext(Object data) {
            }

            @Override
            public void onError(Object data) {
                // The payload is cast directly, so the loader must pass a WalletGoodListBean here.
                goodList = (WalletGoodListBean) data;
                loadingView.hideLoading();
                contentLayout.setVisibility(View.VISIBLE);
                footerLayout.setVisibility(View.VISIBLE);
                refreshViews();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onCancel(Object data) {
                // An error screen with retry appears only when nothing has loaded yet; a list that
                // is already shown stays in place.
                if (goodList == null) {
                    loadingView.showError();
                    loadingView.setClicklistener(new LoadingView.LoadingRetryListener() {
                        @Override
                        public void onRetry() {
                            loadingView.showLoading();
                            // Retrying runs loadData again, which hides the content and requests
                            // the goods once more.
                            loadData();
                        }
                    });
                }
            }

            @Override
            public void onProgress(Object data) {
                // Shows the empty state without a retry action, and only when no list has been
                // loaded.
                if (goodList == null) {
                    loadingView.showEmpty();
                    loadingView.setClicklistener(null);
                }
            }

            @Override
            public void onProgressDetail(Object data) {
            }
        });
    }

    /**
     * Builds one item cell; its tag holds the list index, and clickListener reads that tag back to
     * find the item.
     */
    private TextView createGoodView(int index) {
        TextView itemView = new TextView(activity);
        itemView.setTextSize(27);
        itemView.setTextColor(getResources().getColor(R.color.color_333333));
        itemView.setGravity(Gravity.CENTER);
        styleButton(itemView);
        itemView.setTag(index);
        itemView.setOnClickListener(clickListener);
        itemView.setOnTouchListener(touchListener);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(ViewUtils.dip2px(activity, 12));
        // The cast to int drops the fraction, so a price of 9.9 shows as 9 after the unit.
        SpannableString text = new SpannableString(goodList.data.items.get(index).unit
                + ((int) goodList.data.items.get(index).price));
        // The 12-dip size applies only to the first character, which is the first character of
        // unit; the price digits keep the 27sp text size.
        text.setSpan(sizeSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        itemView.setText(text);
        return itemView;
    }

    private void styleButton(View view) {
        ViewUtils.setShapeBackground(view,
                ViewUtils.dip2px(this, 1),
                getResources().getColor(R.color.color_e0e0e0),
                getResources().getColor(R.color.color_11be78),
                getResources().getColor(R.color.color_f1fef7),
                getResources().getColor(R.color.color_f5f5f5),
                ViewUtils.dip2px(this, 10));
    }

    /**
     * Lays the items out in rows of three, rebuilding the grid from scratch on each call so
     * refreshes never duplicate cells.
     */
    private void fillGoods() {
        goodsContainer.removeAllViews();
        // Four 15-dip gaps (two outer edges and two between cells) are taken from
        // StoragePaths.minCount before dividing by three; if minCount is 1080 and the gaps come to
        // 180, each cell is 300 wide.
        int cellWidth = (StoragePaths.minCount
                - ViewUtils.dip2px(activity, 15 * 4)) / 3;
        int cellHeight = ViewUtils.dip2px(activity, 60);
        // This is a ceiling division: 7 items give 7 / 3 = 2 plus 1 for the remainder, so 3 rows,
        // the last holding one cell.
        int rows = goodList.data.items.size() % 3 == 0
                ? goodList.data.items.size() / 3
                : goodList.data.items.size() / 3 + 1;
        for (int i = 0; i < rows; i++) {
            int rowWidth = LinearLayout.LayoutParams.MATCH_PARENT;
            int rowHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
            LinearLayout rowLayout = new LinearLayout(activity);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    rowWidth, rowHeight);
            rowParams.topMargin = ViewUtils.dip2px(activity, 15);
            for (int j = 0; j < 3; j++) {
                int index = i * 3 + j;
                // The last row may be partly filled, so indexes past the list end are skipped.
                if (index < goodList.data.items.size()) {
                    TextView itemView = createGoodView(index);
                    LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
                            cellWidth, cellHeight);
                    // Only the second and third cells get a left gap; the first sits against the
                    // row edge.
                    if (j != 0) {
                        itemParams.leftMargin = ViewUtils.dip2px(activity, 15);
                    }
                    rowLayout.addView(itemView, itemParams);
                }
            }
            goodsContainer.addView(rowLayout, rowParams);
        }
    }

    /**
     * 根据payType更新支付方式的选中状态
     */
    private void updatePayTypeSelection() {
        // Any value other than "wx" counts as alipay, so exactly one toggle always shows as
        // checked.
        if ("wx".equals(payType)) {
            wxCircle.setIsChecked(true);
            wxCheck.setVisibility(View.VISIBLE);
            alipayCircle.setIsChecked(false);
            alipayCheck.setVisibility(View.GONE);
        } else {
            wxCircle.setIsChecked(false);
            wxCheck.setVisibility(View.GONE);
            alipayCircle.setIsChecked(true);
            alipayCheck.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without login, the tap opens the login screen instead; request code 101 makes
            // onActivityResult reload the goods after a successful login.
            if (!SinaLoginChecker.isLoggedIn(activity)) {
                startActivityForResult(new Intent(activity, LoginTransActivity.class), 101);
                return;
            }
            if (goodList == null) {
                return;
            }
            int position = (Integer) v.getTag();
            // Guards against a stale tag whose index no longer fits a list that was reloaded.
            if (position >= 0 && position < goodList.data.items.size()) {
                pendingAmount = BigDecimal.valueOf(goodList.data.items.get(position).price);
                PaymentSelectDialog dialog = new PaymentSelectDialog(activity);
                // With the "#.00" pattern, 6.0 formats as "6.00" and 0.5 as ".50", because no
                // leading zero is forced.
                DecimalFormat df = new DecimalFormat("#.00");
                dialog.setPayInfo("", goodList.data.items.get(position).item_id,
                        df.format(goodList.data.items.get(position).price));
                dialog.setTitleText(getString(R.string.wallet_balance_with_unit, pendingAmount));
                dialog.hideSsywOption();
                dialog.setPayMethod("alipay");
                dialog.show();
            }
        }
    };

    private void updateBalanceText() {
        // Values come from AppSettings rather than from goodList, so this can run before any goods
        // have loaded, as onResume does.
        balanceText.setText(AppSettings.getInstance(activity).getUserWalletMoney());
        coinText.setText(String.valueOf(AppSettings.getInstance(activity).getUserTotalCredits()));
    }

    public void refreshViews() {
        // Called only from the loader callback after goodList is set; the check keeps fillGoods
        // from reading a null list.
        if (goodList == null) {
            return;
        }
        updateBalanceText();
        fillGoods();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login screen started with 101 triggers a reload.
        if (resultCode == RESULT_OK && 101 == requestCode) {
            loadingView.showLoading();
            // Clearing the list lets the onCancel and onProgress checks show error or empty states
            // again for this fresh load.
            goodList = null;
            loadData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                close();
                break;
            case R.id.tv_payment_record:
                if (SinaLoginChecker.isLoggedIn(activity)) {
                    startActivity(new Intent(activity, PaymentRecordActivity.class));
                } else {
                    startActivityForResult(new Intent(activity, LoginTransActivity.class), 101);
                }
                // Logged on every tap, whether the user went to the records page or to login.
                AdEventLogger.logEventDetailed("click", -1171L, 15, 0, "", "");
                break;
            case R.id.ll_wx:
                payType = "wx";
                updatePayTypeSelection();
                break;
            case R.id.ll_alipay:
                payType = "alipay";
                updatePayTypeSelection();
                break;
            case R.id.tv_protocol:
                startActivity(new Intent(WalletActivity.this, UserProtocolActivity.class));
                break;
            case R.id.tv_service:
                Intent intent = new Intent(this, UserProtocolActivity.class);
                intent.putExtra("url", "http://www.wallet-service.example/s_html/service.html#wallet");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdEventLogger.logEventDetailed("page_view", -117L, 15, 0, "", "");
        // Re-reads the balance every time the activity returns to the foreground, picking up
        // changes saved elsewhere in AppSettings.
        updateBalanceText();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(TimeHolder event) {
        if (event != null) {
            try {
                // Starts from the displayed text, not from AppSettings; text that does not parse,
                // or a null pendingAmount, throws and is caught below, leaving the balance
                // unchanged.
                BigDecimal currentBalance = new BigDecimal(balanceText.getText().toString());
                currentBalance = currentBalance.add(pendingAmount);
                // With "0.00", a shown "10.50" plus a pending 6 is saved as "16.50".
                AppSettings.getInstance(activity).setUserWalletMoney(decimalFormat.format(currentBalance));
                updateBalanceText();
                // Resetting to zero makes a repeated event add nothing more for the same purchase.
                pendingAmount = BigDecimal.ZERO;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(SyncMarkerFive event) {
        if (event != null) {
            // Applies the theme to the root again, the same call initViws makes on creation.
            setTheme((ViewGroup) findViewById(R.id.fl_root));
        }
    }
}
