/*
 * Runs the membership center screen: it shows the user's membership state, the privilege list,
 * purchasable goods and a comparison table, and it starts login and payment. onCreate binds the
 * views, builds the adapters, then reads the launch extras and asks VipPresenter for data; the
 * presenter calls back through the VipView methods (showVipUser, showVipGoods,
 * showPrivilegeSections and others) to fill the screen. The isVip, payMethod and actionType fields
 * are shared across these callbacks, so their values depend on the order the presenter answers.
 * Payment and login go out through startActivityForResult with request codes 101 and 102, and
 * onActivityResult turns their results into a data refresh or a dialog.
 */
package cn.zenrilia.calendar.google.module.mine.ui;

import app.image.glide.ImageLoader;
import app.image.glide.ImageLoaderHolder;
import app.core.log.Logger;
import app.support.DateUtils;
import app.support.StringUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.bean.net.mine.VipCompareBean;
import cn.zenrilia.calendar.google.bean.net.mine.VipGoodsBean;
import cn.zenrilia.calendar.google.bean.net.mine.VipPrivilegeBean;
import cn.zenrilia.calendar.google.bean.net.mine.VipPrivilegeSectionBean;
import cn.zenrilia.calendar.google.bean.net.mine.VipUserInfoBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.utils.NumberFormatUtils;
import cn.zenrilia.calendar.google.common.utils.ScreenUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.fortune.component.widget.LuckCoinAdView;
import cn.zenrilia.calendar.google.module.fortune.ui.FortuneTaskActivity;
import cn.zenrilia.calendar.google.module.fortune.ui.QuestionAskActivity;
import cn.zenrilia.calendar.google.module.mine.component.adapter.VipCompareAdapter;
import cn.zenrilia.calendar.google.module.mine.component.adapter.VipGoodsAdapter;
import cn.zenrilia.calendar.google.module.mine.component.adapter.VipPrivilegeSectionAdapter;
import cn.zenrilia.calendar.google.module.mine.component.widget.VipDropScrollView;
import cn.zenrilia.calendar.google.module.mine.component.widget.VipPayCancelDialog;
import cn.zenrilia.calendar.google.module.mine.component.widget.VipPaySuccessDialog;
import cn.zenrilia.calendar.google.module.mine.component.widget.VipPrivilegeDialog;
import cn.zenrilia.calendar.google.module.pgc.ui.TodayAlbumActivity;
import cn.zenrilia.calendar.google.module.ugc.ui.UgcDataRecoveryActivity;
import cn.zenrilia.calendar.google.module.weather.ui.WeatherAnomalyActivity;
import cn.zenrilia.calendar.google.module.weather.ui.WeatherRainDetailActivity;
import cn.zenrilia.calendar.google.module.weather.ui.WeatherWeekActivity;
import cn.zenrilia.calendar.google.mvp.mine.presenter.VipPresenter;
import cn.zenrilia.calendar.google.mvp.mine.view.VipView;
import cn.zenrilia.calendar.google.core.fortune.FortuneManager;
import cn.zenrilia.calendar.google.settings.skin.DiySkinActivity;
import cn.zenrilia.calendar.google.sync.events.SyncValue;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class VipCenterActivity extends BaseActivity<VipPresenter, VipView>
        implements VipView, VipPrivilegeSectionAdapter.PrivilegeClickListener, VipPrivilegeDialog.PrivilegeActionListener {
    /**
     * Holds the sectioned privilege list; this activity is its click listener, so taps land in
     * onPrivilegeClick.
     */
    private VipPrivilegeSectionAdapter privilegeAdapter;
    @BindView(R.id.vip_privilege_rv)
    RecyclerView mVipPrivilegeRecyclerView;

    /**
     * Holds the goods row and owns which item is selected; startPay, the price label and the
     * privilege dialog all read that selection from here.
     */
    private VipGoodsAdapter goodsAdapter;
    @BindView(R.id.vip_goods_rv)
    RecyclerView mVipGoodsRecyclerView;

    private VipCompareAdapter compareAdapter;
    @BindView(R.id.vip_compare_rv)
    RecyclerView mVipCompareRv;

    @BindView(R.id.vip_top_layout)
    RelativeLayout mVipTopLayout;
    @BindView(R.id.vip_center_title_txt)
    TextView mCenterTitleTxt;

    @BindView(R.id.vip_content_view)
    VipDropScrollView mVipContentView;
    @BindView(R.id.vip_card_img)
    ImageView mVipCardImg;
    @BindView(R.id.vip_user_avatar_img)
    RoundedImageView mVipUserAvatarImg;
    @BindView(R.id.vip_user_nick_txt)
    TextView mVipUserNickTxt;
    @BindView(R.id.vip_user_tag_img)
    ImageView mVipUserTagImg;
    @BindView(R.id.vip_user_time_txt)
    TextView mVipUserTimeTxt;

    @BindView(R.id.vip_alipay_select_img)
    ImageView mVipAliPaySelectImg;
    @BindView(R.id.vip_wxpay_select_img)
    ImageView mVipWxPaySelectImg;
    @BindView(R.id.vip_pay_txt)
    TextView mVipPayTxt;
    @BindView(R.id.vip_func_intro_layout)
    LinearLayout mFuncIntroLayout;

    @BindView(R.id.luck_coin_ad_view)
    LuckCoinAdView mLuckCoinAdView;

    /**
     * Read from the "vip_from" launch extra in loadData and sent as the "from" field of the
     * page-view event in onResume; it is null when the extra is absent.
     */
    private String vipFrom;
    // privilege to show once the privilege list is loaded
    private String actionType;

    // pay method: wx (wechat) or alipay
    private String payMethod;
    // user is vip or not
    private boolean isVip;

    /**
     * Set once in initViews before any data request, so showVipCompare can rely on it when the
     * compare list arrives.
     */
    private boolean isLuckCoinEnabled;

    /**
     * Created lazily by highlightPrivilege or onPrivilegeClick and reused afterwards, so both
     * paths show privileges in the same dialog instance.
     */
    private VipPrivilegeDialog privilegeDialog;

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    @Override
    protected Class<VipView> getModelClass() {
        return VipView.class;
    }

    @Override
    protected Class<VipPresenter> getPresenterClass() {
        return VipPresenter.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled login or pay screen, or a 102 result without an
        // Intent, changes nothing here.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request 101 is the login screen started by startPay or the login text; after login
            // the info is reloaded with the first flag true, the same call the sync event makes.
            if (requestCode == 101) {
                // login
                presenter.requestVipInfo(true, SinaLoginChecker.isLoggedIn(this), false,
                        FortuneManager.getInstance().isPromotionActive());
            } else if (requestCode == 102) {
                if (data != null) {
                    String status = data.getStringExtra("payStatus");
                    String desc = data.getStringExtra("payDesc");
                    Logger.d("vip pay result=" + status + " desc=" + desc);

                    // The pay screen reports "success", "cancel" or anything else; only success
                    // reloads info, and it is the only call that passes true as the third flag.
                    if (StringUtils.equalsContent(status, "success")) {
                        // Pay success
                        presenter.requestVipInfo(false, SinaLoginChecker.isLoggedIn(this), true,
                                FortuneManager.getInstance().isPromotionActive());
                    } else if (StringUtils.equalsContent(status, "cancel")) {
                        // 支付取消
                        showPayCancelDialog();
                    } else {
                        // Pay error
                        showToast(desc);
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_center_layout);
        // Views must be bound before initViews touches them, and registering for events before
        // loadData means a sync event arriving during the first request still triggers a refresh.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        // initViews has to run first because presenter callbacks use the adapters and
        // isLuckCoinEnabled that it sets up.
        initViews();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no events reach this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SyncValue event) {
        // Only an event whose value is 0 triggers a reload; other values and a null event are
        // ignored.
        if (event != null && event.value == 0) {
            presenter.requestVipInfo(true, SinaLoginChecker.isLoggedIn(this), false,
                    FortuneManager.getInstance().isPromotionActive());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the login and pay screens, so each
        // return is logged as another page view.
        try {
            JSONObject object = new JSONObject();
            // With org.json, putting a null value removes the key, so when no "vip_from" extra was
            // given the event carries no "from" field.
            object.put("from", vipFrom);
            AdEventLogger.logEventDetailed("page_view", -1L, 57, 0, "", object.toString());
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    private void initViews() {
        int color = ContextCompat.getColor(this, R.color.colorAccent);
        StatusBarUtil.setStatusBarColor(this, color, false);

        int cardImgTopMargin;
        // On KitKat and later the top bar is padded by the status bar height and the card is
        // pushed down by status bar plus bar height; for example a 60 px status bar and a 150 px
        // bar give a 210 px top margin. Older versions use the bar height alone.
        if (StatusBarUtil.isKitKatOrLater()) {
            mVipTopLayout.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mVipCardImg.getLayoutParams();
            cardImgTopMargin = ScreenUtils.getStatusBarHeight(this)
                    + getResources().getDimensionPixelSize(R.dimen.common_bar_height);
            layoutParams.topMargin = cardImgTopMargin;
            mVipCardImg.setLayoutParams(layoutParams);
        } else {
            cardImgTopMargin = getResources().getDimensionPixelSize(R.dimen.common_bar_height);
        }

        // Every scroll of the content re-runs updateTitleAlpha, fading the top bar in as the user
        // scrolls down.
        mVipContentView.setOnScrollChangeListener(this::onContentScrolled);
        mVipContentView.setCanDrop(true);
        mVipContentView.setDropView(mVipCardImg);
        // The card is the view the scroll view drags; the range runs from the card's resting
        // margin plus the extra bar height down to that margin, with the larger value passed
        // first.
        mVipContentView.setDropRange(cardImgTopMargin + getResources()
                .getDimensionPixelSize(R.dimen.common_bar_height_trans), cardImgTopMargin);
        // update view alpha
        updateTitleAlpha(0, StoragePaths.maxCount / 10);
        // vip privilege
        privilegeAdapter = new VipPrivilegeSectionAdapter();
        privilegeAdapter.setClickListener(this);
        mVipPrivilegeRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Vertical scrolling is turned off so the list lays out at full height inside the outer
        // scroll view, which does all the scrolling.
        mVipPrivilegeRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mVipPrivilegeRecyclerView.setAdapter(privilegeAdapter);

        // goods recycler list
        goodsAdapter = new VipGoodsAdapter(this);
        // A tap on a goods item changes the selection and the pay button's price through
        // onGoodsSelected.
        goodsAdapter.setItemClickListener(this::onGoodsSelected);
        mVipGoodsRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mVipGoodsRecyclerView.setHasFixedSize(true);
        mVipGoodsRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.HORIZONTAL, false));
        mVipGoodsRecyclerView.setAdapter(goodsAdapter);

        // placeholder items until the goods are loaded
        List<VipGoodsBean> emptyList = new ArrayList<>();
        // Three empty beans let the goods row take its layout before showVipGoods replaces them
        // with real items.
        emptyList.add(new VipGoodsBean());
        emptyList.add(new VipGoodsBean());
        emptyList.add(new VipGoodsBean());
        goodsAdapter.setData(emptyList);

        // init compare recycler view
        compareAdapter = new VipCompareAdapter();
        mVipCompareRv.setHasFixedSize(true);
        // Same non-scrolling layout manager as the privilege list, so the compare table also
        // scrolls with the outer view.
        mVipCompareRv.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mVipCompareRv.setAdapter(compareAdapter);

        // default pay method
        payMethod = "wx";
        // Syncs the two pay icons with the default method, the same call the click handler makes
        // when the method changes.
        updatePaySelection();

        isLuckCoinEnabled = ViewUtils.isFortuneOpen();
        // The luck-coin view is shown or hidden once here; showFortuneFunctions fills it later
        // either way.
        mLuckCoinAdView.setVisibility(isLuckCoinEnabled ? View.VISIBLE : View.GONE);
        mLuckCoinAdView.setIsVipPage(true);
    }

    private void loadData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The extras are read before the request, so actionType is already set when
            // showPrivilegeSections calls back.
            vipFrom = intent.getStringExtra("vip_from");
            actionType = intent.getStringExtra("action_type");
        }

        // vip privilege
        presenter.requestVipInfo(false, SinaLoginChecker.isLoggedIn(this), false,
                FortuneManager.getInstance().isPromotionActive());

        // Its answer arrives in showFortuneFunctions and fills the luck-coin view.
        presenter.getFortuneFunctionData();
    }

    @Override
    public void showVipCompare(List<VipCompareBean> datas) {
        if (datas != null) {
            // When the luck-coin feature is off and the list has at least two rows, only the first
            // two are shown; for example four rows become rows 0 and 1. Otherwise every row is
            // shown. A null list leaves the table and intro layout as they were.
            if (!isLuckCoinEnabled && datas.size() > 1) {
                compareAdapter.replaceData(datas.subList(0, 2));
                mFuncIntroLayout.setVisibility(View.VISIBLE);
            } else {
                compareAdapter.replaceData(datas);
                mFuncIntroLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showPrivilegeSections(List<VipPrivilegeSectionBean> datas) {
        if (datas != null) {
            privilegeAdapter.replaceData(datas);
            // The text view is used only to post onto the main thread; the guide runs 200 ms after
            // the adapter has received the new sections.
            mVipUserNickTxt.postDelayed(() -> guideToPrivilege(datas), 200L);
        }
    }

    private void guideToPrivilege(List<VipPrivilegeSectionBean> datas) {
        highlightPrivilege(datas);
    }

    /**
     * shows the dialog of the privilege requested by the launching intent's action type
     */
    private void highlightPrivilege(List<VipPrivilegeSectionBean> datas) {
        // A blank actionType means nothing was requested or the dialog has already been shown
        // once.
        if (!StringUtils.isBlank(actionType)) {
            if (privilegeDialog == null) {
                privilegeDialog = new VipPrivilegeDialog(this);
                privilegeDialog.setPrivilegeListener(this);
            }

            int privType = -1;
            // "sms" and "recovery" map to a type for every user; the other four map only for
            // non-members. When no case matches, privType stays -1.
            if (StringUtils.equalsContent(actionType, "sms")) {
                privType = 9;
            } else if (StringUtils.equalsContent(actionType, "recovery")) {
                privType = 2;
            } else if (StringUtils.equalsContent(actionType, "fortune") && !isVip) {
                privType = 11;
            } else if (StringUtils.equalsContent(actionType, "typhoon") && !isVip) {
                privType = 12;
            } else if (StringUtils.equalsContent(actionType, "weekly_weather") && !isVip) {
                privType = 15;
            } else if (StringUtils.equalsContent(actionType, "notice") && !isVip) {
                privType = 14;
            }

            VipPrivilegeBean target = null;
            // The break leaves only the inner loop, so when several sections hold an item of that
            // type, the item from the last such section is the one kept.
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).list != null && !datas.get(i).list.isEmpty()) {
                    for (int j = 0; j < datas.get(i).list.size(); j++) {
                        if (datas.get(i).list.get(j).priv_type == privType) {
                            target = datas.get(i).list.get(j);
                            break;
                        }
                    }
                }
            }

            // Items of priv_type 6 never open the dialog, matching onPrivilegeClick.
            if (target != null && target.priv_type != 6) {
                VipGoodsBean goodsBean = goodsAdapter.getSelectedBean();
                // If no goods item is selected yet, actionType is kept, so the next
                // showPrivilegeSections call tries again.
                if (goodsBean != null) {
                    privilegeDialog.showPrivilege(target, goodsBean, isVip);
                    actionType = "";
                }
            }
        }
    }

    @Override
    public void showVipUser(VipUserInfoBean bean) {
        if (bean != null) {
            // The same drawable is passed as both the placeholder and the error image, so a
            // missing avatar still shows a default.
            ImageLoaderHolder.getInstance().displayAuto(this, mVipUserAvatarImg, bean.avatar,
                    new ImageLoader.LoadOptions(R.drawable.default_or_ad, R.drawable.default_or_ad));
            mVipUserNickTxt.setText(bean.nick);
            // Members get the tag image and dark text; a lifetime member gets the fixed "forever"
            // string, while any other member gets the expiry date formatted as yyyy.MM.dd.
            if (bean.isVipUser()) {
                // vip user: forever or not forever
                if (bean.isForeverVipUser()) {
                    // forever user
                    mVipUserTagImg.setVisibility(View.VISIBLE);
                    mVipUserTimeTxt.setText(R.string.common_user_vip_forever_time_txt);
                } else {
                    // not forever user
                    mVipUserTagImg.setVisibility(View.VISIBLE);
                    mVipUserTimeTxt.setVisibility(View.VISIBLE);
                    mVipUserTimeTxt.setText(getString(R.string.common_user_vip_expire_time_txt,
                            DateUtils.formatTime(bean.vip_expire_date, "yyyy.MM.dd")));
                }

                mVipUserNickTxt.setTextColor(ContextCompat.getColor(this, R.color.black_title_color));
                mVipUserTimeTxt.setTextColor(ContextCompat.getColor(this, R.color.black_title_color));
                mVipUserAvatarImg.setBorderColor(ContextCompat.getColor(this, R.color.black_title_color));
            } else {
                // not vip user
                mVipUserTagImg.setVisibility(View.GONE);
                mVipUserTimeTxt.setText(R.string.common_user_vip_none_time_txt);

                mVipUserNickTxt.setTextColor(ContextCompat.getColor(this, R.color.textColorPrimary));
                mVipUserTimeTxt.setTextColor(ContextCompat.getColor(this, R.color.textColorPrimary));
                mVipUserAvatarImg.setBorderColor(ContextCompat.getColor(this, R.color.textColorPrimary));
            }

            // Set after the views are updated; a price label drawn before this call used the old
            // isVip value and is not redrawn here.
            isVip = bean.isVipUser();
            // The membership status and expiry are also saved through FortuneManager, so other
            // screens get the state this response reports.
            FortuneManager.getInstance().saveSyncState(bean.vip_status, bean.vip_expire_date);
        }
    }

    @Override
    public void showVipGoods(List<VipGoodsBean> datas, int selectedPosition) {
        // The selection is set before the data, with false as the second argument, unlike a tap in
        // onGoodsSelected, which passes true.
        goodsAdapter.setSelectedPosition(selectedPosition, false);
        goodsAdapter.setData(datas);
        // The price is taken from the adapter's selected position, not the argument, so it
        // reflects whatever position the adapter holds after setData.
        if (datas != null && !datas.isEmpty()) {
            updatePriceText(datas.get(goodsAdapter.getSelectedPosition()));
        }
    }

    private void onGoodsSelected(View view, int position) {
        goodsAdapter.setSelectedPosition(position, true);
        // The bean is read by position from the adapter's data, the same list that is shown in the
        // row.
        VipGoodsBean bean = goodsAdapter.getData().get(position);
        updatePriceText(bean);
    }

    private void updatePriceText(VipGoodsBean bean) {
        // A null bean or a price of zero or less leaves the label as it was, so a placeholder item
        // never blanks or hides an existing price.
        if (bean != null && bean.price > 0) {
            // price
            mVipPayTxt.setText(getString(isVip ? R.string.common_vip_user_pay_txt : R.string.common_vip_pay_txt,
                    NumberFormatUtils.formatPrice(bean.price)));
            mVipPayTxt.setVisibility(View.VISIBLE);
        }
    }

    private void updatePaySelection() {
        // Only "wx" and "alipay" change the icons; any other value leaves both images untouched.
        if (StringUtils.equalsContent(payMethod, "wx")) {
            mVipWxPaySelectImg.setImageResource(R.drawable.vip_wx_pay_select_flag);
            mVipAliPaySelectImg.setImageResource(R.drawable.vip_ali_pay_flag);
        } else if (StringUtils.equalsContent(payMethod, "alipay")) {
            mVipWxPaySelectImg.setImageResource(R.drawable.vip_ali_pay_flag);
            mVipAliPaySelectImg.setImageResource(R.drawable.vip_wx_pay_select_flag);
        }
    }

    /**
     * privilege icon
     */
    @Override
    public void onPrivilegeClick(VipPrivilegeBean bean) {
        // The dialog is created before the null check, so even a null bean leaves a ready dialog
        // for later calls.
        if (privilegeDialog == null) {
            privilegeDialog = new VipPrivilegeDialog(this);
            privilegeDialog.setPrivilegeListener(this);
        }

        if (bean == null) {
            return;
        }
        // A priv_type 9 item goes straight to the short message settings while the promotion
        // window is open; this path returns before the dialog and before the click is logged.
        if (bean.priv_type == 9
                && FortuneManager.getInstance().isPromotionWindowOpen()) {
            // open short message setting
            startActivity(new Intent(this, ShortMessageSettingActivity.class));
            return;
        }

        // Type 6 items show no dialog but still reach the logging below.
        if (bean.priv_type != 6) {
            VipGoodsBean goodsBean = goodsAdapter.getSelectedBean();
            if (goodsBean != null) {
                privilegeDialog.showPrivilege(bean, goodsBean, isVip);
            }
        }

        try {
            JSONObject object = new JSONObject();
            object.put("task", bean.title);
            // Only priv_type 11 adds a "type" field, "collect" for members and "pay" for
            // non-members.
            if (bean.priv_type == 11) {
                object.put("type", isVip ? "collect" : "pay");
            }
            AdEventLogger.logEventDetailed("click", -2L, 57, 0, "", object.toString());
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    private void startPay() {
        // Without a login the user is sent to the login screen; after a successful login
        // onActivityResult reloads the info but does not restart the payment.
        if (!SinaLoginChecker.isLoggedIn(this)) {
            startActivityForResult(new Intent(this, LoginTransActivity.class), 101);
            showToast(getString(R.string.common_please_login_txt));
            return;
        }
        if (!StringUtils.isBlank(payMethod)) {
            VipGoodsBean goodsBean = goodsAdapter.getSelectedBean();
            // The pay screen gets the method and the selected item's item_id; it answers request
            // 102 with "payStatus" and "payDesc" extras that onActivityResult reads.
            if (goodsBean != null) {
                Intent intent = new Intent(this, SsyPayActivity.class);
                intent.putExtra("pay_method", payMethod);
                intent.putExtra("item_id", goodsBean.item_id);
                startActivityForResult(intent, 102);
            }
        }
    }

    @Override
    public void onPrivilegeAction(int actionId, String title, boolean canSend, String type) {
        // Non-members always go to payment whatever the action, and the click is logged with the
        // title and, for action 11, "pay".
        if (!isVip) {
            startPay();
            try {
                JSONObject object = new JSONObject();
                object.put("task", title);
                if (actionId == 11) {
                    object.put("type", "pay");
                }
                AdEventLogger.logEventDetailed("click", -3L, 57, 0, "", object.toString());
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }
        } else {
            // Members are routed by actionId to the matching screen; any other id only shows a
            // success toast, and only when canSend is true.
            if (actionId == 2) {
                startActivity(new Intent(this, UgcDataRecoveryActivity.class));
            } else if (actionId == 11) {
                // luck fortune
                FortuneTaskActivity.start(this, "other");

                AdEventLogger.logEventWithArgs("click", -3L, 57,
                        AdEventLogger.toJsonString("type", "collect"));
            } else if (actionId == 17) {
                openActivity(DiySkinActivity.class);
            } else if (actionId == 15) {
                openActivity(WeatherWeekActivity.class);
            } else if (actionId == 13) {
                openActivity(WeatherRainDetailActivity.class);
            } else if (actionId == 14) {
                openActivity(WeatherAnomalyActivity.class);
            } else if (actionId == 19) {
                QuestionAskActivity.start(this);
            } else if (actionId == 20) {
                Intent intent = new Intent(this, TodayAlbumActivity.class);
                // The album screen is opened with the fixed album id "12".
                intent.putExtra("albumId", "12");
                startActivity(intent);
            } else {
                if (canSend) {
                    showToastResource(R.string.common_toast_message_send_success);
                    AdEventLogger.logEvent("click", -301L, 57);
                }
            }
        }
    }

    private void showPayCancelDialog() {
        VipPayCancelDialog cancelDialog = new VipPayCancelDialog(this);
        // The cancel dialog's listener calls retryPay, which runs the same startPay checks again.
        cancelDialog.setCancelListener(this::retryPay);
        cancelDialog.show();
        AdEventLogger.logEventDetailed("view", -6L, 57, 0, "", "");
    }

    @Override
    public void showVipExpireDate(long expireDate) {
        // Shows the new expiry date in a success dialog and logs the view.
        VipPaySuccessDialog successDialog = new VipPaySuccessDialog(this);
        successDialog.setPaySuccessDate(expireDate);
        successDialog.show();

        AdEventLogger.logEventDetailed("view", -5L, 57, 0, "", "");
    }

    private void retryPay() {
        startPay();

        AdEventLogger.logEventDetailed("click", -601L, 57, 0, "", "");
    }

    @Override
    public void showVipInfoEmpty() {
        // Resets the header to its logged-out look; isVip is left unchanged, so price text and
        // actions keep the last known state.
        mVipUserAvatarImg.setImageResource(R.drawable.default_or_ad);
        mVipUserNickTxt.setText(R.string.common_unset_user_nick_txt);

        mVipUserNickTxt.setTextColor(ContextCompat.getColor(this, R.color.textColorPrimary));
        mVipUserTagImg.setVisibility(View.GONE);
        mVipUserTimeTxt.setText(R.string.common_please_login_txt);
        mVipUserTimeTxt.setTextColor(ContextCompat.getColor(this, R.color.textColorPrimary));
        mVipUserAvatarImg.setBorderColor(ContextCompat.getColor(this, R.color.textColorPrimary));
    }


    private void updateTitleAlpha(int y, int maxScroll) {
        // Below the threshold the alpha grows linearly with scroll; for example with a maxScroll
        // of 300, y 150 gives a background alpha of 127 (127.5 truncated) and a title alpha of
        // 0.5. At or past the threshold both are fully opaque.
        if (y < StoragePaths.maxCount / 10) {
            int bgAlpha = (int) Math.min(y * 255.0f / maxScroll, 255.0f);
            // mutate() gives this view its own drawable state, so the alpha change does not spread
            // to other views sharing the same background.
            mVipTopLayout.getBackground().mutate().setAlpha(bgAlpha);

            float alpha = 1.0f * y / maxScroll;
            mCenterTitleTxt.setAlpha(alpha);
        } else {
            mVipTopLayout.getBackground().mutate().setAlpha(255);
            mCenterTitleTxt.setAlpha(1);
        }
    }

    private void onContentScrolled(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Only the vertical offset is used, against the same maximum as the initial call in
        // initViews.
        updateTitleAlpha(scrollY, StoragePaths.maxCount / 10);
    }

    @Override
    public void showFortuneFunctions(List<AdDexBean> datas) {
        // The data is handed over even when the view is hidden because the luck-coin feature is
        // off.
        mLuckCoinAdView.setCoinData(datas);
    }

    /**
     * center click listener
     * @param view view
     */
    @OnClick({R.id.vip_back_img,
            R.id.vip_login_txt,
            R.id.vip_alipay_select_txt,
            R.id.vip_alipay_select_img,
            R.id.vip_wxpay_select_txt,
            R.id.vip_wxpay_select_img,
            R.id.vip_pay_txt,
            R.id.vip_card_img,
            R.id.vip_user_privacy_txt,
            R.id.vip_user_service_txt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.vip_back_img:
                onBackImgClick();
                break;
            case R.id.vip_login_txt:
                // The login text acts only for a logged-out user; when logged in the tap does
                // nothing.
                if (!SinaLoginChecker.isLoggedIn(this)) {
                    // no login, go to login page
                    startActivityForResult(new Intent(this, LoginTransActivity.class), 101);
                    showToast(getString(R.string.common_please_login_txt));
                }
                break;
            case R.id.vip_pay_txt:
                startPay();

                // The click is logged even when startPay stops for login or finds no selected
                // item.
                AdEventLogger.logEventDetailed("click", -4L, 57, 0, "", "");
                break;
            case R.id.vip_alipay_select_img:
            case R.id.vip_alipay_select_txt:
                // ali pay method
                if (!StringUtils.equalsContent(payMethod, "alipay")) {
                    payMethod = "alipay";
                    updatePaySelection();
                }
                break;
            case R.id.vip_wxpay_select_img:
            case R.id.vip_wxpay_select_txt:
                // wx pay method
                if (!StringUtils.equalsContent(payMethod, "wx")) {
                    payMethod = "wx";
                    updatePaySelection();
                }
                break;
            case R.id.vip_card_img: {
                // help
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("webUrl", ApiUrls.SIGN_VIP_URL);
                intent.putExtra("canCollect", false);
                intent.putExtra("isNeedHideShareBtn", true);
                startActivity(intent);

                AdEventLogger.logEventDetailed("click", -13L, 57, 0, "", "");
                break;
            }
            case R.id.vip_user_privacy_txt: {
                // privacy
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("webUrl", ApiUrls.privacyUrl);
                intent.putExtra("canCollect", false);
                intent.putExtra("isNeedHideShareBtn", true);
                startActivity(intent);

                AdEventLogger.logEventDetailed("click", -8L, 57, 0, "", "");
                break;
            }
            case R.id.vip_user_service_txt: {
                // service
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("webUrl", ApiUrls.serviceUrl);
                intent.putExtra("canCollect", false);
                intent.putExtra("isNeedHideShareBtn", true);
                startActivity(intent);

                AdEventLogger.logEventDetailed("click", -9L, 57, 0, "", "");
                break;
            }
            default:
                break;
        }
    }
}
