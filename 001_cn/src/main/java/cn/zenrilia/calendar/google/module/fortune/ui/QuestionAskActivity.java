/*
 * Lets the user pick a question topic from grouped lists and pay to ask it, with
 * HotQuestionPresenter2 supplying the data and calling back through FortuneSpotView. onCreate
 * binds the views, registers on EventBus, builds the list and payment button, then asks the
 * presenter for hot questions using the question text passed in the intent. showSpots fills the
 * tab bar and the list for one group, and tapping a tab or a row moves the selected concern onto
 * the payment button. The button calls onQuestionAsk, which logs the tap and asks the presenter to
 * order. The presenter answers with showSpotStatus, which opens a recharge dialog, or
 * showSpotPage, which opens the done page.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import app.support.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.net.fortune.FortuneConcern;
import cn.zenrilia.calendar.google.bean.net.fortune.FortuneSpot;
import cn.zenrilia.calendar.google.bean.net.fortune.QuestionPaymentBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.fortune.FortuneManager;
import cn.zenrilia.calendar.google.report.util.ReportConstants;
import cn.zenrilia.calendar.google.report.util.ReportSpotHelper;
import cn.zenrilia.calendar.google.fortune.presenter.HotQuestionPresenter2;
import cn.zenrilia.calendar.google.fortune.view.FortuneSpotView;
import cn.zenrilia.calendar.google.o000000o.OooO0o.flag.AnimFlagHolder;
import cn.zenrilia.calendar.google.module.fortune.component.adapter.QuestionAskAdapter;
import cn.zenrilia.calendar.google.module.fortune.component.dialog.FortuneRechargeDialog;
import cn.zenrilia.calendar.google.module.fortune.component.widget.FortuneTabView;
import cn.zenrilia.calendar.google.module.fortune.component.widget.QuestionPaymentButton;
import cn.zenrilia.calendar.google.sync.AccountPrefs;
import cn.zenrilia.calendar.google.sync.account.SinaLoginChecker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import cn.zenrilia.calendar.google.R;

public class QuestionAskActivity extends BaseActivity<HotQuestionPresenter2, FortuneSpotView> implements FortuneSpotView {
    private QuestionAskAdapter adapter;
    @BindView(2131297871)
    FortuneTabView mFortuneTabView;
    @BindView(R.id.mobile_txt)
    EditText mMobileTxt;
    @BindView(R.id.payment_button)
    QuestionPaymentButton mPaymentButton;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    private void loadHotQuestions() {
        String stringExtra = getIntent().getStringExtra("extra_question_content");
        this.presenter.getHotQuestionData(stringExtra);
    }

    private void initView() {
        setTitleText(2131755620);
        setRightText(2131755109);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, 2131100853), true);
        AccountPrefs instance = AccountPrefs.getInstance(this);
        // The phone field is prefilled only when the user is logged in and a phone number is
        // stored; otherwise it stays empty for manual entry.
        if (SinaLoginChecker.isLoggedIn(this) && !StringUtils.isEmpty(instance.getUserPhone())) {
            this.mMobileTxt.setText(instance.getUserPhone());
        }
        this.mPaymentButton.setOnQuestionAskListener((z, paymentBean, concern) -> onQuestionAsk(z, paymentBean, concern));
        this.adapter = new QuestionAskAdapter();
        // A row tap both highlights the row in the adapter and hands its concern to the payment
        // button, which keeps the two in step.
        this.adapter.setOnItemClickListener((quickAdapter, view, position) -> onConcernItemClick(quickAdapter, view, position));
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is off, so the list moves with its scrolling parent instead of
        // scrolling on its own.
        this.mRecyclerView.setNestedScrollingEnabled(false);
        this.mRecyclerView.setAdapter(this.adapter);
    }

    private void onQuestionAsk(boolean z, QuestionPaymentBean paymentBean, FortuneConcern concern) {
        // A null concern means nothing is selected, so the tap neither logs nor orders.
        if (concern != null) {
            // Type label for the log: "vip" while the promotion window is open, otherwise "free"
            // when the payment bean has tickets, and "coin" when it has none or is null. For
            // example, no promotion with hasTickets false gives "coin".
            String str = cn.zenrilia.calendar.google.core.fortune.FortuneManager.getInstance().isPromotionWindowOpen() ? "vip" : (paymentBean == null || !paymentBean.hasTickets()) ? "coin" : "free";
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("ID", concern.content);
            jsonObject.addProperty("type", str);
            AdEventLogger.logEventWithArgs("click", -6002, 69, jsonObject.toString());
            ((HotQuestionPresenter2) this.presenter).orderQuestionGoods(z, concern, this.mMobileTxt.getText().toString());
        }
    }

    private void onConcernItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        this.adapter.setSelectedPosition(position);
        this.mPaymentButton.setQuestionConcern((FortuneConcern) this.adapter.getItem(position));
    }

    private void setConcerns(List<FortuneConcern> list) {
        // A null list leaves the old rows in place, while an empty list clears the rows but
        // selects nothing, so the payment button keeps its last concern.
        if (list != null) {
            this.adapter.replaceData(list);
            if (!list.isEmpty()) {
                this.adapter.setSelectedPosition(0);
                this.mPaymentButton.setQuestionConcern(list.get(0));
            }
        }
    }

    private void onTabSelected(List<FortuneSpot> list, int position) {
        // Tab positions outside 0 to size-1 are ignored instead of throwing
        // IndexOutOfBoundsException.
        if (position >= 0 && position < list.size()) {
            setConcerns(list.get(position).concerns);
        }
    }

    public static void start(Context context) {
        start(context, "");
    }

    public static void start(Context context, String questionContent) {
        // Without a current fortune user, the profile screen opens instead, with this class's name
        // passed as the page to go to.
        if (new FortuneManager().getCurrentUser() != null) {
            Intent intent = new Intent(context, QuestionAskActivity.class);
            intent.putExtra("extra_question_content", questionContent);
            context.startActivity(intent);
            return;
        }
        FortuneAddProfileActivity.startToPage(context, QuestionAskActivity.class.getName());
    }

    private void refreshPaymentButton() {
        this.mPaymentButton.refreshConcern();
    }

    @Override
    public void showSpotStatus(int fortuneCoins) {
        // Opens the recharge dialog with the coin balance the presenter passed, tagged with the
        // source "ask".
        FortuneRechargeDialog fortuneRechargeDialog = new FortuneRechargeDialog(this);
        fortuneRechargeDialog.setBalance(fortuneCoins);
        fortuneRechargeDialog.setSource("ask");
        fortuneRechargeDialog.showSafely(this);
    }

    @Override
    public void showSpotPage(int payCoin) {
        // Posts a ReportSpotHelper event, opens the done page in ask mode (type 1001) and closes
        // this screen, so Back does not return to the filled-in form.
        EventBus.getDefault().post(new ReportSpotHelper());
        QuestionAskDoneActivity.start(this, 1001);
        closeActivity();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        try {
            // Actions other than ACTION_DOWN go straight to the window and fall back to
            // onTouchEvent when it does not consume them.
            if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
                return getWindow().superDispatchTouchEvent(motionEvent) || onTouchEvent(motionEvent);
            }
            // Hide the soft keyboard when touching outside the focused view
            View currentFocus = getCurrentFocus();
            if (ViewUtils.shouldHideKeyboard(currentFocus, motionEvent)) {
                ViewUtils.hideKeyboard(this);
            }
            return super.dispatchTouchEvent(motionEvent);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return onTouchEvent(motionEvent);
        }
    }

    @Override
    public boolean isUseGestureView() {
        return false;
    }

    @Override
    public void showSpots(List<FortuneSpot> list, List<String> tabNames, int selectedIndex, FortuneConcern fortuneConcern) {
        this.mFortuneTabView.setVisibility(View.VISIBLE);
        this.mFortuneTabView.setTabTexts(tabNames, selectedIndex);
        // The listener captures this call's list, so tab taps index into the spots from the most
        // recent showSpots call.
        this.mFortuneTabView.setOnTabClickListener(position -> onTabSelected(list, position));
        // Rows appear only when selectedIndex is in range. Unlike setConcerns, this does not move
        // the adapter's selection, and the button loads fortuneConcern only when one is given.
        if (selectedIndex >= 0 && selectedIndex < list.size()) {
            this.adapter.replaceData(list.get(selectedIndex).concerns);
            if (fortuneConcern != null) {
                this.mPaymentButton.loadConcern(fortuneConcern);
            }
        }
    }

    @Override
    public void clearSpots() {
        // Fallback when there are no spots: one group built from a string array resource, with
        // each concern priced at 998 coins, passed to handleHotQuestion so that it takes the same
        // path as loaded data.
        ArrayList arrayList = new ArrayList();
        FortuneSpot fortuneSpot = new FortuneSpot();
        fortuneSpot.group_name = getString(2131755692);
        fortuneSpot.concerns = new ArrayList();
        for (String str : getResources().getStringArray(R.array.fortune_default_concerns)) {
            FortuneConcern fortuneConcern = new FortuneConcern();
            fortuneConcern.content = str;
            fortuneConcern.pay_coin = 998;
            fortuneSpot.concerns.add(fortuneConcern);
        }
        arrayList.add(fortuneSpot);
        this.presenter.handleHotQuestion(arrayList);
    }

    @Override
    protected Class<FortuneSpotView> getModelClass() {
        return FortuneSpotView.class;
    }

    @Override
    protected Class<HotQuestionPresenter2> getPresenterClass() {
        return HotQuestionPresenter2.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 1001 together with RESULT_CANCELED shows the toast; every other result
        // is ignored.
        if (requestCode == 1001 && resultCode == RESULT_CANCELED) {
            showToastResource(2131755629);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131492989);
        ButterKnife.bind(this);
        // This registration is undone in onDestroy, and both onEvent handlers depend on it.
        EventBus.getDefault().register(this);
        initView();
        loadHotQuestions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReportConstants reportConstants) {
        // A ReportConstants event makes the payment button reload its payment info, on the main
        // thread as the subscription asks.
        this.mPaymentButton.loadQuestionPayment();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AnimFlagHolder switchEvent) {
        if (cn.zenrilia.calendar.google.core.fortune.FortuneManager.getInstance().isPromotionWindowOpen()) {
            runOnUiThread(new Runnable() {
                public final void run() {
                    refreshPaymentButton();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdEventLogger.logEvent("page_view", -6, 69);
    }

    @Override
    public void onRightTxtClick() {
        // The right-hand title text opens a help page in a WebView.
        WebViewActivity.openWebView(this, "http://help.example/question_helper.html", false);
    }
}
