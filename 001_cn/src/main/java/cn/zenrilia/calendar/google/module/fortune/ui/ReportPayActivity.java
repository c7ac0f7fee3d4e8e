/*
 * Runs the checkout screen that pays for a question report. The static start method packs a
 * question, an optional remark and a profile list into the Intent. onCreate binds views, registers
 * on EventBus and fills the screen from those extras, then asks the presenter for goods. The
 * VipGoodsView methods showVipGoods, showPayResult and showVipEmpty react to the goods list and
 * order outcomes; the last opens the done screen. The fields questionBean, goodsList,
 * isFreeGoodsAvailable and userIds are written during setup and read on confirm. A SyncValue event
 * with value 0 reloads goods and retries confirm.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import app.core.log.Logger;
import app.support.StringUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.fortune.FortuneNetBean;
import cn.zenrilia.calendar.google.bean.net.fortune.ReportQuestionBean;
import cn.zenrilia.calendar.google.bean.net.mine.VipGoodsBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.TextSpanBuilder;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.component.widget.CommonToastDialog;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.report.util.ReportCache;
import cn.zenrilia.calendar.google.fortune.presenter.GoodsOrderPresenter;
import cn.zenrilia.calendar.google.fortune.view.VipGoodsView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.fortune.component.widget.SelectPayView;
import cn.zenrilia.calendar.google.module.mine.ui.LoginTransActivity;
import cn.zenrilia.calendar.google.module.mine.ui.SsyPayActivity;
import cn.zenrilia.calendar.google.settings.UserProtocolActivity;
import cn.zenrilia.calendar.google.sync.events.SyncValue;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支付并生成报告
 */
public class ReportPayActivity extends BaseActivity<GoodsOrderPresenter, VipGoodsView> implements VipGoodsView {

    @BindView(R.id.question_title_txt)
    TextView mQuestionTitleTxt;
    @BindView(R.id.question_remark_txt)
    TextView mQuestionRemarkTxt;
    /**
     * Its selected state records which option is chosen; onConfirmClick and showVipEmpty read it
     * instead of a separate flag.
     */
    @BindView(R.id.pay_free_layout)
    LinearLayout mPayFreeLayout;
    @BindView(R.id.paid_price_txt)
    TextView mPaidPriceTxt;
    @BindView(R.id.free_time_txt)
    TextView mFreeTimeTxt;
    @BindView(R.id.free_ask_count_txt)
    TextView mFreeAskCountTxt;
    @BindView(R.id.ask_count_txt)
    TextView mAskCountTxt;
    @BindView(R.id.pay_paid_layout)
    ConstraintLayout mPayPaidLayout;
    @BindView(R.id.select_pay_view)
    SelectPayView mSelectPayView;
    @BindView(R.id.confirm_txt)
    TextView mConfirmTxt;
    @BindView(R.id.service_protocol_check)
    CheckBox mServiceProtocolCheck;
    @BindView(R.id.service_protocol_txt)
    TextView mServiceProtocolTxt;

    /**
     * These three lists are filled index by index in fillUserProfiles, so slot i of each list must
     * belong to the same profile.
     */
    @BindViews({2131297674, 2131300268})
    List<ConstraintLayout> mProfileLayoutArray;

    @BindViews({2131297681, 2131300275})
    List<TextView> mUsernameTxtArray;

    @BindViews({2131297660, 2131300254})
    List<TextView> mBirthdayTxtArray;


    /**
     * Stays null if the extra is missing; then goods are never requested and both onConfirmClick
     * and showPayResult do nothing.
     */
    private ReportQuestionBean questionBean;
    /**
     * Null until showVipGoods receives a non-empty list; onConfirmClick places no order while it
     * is null or empty.
     */
    private List<VipGoodsBean> goodsList;
    /**
     * True only when a zero-price goods entry has tickets_cnt above 0; with several zero-price
     * entries the last one decides.
     */
    private boolean isFreeGoodsAvailable;
    /**
     * Appended only for profiles that got a display slot, and only once per instance since
     * loadIntentData runs from onCreate; sent with the order and to the payment screen.
     */
    private final ArrayList<String> userIds = new ArrayList<>();



    private void initProtocolView() {
        setTitleText(2131756596);

        mServiceProtocolTxt.setText(buildProtocolText());
        // Without LinkMovementMethod the ClickableSpan in the protocol text would never receive
        // taps.
        mServiceProtocolTxt.setMovementMethod(LinkMovementMethod.getInstance());

        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, 2131100853), true);
    }

    /**
     * Builds the agreement text: plain text first, then the linked part, whose span opens the
     * recharge protocol page.
     */
    private SpannableStringBuilder buildProtocolText() {
        TextSpanBuilder builder = new TextSpanBuilder();
        builder.append(getString(2131755708));
        builder.setColor(ContextCompat.getColor(this, 2131099942));
        builder.append(getString(2131755686));
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                UserProtocolActivity.start(ReportPayActivity.this, ViewUtils.getRechargeProtocolUrl(ReportPayActivity.this),
                        getString(2131755750));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Overrides the default link look, using its own color and dropping the underline.
                ds.setColor(ContextCompat.getColor(ReportPayActivity.this, 2131099840));
                ds.setUnderlineText(false);
            }
        });

        return builder.build();
    }

    /**
     * Reads the extras written by start; the keys here must match those used there.
     */
    private void loadIntentData() {
        questionBean = (ReportQuestionBean) getIntent().getSerializableExtra("extra_question_bean");
        String remark = getIntent().getStringExtra("extra_report_remark");
        ArrayList<FortuneNetBean> userList = (ArrayList<FortuneNetBean>) getIntent().getSerializableExtra("extra_user_list");

        if (questionBean != null) {
            mQuestionTitleTxt.setText(questionBean.content);

            // Goods are only requested when a question is present, so without one the price views
            // stay as laid out.
            presenter.getAskTradeGoods(questionBean.item_id);
        }

        // A blank remark leaves the view as laid out; onConfirmClick later reads the remark back
        // from this view, not from the extra.
        if (!StringUtils.isBlank(remark)) {
            mQuestionRemarkTxt.setVisibility(View.VISIBLE);
            mQuestionRemarkTxt.setText(remark);
        }

        fillUserProfiles(userList);
    }

    private void fillUserProfiles(List<FortuneNetBean> userList) {
        if (userList == null || userList.isEmpty()) {
            return;
        }

        for (int i = 0; i < userList.size(); i++) {
            // Entries beyond the available slots are skipped entirely, including their user_id;
            // with three users and two slots only the first two are shown and sent.
            if (i < mProfileLayoutArray.size()) {
                mProfileLayoutArray.get(i).setVisibility(View.VISIBLE);
                mUsernameTxtArray.get(i).setText(userList.get(i).real_name);
                mBirthdayTxtArray.get(i).setText(userList.get(i).getUserBirthday());

                userIds.add(userList.get(i).user_id);
            }
        }
    }

    /**
     * The list is passed as a Serializable ArrayList and cast back in loadIntentData, so the
     * caller must pass FortuneNetBean elements.
     */
    public static void start(Context context, ReportQuestionBean questionBean, String remark, ArrayList<FortuneNetBean> userList) {
        Intent intent = new Intent(context, ReportPayActivity.class);
        intent.putExtra("extra_question_bean", questionBean);
        intent.putExtra("extra_report_remark", remark);
        intent.putExtra("extra_user_list", userList);
        context.startActivity(intent);
    }

    /**
     * Shown when the free option is tapped without free tickets; a view event is logged each time
     * it appears, and the right button opens FortuneTaskActivity with "other" and logs a click.
     */
    private void showOtherReasonDialog() {
        CommonToastDialog.Builder builder = new CommonToastDialog.Builder(this);
        builder.setMessage(2131755752);
        builder.setLeftButton(2131756754);
        builder.setRightButton(2131755658);
        builder.setCancelable(true);
        builder.setCallback(new CommonToastDialog.ButtonCallback() {
            @Override
            public void onRightClick(Dialog dialog) {
                super.onRightClick(dialog);
                FortuneTaskActivity.start(ReportPayActivity.this, "other");
                AdEventLogger.logEvent("click", -9302L, 69);
            }
        });
        builder.create().showIfActive(this);

        AdEventLogger.logEvent("view", -9301L, 69);
    }

    /**
     * Keeps the two options mutually exclusive and enables the payment picker only for the paid
     * one. For isFree=true the free layout is selected, the picker is disabled and its prior
     * choice is left untouched.
     */
    private void updatePaySelection(boolean isFree) {
        mPayFreeLayout.setSelected(isFree);
        mPayPaidLayout.setSelected(!isFree);
        mSelectPayView.setPayEnable(!isFree);

        if (!isFree) {
            // Choosing paid always resets the picker to the "wx" option.
            mSelectPayView.selectWxPay(true);
        }
    }

    /**
     * Both option layouts are wired to this handler by the binding class, so it switches on the
     * view id.
     */
    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay_free_layout:
                // Without free tickets the selection is left unchanged and only the dialog
                // appears.
                if (!isFreeGoodsAvailable) {
                    showOtherReasonDialog();
                } else {
                    // Re-tapping the already selected option does nothing, so the picker keeps the
                    // user's choice rather than being reset.
                    if (!mPayFreeLayout.isSelected()) {
                        updatePaySelection(true);
                    }
                }
                break;
            case R.id.pay_paid_layout:
                if (!mPayPaidLayout.isSelected()) {
                    updatePaySelection(false);
                }
                break;
        }
    }

    @OnClick({R.id.confirm_txt})
    void onConfirmClick() {
        // Logged before any check, so blocked taps are counted too.
        AdEventLogger.logEvent("click", -9006L, 69);

        if (!mServiceProtocolCheck.isChecked()) {
            ViewUtils.showToast(this, 2131755685);
            return;
        }


        // Either login route counts; otherwise the login screen opens and this tap is dropped.
        if (!ViewUtils.isUserLoggedIn() && !SinaLoginChecker.isLoggedIn(this)) {
            startActivity(new Intent(this, LoginTransActivity.class));
            return;
        }

        // If any of these is missing the tap silently does nothing.
        if (questionBean != null && !userIds.isEmpty() && goodsList != null && !goodsList.isEmpty()) {

            String payMethod;
            if (mSelectPayView.isWxPaySelected()) {
                payMethod = "wx";
            } else if (mSelectPayView.isAliPaySelected()) {
                payMethod = "alipay";
            } else {
                // Falls back to "ssyw" when neither of the other two options is selected.
                payMethod = "ssyw";
            }

            String remark = mQuestionRemarkTxt.getText().toString();

            VipGoodsBean firstGoods = goodsList.get(0);
            VipGoodsBean selectedGoods;
            // Relies on list order: with two goods and free selected index 0 is used, with paid
            // selected index 1; a single goods item is used whatever is selected.
            if (goodsList.size() > 1) {
                selectedGoods = mPayFreeLayout.isSelected() ? goodsList.get(0) : goodsList.get(1);
            } else {
                selectedGoods = firstGoods;
            }

            presenter.orderQuestionGoods(selectedGoods.item_id, payMethod, questionBean,remark, userIds);
        }
    }

    @Override
    protected Class<VipGoodsView> getModelClass() {
        return VipGoodsView.class;
    }

    @Override
    protected Class<GoodsOrderPresenter> getPresenterClass() {
        return GoodsOrderPresenter.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must run before initProtocolView and loadIntentData, which both touch
        // bound views.
        setContentView(2131493005);
        ButterKnife.bind(this);

        // Registration here is paired with unregister in onDestroy so the bus does not keep
        // delivering to a destroyed screen.
        EventBus.getDefault().register(this);

        initProtocolView();
        loadIntentData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1001 matches the request code used in showPayResult; a null result Intent is ignored.
        if (requestCode == 1001 && data != null) {
            String payStatus = data.getStringExtra("payStatus");
            String payDesc = data.getStringExtra("payDesc");
            Logger.d("vip pay result=" + payStatus + " desc=" + payDesc);
            // Only the exact text "success" completes the flow; anything else shows payDesc as a
            // toast.
            if (StringUtils.equalsContent(payStatus, "success")) {
                showVipEmpty();
            } else {
                showToast(payDesc);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        AdEventLogger.logEvent("page_view", -93L, 69);
    }

    /**
     * Forwards the payment code and remark, plus question and user data, to SsyPayActivity and
     * waits for its result.
     */
    @Override
    public void showPayResult(String payMethod, String remark) {
        if (questionBean != null && !userIds.isEmpty()) {
            Intent intent = new Intent(this, SsyPayActivity.class);
            intent.putExtra("pay_method", payMethod);
            intent.putExtra("item_id", questionBean.item_id);
            intent.putExtra("extra_spot_id", questionBean.spot_id);
            intent.putExtra("extra_group_id", questionBean.group_id);
            intent.putExtra("question_content", questionBean.content);
            intent.putExtra("extra_remark", remark);
            intent.putStringArrayListExtra("extra_user_id", userIds);

            startActivityForResult(intent, 1001);
        }
    }

    @Override
    public void showVipEmpty() {
        // The ReportCache event is posted only for the free option; both paths then open the done
        // screen with 1002 and close this one.
        if (mPayFreeLayout.isSelected()) {
            EventBus.getDefault().post(new ReportCache());
        }

        QuestionAskDoneActivity.start(this, 1002);
        closeActivity();
    }

    /**
     * Example: goods [price 0, tickets 2] and [price 29] mark free as available, show 2 in the
     * free-time text, show "29" as the price, then select free. With tickets 0, paid is selected
     * with the "wx" option.
     */
    @Override
    public void showVipGoods(List<VipGoodsBean> goodsList) {
        if (goodsList != null && !goodsList.isEmpty()) {
            this.goodsList = goodsList;

            for (VipGoodsBean goodsBean : goodsList) {
                if (goodsBean.price == 0) {
                    isFreeGoodsAvailable = (goodsBean.tickets_cnt > 0);
                    // This selection is applied again by updatePaySelection once the loop ends.
                    mPayFreeLayout.setSelected(isFreeGoodsAvailable);
                    mFreeAskCountTxt.setText(goodsBean.promotion);
                    mFreeTimeTxt.setText(getString(2131755616, goodsBean.tickets_cnt));
                } else {
                    mAskCountTxt.setText(goodsBean.promotion);
                    mPaidPriceTxt.setText(String.valueOf((goodsBean.price)));
                }
            }

            updatePaySelection(isFreeGoodsAvailable);
        } else {
            updatePaySelection(false);
            mSelectPayView.selectWxPay(true);
        }
    }

    /**
     * POSTING runs this on the poster's thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(SyncValue event) {
        if (event.value == 0) {
            if (questionBean != null) {
                presenter.getAskTradeGoods(questionBean.item_id);
            }
            // onConfirmClick runs at once with whatever goodsList currently holds, alongside the
            // new goods request.
            onConfirmClick();
        }
    }

}
