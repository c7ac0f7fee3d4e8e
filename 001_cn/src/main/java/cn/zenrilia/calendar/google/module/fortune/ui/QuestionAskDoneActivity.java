/*
 * Confirmation page with two modes chosen by the extra_type value, where 1001 is the ask mode.
 * initView reads the type and coin amount from the intent and picks the title, heading, subtitle
 * and link texts for that mode. The link text opens the question list in ask mode or the report
 * list otherwise, then closes this page; the other button returns to the main screen.
 * EmptyPresenter and BaseView fill the base class's type slots without adding logic.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.mvp.EmptyPresenter;
import cn.zenrilia.calendar.google.common.view.BaseView;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.R;

public class QuestionAskDoneActivity extends BaseActivity<EmptyPresenter, BaseView> implements BaseView {
    @BindView(R.id.my_question_txt)
    TextView mDoneListTxt;
    @BindView(R.id.done_subtitle_txt)
    TextView mDoneSubtitleTxt;
    @BindView(R.id.done_title_txt)
    TextView mDoneTitleTxt;
    private int questionType;

    /**
     * type is the page type (1001 for a question) and payCoin is the coin amount shown in the
     * subtitle.
     */
    public static void start(Context context, int type, int payCoin) {
        Intent intent = new Intent(context, QuestionAskDoneActivity.class);
        intent.putExtra("extra_type", type);
        intent.putExtra("extra_pay_coin", payCoin);
        context.startActivity(intent);
    }

    private void initView() {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, 2131100853), true);
        // A missing extra defaults to 1001, so a bare launch shows the ask texts.
        this.questionType = getIntent().getIntExtra("extra_type", 1001);
        int intExtra = getIntent().getIntExtra("extra_pay_coin", 0);
        setTitleText(isAskType() ? 2131755700 : 2131756591);
        if (isAskType()) {
            this.mDoneTitleTxt.setText(2131755695);
            this.mDoneListTxt.setText(2131755674);
            // A positive coin amount is formatted into the subtitle, so 30 fills the placeholder
            // with 30; zero, which start(context, type) passes, uses the plain subtitle.
            if (intExtra > 0) {
                this.mDoneSubtitleTxt.setText(getString(2131755693, new Object[]{Integer.valueOf(intExtra)}));
            } else {
                this.mDoneSubtitleTxt.setText(2131755694);
            }
        } else {
            // Any type other than 1001 gets the other mode's texts.
            this.mDoneTitleTxt.setText(2131756593);
            this.mDoneListTxt.setText(2131756589);
            this.mDoneSubtitleTxt.setText(2131756592);
        }
    }

    private boolean isAskType() {
        return this.questionType == 1001;
    }

    public static void start(Context context, int type) {
        // Passes 0 coins, so the ask mode shows the plain subtitle.
        start(context, type, 0);
    }

    @Override
    protected Class<BaseView> getModelClass() {
        return BaseView.class;
    }

    @Override
    protected Class<EmptyPresenter> getPresenterClass() {
        return EmptyPresenter.class;
    }

    @OnClick
    public void onBackMainClick() {
        // Goes to the main screen with an empty intent; unlike onMyQuestionClick, this handler
        // does not close the page.
        ViewUtils.startMainActivity(this, new Intent());
        AdEventLogger.logEvent("click", -7001, 69);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131492991);
        ButterKnife.bind(this);
        initView();
    }

    @OnClick
    public void onMyQuestionClick() {
        if (isAskType()) {
            startActivity(new Intent(this, QuestionListActivity.class));
        } else {
            startActivity(new Intent(this, ReportListActivity.class));
        }
        // Closed after the list screen starts, so Back from the list skips this page.
        closeActivity();
        AdEventLogger.logEvent("click", -7002, 69);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdEventLogger.logEvent("page_view", -7, 69);
    }
}
