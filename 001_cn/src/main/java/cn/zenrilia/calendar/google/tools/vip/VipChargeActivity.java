/*
 * Shows the VIP membership page: a header with the account's avatar, nickname and VIP status, a
 * list of goods to buy, and a help footer. On creation the views are built, a VipGoodsLoader is
 * wired to fill the shared goodsList bean and report load progress, and a status refresh is
 * requested; GoodsAdapter then binds goodsList.data to rows. A row's button asks the user to log
 * in, warns that the item is sold out, starts payment through SsyPayActivity2 or
 * PaymentSelectDialog, or, for a subscription that has an order id, offers cancellation through
 * CancelClickListener and CancelCallback. Login and payment results return through
 * onActivityResult, and a TimeHolder event on EventBus triggers a status refresh and a welcome
 * dialog.
 */
package cn.zenrilia.calendar.google.tools.vip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.baselib.component.widget.etimageloader.image.ETImageView;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.net.VipGoodsListBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.ETBaseListView;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.MessageDialog;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.data.holder.TimeHolder;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.mine.component.widget.VipPaySuccessDialog;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.sync.AccountPrefs;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;
import cn.zenrilia.calendar.google.tools.pay.SsyPayActivity2;
import cn.zenrilia.calendar.google.tools.wallet.PaymentSelectDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

public class VipChargeActivity extends EFragmentActivity implements View.OnClickListener {

    /**
     * Set to this in onCreate before initViews runs, because initViews and the loaders use it as
     * their Context.
     */
    Activity activity;

    private AccountPrefs accountPrefs;

    private ETIconButtonTextView closeButton;
    private ETBaseListView listView;

    private GoodsAdapter adapter;

    private TextView statusText;
    private ETNetworkImageView avatarView;
    private TextView accountText;
    private GifImageView activeGif;
    private ImageView expiredIcon;

    /**
     * Built in setupGoodsLoader; loadGoods and CancelClickListener both go through it, so it must
     * exist before either is called.
     */
    VipGoodsLoader subscriptionHelper;

    // result of the cancel-subscription request
    private class CancelCallback implements BaseCallbacks.SimpleListener {

        private final CancelClickListener clickListener;

        CancelCallback(CancelClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onNext(Object what) {
        }

        /**
         * Here onError is the branch that shows the success dialog and reloads goods. If the page
         * is already finishing, no UI is touched, but for subscribeType 1 the VIP status is still
         * reloaded with both UI refresh flags off.
         */
        @Override
        public void onError(Object what) {
            if (clickListener.activity.activity.isFinishing()) {
                if (clickListener.subscribeType == 1) {
                    clickListener.activity.requestVipRefresh(false, false);
                }
                return;
            }
            // hide loading
            clickListener.activity.loadingView.hideLoading();
            // show result dialog
            clickListener.activity.showCancelResult(true, clickListener.subscribeType);
            // then refresh goods
            clickListener.activity.loadGoods();
            // then refresh vip status
            if (clickListener.subscribeType == 1) {
                // Only subscribeType 1 has its status reloaded here, matching the dialog text for
                // type 1, which says membership ends at once.
                clickListener.activity.requestVipRefresh(true, true);
            }
        }

        @Override
        public void onComplete() {
        }

        /**
         * onCancel is the branch reported to the user as a failed cancel; goods are not reloaded
         * on this path.
         */
        @Override
        public void onCancel(Object what) {
            if (clickListener.activity.activity.isFinishing()) {
                return;
            }
            // hide loading
            clickListener.activity.loadingView.hideLoading();
            // show error dialog
            clickListener.activity.showCancelResult(false, clickListener.subscribeType);
        }
    }

    /**
     * Click handler for the confirm button of the cancel-subscription dialog; it carries the order
     * id and subscribe type through to CancelCallback.
     */
    private class CancelClickListener implements View.OnClickListener {
        final VipChargeActivity activity;
        final long orderId;
        final int subscribeType;

        CancelClickListener(VipChargeActivity activity, long orderId, int subscribeType) {
            this.activity = activity;
            this.orderId = orderId;
            this.subscribeType = subscribeType;
        }

        @Override
        public void onClick(View v) {
            // display loading on listView
            activity.loadingView.setClicklistener(null);
            activity.loadingView.showLoading();
            activity.subscriptionHelper.loadGoodsDetail(orderId, new CancelCallback(CancelClickListener.this));
        }
    }

    final void loadGoods() {
        subscriptionHelper.notifyGoodsReady();
    }

    /**
     * Reloads VIP status through VipStatusLoader; the two flags choose which parts of the page are
     * redrawn afterwards. With both false the status is still loaded but nothing on screen
     * changes.
     */
    final void requestVipRefresh(final boolean refreshGoods, final boolean refreshStatus) {
        new VipStatusLoader().loadStatus(activity, new BaseCallbacks.SimpleListener() {

            @Override
            public void onNext(Object what) {
            }

            @Override
            public void onError(Object what) {
                // wait for 100ms
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // refresh page
                        if (refreshStatus) {
                            // refreshStatus runs before refreshGoodsList so that vipType is up to
                            // date when rows are rebound and button labels are chosen.
                            refreshStatus();
                        }
                        if (refreshGoods) {
                            refreshGoodsList();
                        }
                    }
                }, 100);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onCancel(Object what) {
            }
        });
    }

    /**
     * Redraws the header from AccountPrefs and stores vipType for the row buttons. Logged in with
     * vipType 1 and an end time not yet passed shows the animated badge and the expiry date.
     * vipType 1 with a past end time, or vipType -1, shows the expired icon and the date. Any
     * other value shows the not-opened text. Logged out hides both icons and shows the login hint.
     */
    final void refreshStatus() {
        avatarView.loadUrl(accountPrefs.getUserLogo(), R.drawable.vip_avatar_default);
        if (SinaLoginChecker.isLoggedIn(activity)) {
            accountText.setText(accountPrefs.getUserNick());
            vipType = accountPrefs.getVipStatus();
            long endTime = accountPrefs.getVipExpireDate();
            // Dates are shown as year-month-day, for example an end time on 5 March of a year
            // prints as yyyy-03-05.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            if (vipType == 1) {
                if (endTime >= System.currentTimeMillis()) {
                    activeGif.setVisibility(View.VISIBLE);
                    expiredIcon.setVisibility(View.GONE);
                    statusText.setText(getString(R.string.vip_text_expire_date) +
                            sdf.format(new Date(endTime)));
                } else {
                    activeGif.setVisibility(View.GONE);
                    expiredIcon.setVisibility(View.VISIBLE);
                    statusText.setText(getString(R.string.vip_text_expired) +
                            sdf.format(new Date(endTime)) +
                            getString(R.string.vip_text_expired_suffix));
                }
            } else if (vipType == -1) {
                activeGif.setVisibility(View.GONE);
                expiredIcon.setVisibility(View.VISIBLE);
                statusText.setText(getString(R.string.vip_text_expired) +
                        sdf.format(new Date(endTime)) +
                        getString(R.string.vip_text_expired_suffix));
            } else {
                activeGif.setVisibility(View.GONE);
                expiredIcon.setVisibility(View.VISIBLE);
                statusText.setText(R.string.vip_text_unopened);
            }
        } else {
            accountText.setText(R.string.vip_text_login_hint);
            activeGif.setVisibility(View.GONE);
            expiredIcon.setVisibility(View.GONE);
            statusText.setText(R.string.vip_text_not_login_status);
        }
    }

    /**
     * Must run after setContentView and after activity is set; it also assigns loadingView, which
     * the goods loader callbacks use later.
     */
    private void initViews() {
        setTheme((LinearLayout) findViewById(R.id.layout_main));
        closeButton = ((ETIconButtonTextView) findViewById(R.id.label_close));
        closeButton.setOnClickListener(this);

        View header = LayoutInflater.from(this).inflate(R.layout.vip_charge_list_header, null);
        LinearLayout accountLayout = ((LinearLayout) header.findViewById(R.id.layout_account));
        accountLayout.setOnClickListener(this);
        avatarView = ((ETNetworkImageView) header.findViewById(R.id.iv_avatar));
        accountText = ((TextView) header.findViewById(R.id.text_account));
        statusText = ((TextView) header.findViewById(R.id.text_status));
        expiredIcon = (ImageView) header.findViewById(R.id.img_expired);
        activeGif = (GifImageView) header.findViewById(R.id.gif_active);
        avatarView.setDisplayMode(ETImageView.DisplayMode.CIRCLE);
        // Caps the nickname width at StoragePaths.minCount less 133 dp converted to pixels.
        accountText.setMaxWidth(StoragePaths.minCount - ViewUtils.dip2px(activity, 133));

        listView = ((ETBaseListView) findViewById(R.id.ul_goods_list));
        listView.addHeaderView(header);

        TextView textView = new TextView(this);
        // -1 is MATCH_PARENT, so the help footer spans the list width at a fixed 50 dp height.
        textView.setLayoutParams(new AbsListView.LayoutParams(-1, ViewUtils.dip2px(activity, 50)));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(activity.getResources().getColor(R.color.abstract_text));
        textView.setTextSize(14);
        textView.setText(R.string.vip_text_help);
        listView.addFooterView(textView);
        // Opens the VIP service help page in WebViewActivity, passing its title and address as
        // extras.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open web view
                Intent intent = new Intent(VipChargeActivity.this, WebViewActivity.class);
                intent.putExtra("webTitle", getString(R.string.vip_text_help));
                intent.putExtra("webUrl", "http://www.calendar-app.example/s_html/vip_service.html#service");
                startActivity(intent);
            }
        });

        loadingView = (LoadingView) findViewById(R.id.loadingView);

        ViewUtils.applyIconButtonTheme(closeButton, this);
        refreshStatus();
    }

    /**
     * The adapter is created once and keeps the list reference read from goodsList.data at that
     * moment. Later calls only notify it, so new rows appear only if the loader updates that same
     * list object.
     */
    final void refreshGoodsList() {
        if (adapter == null) {
            adapter = new GoodsAdapter();
            adapter.setGoods(goodsList.data);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private static final int REQUEST_LOGIN = 101;
    private static final int REQUEST_PAYMENT = 102;
    private PaymentSelectDialog payDialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancelled login or payment, is ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_LOGIN) {
            requestVipRefresh(true, true);
        } else if (requestCode == REQUEST_PAYMENT) {
            // After a payment screen returns OK, only a notice is shown that payment may take
            // effect with a delay and should not be submitted twice; no refresh is made here.
            showPayDelayNotice();
        }
    }

    /**
     * Confirming the dialog starts LoginTransActivity for REQUEST_LOGIN, whose OK result refreshes
     * both the goods and the status.
     */
    private void showLoginDialog() {
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setTitleText(getString(R.string.infinity_tip));
        messageDialog.setMessage(getString(R.string.vip_login_tip));
        messageDialog.setSecondButton(getString(R.string.cancel), null);
        messageDialog.setFirstButton(getString(R.string.i_got_it), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(activity, LoginTransActivity.class), REQUEST_LOGIN);
            }
        });
        messageDialog.show();
    }

    private void showPayDelayNotice() {
        String text = "话费支付可能有一定的延迟," +
                "会员不能立即生效," +
                "如果已经支付,请不要再重复提交。";
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setTitleText(getString(R.string.infinity_tip));
        messageDialog.setMessage(text);
        messageDialog.setFirstButton(getString(R.string.str_know), null);
        messageDialog.show();
    }

    /**
     * An item with a positive subscribe value and a non-zero order_id is treated as an active
     * subscription, so its button offers cancellation instead of a purchase.
     */
    private void purchaseGoods(VipGoodsListBean.Data data) {
        if (data.subscribe > 0 && data.order_id != 0) {
            showCancelSubscriptionDialog(data.subscribe, data.order_id);
            return;
        }

        // A non-empty support_method sends the user to SsyPayActivity2 with that method; otherwise
        // one PaymentSelectDialog is created lazily and reused, fed with the name, item id and
        // formatted price.
        if (!TextUtils.isEmpty(data.support_method)) {
            Intent intent = new Intent(activity, SsyPayActivity2.class);
            intent.putExtra("item_id", data.item_id);
            intent.putExtra("pay_method", data.support_method);
            startActivityForResult(intent, REQUEST_PAYMENT);
        } else {
            if (payDialog == null) {
                payDialog = new PaymentSelectDialog(this);
            }
            payDialog.setPayInfo(data.name, data.item_id, priceFormat.format(data.price));
            payDialog.show();
        }
    }

    /**
     * The message states the 72-hour cancellation and refund terms; the confirm button sends the
     * order to CancelClickListener.
     */
    private void showCancelSubscriptionDialog(int subscribe, long orderId) {
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setTitleText(getString(R.string.infinity_tip));
        messageDialog.setMessage("开通连续包月，72小时内取消，将立即退还费用，并终止会员特权。\n" +
                "超过72小时取消，当月仍享受会员特权，次月将不再扣费，并终止会员特权。");
        messageDialog.setFirstButton(getString(R.string.cancel_subscribe), new CancelClickListener(this, orderId, subscribe));
        messageDialog.setSecondButton(getString(R.string.no), null);
        messageDialog.show();
    }

    private void showWelcomeDialog() {
        new VipPaySuccessDialog(activity).show();
    }

    /**
     * subscribe 1 gets the message that the fee is refunded and membership ends at once; any other
     * value gets the message that next month is not charged.
     */
    final void showCancelResult(boolean success, int subscribe) {
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setTitleText(success ? getString(R.string.success) : getString(R.string.failed));
        if (success) {
            messageDialog.setTitleText(getString(R.string.success));
            if (subscribe == 1) {
                messageDialog.setMessage("取消包月成功，将立即退还费用，并终止会员特权");
            } else {
                messageDialog.setMessage("取消包月成功，次月将不在扣费，并终止会员特权");
            }
        } else {
            messageDialog.setTitleText(getString(R.string.failed));
            messageDialog.setMessage("取消包月失败，请检查网络后重试");
        }
        messageDialog.setFirstButton(getString(R.string.str_know), null);
        messageDialog.show();
    }

    /**
     * Binds each goods item to a row whose look depends on status and promotion; getCount returns
     * 0 while no list has been set.
     */
    private class GoodsAdapter extends BaseAdapter {
        private ArrayList<VipGoodsListBean.Data> goods;

        GoodsAdapter() {
            super();
        }

        void setGoods(ArrayList<VipGoodsListBean.Data> goods) {
            this.goods = goods;
        }

        @Override
        public int getCount() {
            return goods == null ? 0 : goods.size();
        }

        @Override
        public Object getItem(int i) {
            return goods.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Row views are inflated only when the list has none to recycle; the holder caches the
            // child views and the price colours and strike-through are set once per inflated row.
            if (view == null) {
                view = LayoutInflater.from(VipChargeActivity.this).inflate(R.layout.vip_charge_list_item, null);
                holder = new ViewHolder();
                holder.unitText = ((TextView) view.findViewById(R.id.text_item_unit));
                holder.unitText.setTextColor(StoragePaths.primaryColor);
                holder.priceText = ((TextView) view.findViewById(R.id.text_price));
                holder.priceText.setTextColor(StoragePaths.primaryColor);
                holder.nameText = ((TextView) view.findViewById(R.id.text_item_name));
                holder.badgeIcon = ((ImageView) view.findViewById(R.id.img_badge));
                holder.originalPriceText = ((TextView) view.findViewById(R.id.text_old_price));
                holder.originalPriceText.getPaint().setAntiAlias(true);
                holder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.actionButton = ((TextView) view.findViewById(R.id.btn_purchase));
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final VipGoodsListBean.Data item = goods.get(i);
            holder.unitText.setText(item.unit);
            holder.priceText.setText(priceFormat.format(item.price));
            holder.nameText.setText(item.name);
            // The crossed-out old price is hidden when original_price is 0 or equals price;
            // otherwise it is formatted and followed by unit_locale.
            if (item.original_price == 0 || item.original_price == item.price) {
                holder.originalPriceText.setVisibility(View.GONE);
            } else {
                holder.originalPriceText.setVisibility(View.VISIBLE);
                holder.originalPriceText.setText(priceFormat.format(item.original_price) + item.unit_locale);
            }
            // status 4 shows the badge icon; status 0 marks the item sold out.
            holder.badgeIcon.setVisibility(item.status == 4 ? View.VISIBLE : View.GONE);
            if (item.status == 0) {
                holder.actionButton.setText(R.string.vip_btn_sold_out);
                holder.actionButton.setTextColor(StoragePaths.primaryColor);
                ViewUtils.setShapeBackground(holder.actionButton,
                        ViewUtils.dip2px(activity, 1),
                        StoragePaths.secondaryColor, StoragePaths.secondaryColor,
                        getResources().getColor(R.color.white), getResources().getColor(R.color.layout_background),
                        ViewUtils.dip2px(activity, 15));
            } else if (TextUtils.isEmpty(item.promotion)) {
                holder.actionButton.setText(vipType == 1? "续费" : "开通");
                holder.actionButton.setTextColor(StoragePaths.primaryColor);
                ViewUtils.setShapeBackground(holder.actionButton,
                        ViewUtils.dip2px(activity, 1),
                        StoragePaths.secondaryColor, StoragePaths.secondaryColor,
                        getResources().getColor(R.color.white), getResources().getColor(R.color.layout_background),
                        ViewUtils.dip2px(activity, 15));
            } else {
                holder.actionButton.setText(item.promotion);
                holder.actionButton.setTextColor(getResources().getColor(R.color.white));
                ViewUtils.setRoundBackground(holder.actionButton, 15);
            }
            // A new listener is set on every bind, so a recycled row always acts on the item it
            // now shows.
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login is checked first, then sold-out status, so a logged-out user sees the
                    // login dialog even for a sold-out item.
                    if (!SinaLoginChecker.isLoggedIn(activity)) {
                        // show login dialog
                        showLoginDialog();
                    } else if (item.status == 0) {
                        ViewUtils.showToast(activity, getString(R.string.vip_text_sold_out));
                    } else {
                        // do the purchase action or cancel subscription
                        purchaseGoods(item);
                    }
                }
            });
            holder.actionButton.setTag(i);
            return view;
        }

        class ViewHolder {
            TextView unitText;
            TextView priceText;
            TextView nameText;
            ImageView badgeIcon;
            TextView originalPriceText;
            TextView actionButton;
        }
    }

    LoadingView loadingView;
    /**
     * Shared with VipGoodsLoader, which fills it; the adapter reads goodsList.data from it.
     */
    private VipGoodsListBean goodsList = new VipGoodsListBean();
    private void setupGoodsLoader() {
        subscriptionHelper = new VipGoodsLoader(activity, goodsList, new BaseCallbacks.FullListener() {
            @Override
            public void onNext(Object what) {
            }

            // The listener's onError is the branch that rebinds the goods list and hides the
            // loading view.
            @Override
            public void onError(Object what) {
                refreshGoodsList();
                loadingView.hideLoading();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onCancel(Object what) {
                // A failed load keeps the page as is when rows already exist; only an empty list
                // shows the error view, whose retry calls loadGoods again.
                if (goodsList != null && goodsList.data != null && goodsList.data.size() > 0) {
                    // has list, nothing to do
                    loadingView.hideLoading();
                } else {
                    // empty list and failed load, show error
                    loadingView.showError();
                    loadingView.setClicklistener(new LoadingView.LoadingRetryListener() {
                        @Override
                        public void onRetry() {
                            // load again
                            loadGoods();
                        }
                    });
                }
            }

            @Override
            public void onProgress(Object what) {
                // The loading spinner is shown only while the list is empty, so a reload over
                // existing rows does not cover them.
                if (goodsList != null && goodsList.data != null && goodsList.data.size() > 0) {
                    // has list, nothing to do
                    loadingView.hideLoading();
                } else {
                    loadingView.showLoading();
                }
            }

            @Override
            public void onProgressDetail(Object obj) {

            }
        });
        // Loads status at setup and redraws only the header, since the goods list is filled by the
        // loader.
        requestVipRefresh(false, true);
    }

    /**
     * Set by refreshStatus; 0 until then, which gives rows the open label.
     */
    private int vipType = 0;

    /**
     * Pattern #.00 always prints two decimals and drops a zero integer part, for example 12.5
     * gives 12.50 and 0.5 gives .50.
     */
    private DecimalFormat priceFormat;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.label_close:
                close();
                break;
            case R.id.layout_account: {
                // Tapping the account area starts login only for a logged-out user; otherwise
                // nothing happens.
                if (!SinaLoginChecker.isLoggedIn(activity)) {
                    startActivityForResult(new Intent(activity, LoginTransActivity.class), REQUEST_LOGIN);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_vip_charge);
        activity = this;

        accountPrefs = AccountPrefs.getInstance(this);

        // Must be created before the goods loader can deliver rows, since getView and
        // purchaseGoods use it.
        priceFormat = new DecimalFormat("#.00");

        initViews();
        // The loader is set up before loadGoods, which calls it, and after initViews, whose
        // loadingView and listView its callbacks use.
        setupGoodsLoader();
        loadGoods();
        // Registered last and unregistered in onDestroy, so TimeHolder events are handled only
        // while the page exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TimeHolder timeHolder) {
        // A null event or a negative time is ignored; otherwise goods and status are refreshed and
        // the welcome dialog is shown.
        if (timeHolder == null || timeHolder.time < 0) {
            return;
        }
        requestVipRefresh(true, true);
        showWelcomeDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a page view each time the page resumes, not only on first creation.
        AdEventLogger.logEventDetailed("page_view", -307L, 15,
                0, "", "");
    }
}
