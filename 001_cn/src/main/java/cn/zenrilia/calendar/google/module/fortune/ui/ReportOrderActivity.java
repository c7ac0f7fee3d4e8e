/*
 * Lets the user attach one or two fortune profiles to a report question, add an optional remark,
 * and then go on to payment. start puts the question into the intent, and onCreate binds views
 * before initData reads the question, shows it and calls the presenter. Each showFortuneNet call
 * adds a profile row: the first fills mainHolder with request code 1001 and later ones fill
 * partnerHolder with 1002. Adding or switching a profile opens FortuneUserListActivity for a
 * result, and onActivityResult routes the returned profile to the slot matching that code.
 * onConfirmClick checks the slots and passes the selected profiles and the remark to
 * ReportPayActivity.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import app.core.log.Logger;
import app.image.glide.DrawableCallback;
import app.image.glide.ImageLoader;
import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.fortune.FortuneNetBean;
import cn.zenrilia.calendar.google.bean.net.fortune.ReportQuestionBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.fortune.presenter.ReportProfilePresenter;
import cn.zenrilia.calendar.google.fortune.view.FortuneNetView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.fortune.component.dialog.ReportRemarkDialog;

import java.util.ArrayList;

/**
 * 命盘订单页面
 */
public class ReportOrderActivity extends BaseActivity<ReportProfilePresenter, FortuneNetView> implements FortuneNetView {

    @BindView(R.id.question_title_txt)
    TextView mQuestionTitleTxt;
    @BindView(R.id.question_guideline_txt)
    TextView mQuestionGuidelineTxt;
    @BindView(R.id.ll_main_report_profile)
    LinearLayout mUserProfileLayout;
    @BindView(R.id.add_profile_txt)
    TextView mAddProfileTxt;
    @BindView(R.id.action_btn)
    TextView mRemarkActionBtn;
    @BindView(R.id.civ_report_sample)
    RoundedImageView mReportSampleImg;

    /**
     * Row for the first profile shown. It stays null until createProfileView runs once, and add
     * and confirm both branch on it.
     */
    private ProfileViewHolder mainHolder;
    /**
     * Row for the second profile, which only combined-user questions require. It is tied to
     * request code 1002.
     */
    private ProfileViewHolder partnerHolder;

    private ReportQuestionBean reportQuestion;

    /**
     * Stays null until the remark dialog confirms. It is handed to ReportPayActivity unchanged.
     */
    private String remark;

    /**
     * 展示报告问题
     */
    private void showQuestion(ReportQuestionBean questionBean) {
        // A null question leaves every view as it was inflated.
        if (questionBean != null) {
            setTitleText(questionBean.group_name);
            mQuestionTitleTxt.setText(questionBean.content);
            mQuestionGuidelineTxt.setText(questionBean.desc);
            mQuestionGuidelineTxt.setVisibility(StringUtils.isBlank(questionBean.desc) ? View.GONE : View.VISIBLE);
            ImageLoaderHolder.getInstance().loadDrawable(this, questionBean.group_banner,
                    new ImageLoader.LoadOptions(ImageView.ScaleType.FIT_CENTER), new DrawableCallback() {
                        @Override
                        public void onDrawableReady(Drawable drawable) {
                            if (drawable != null) {
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mReportSampleImg.getLayoutParams();
                                int width = drawable.getIntrinsicWidth();
                                int height = drawable.getIntrinsicHeight();
                                // The image width is StoragePaths.minCount minus 30dp, and the
                                // height keeps the banner's aspect ratio. For example, if minCount
                                // were 1080 and 30dp were 90px, the width would be 990, and a
                                // 600×300 banner would give 990 × 0.5 = 495.
                                params.width = StoragePaths.minCount - ViewUtils.dip2px(ReportOrderActivity.this, 30);
                                params.height = (int) (params.width * (height * 1.0f / width));
                                Logger.d("load drawable width: " + width + ", height: " + height
                                        + ", param width: " + params.width + ", height" + params.height);
                                mReportSampleImg.setLayoutParams(params);
                                mReportSampleImg.setImageDrawable(drawable);
                            }
                        }
                    });
        }
    }

    /**
     * 创建命盘档案视图
     */
    private View createProfileView(FortuneNetBean fortune) {
        // The row is inflated with no parent because showFortuneNet supplies its layout params
        // when it adds the row.
        View view = LayoutInflater.from(this).inflate(R.layout.view_profile_report, null);
        // The first call fills the main slot. Every later call builds a new partnerHolder.
        if (mainHolder == null) {
            mainHolder = new ProfileViewHolder(view, 1001);
            mainHolder.bind(fortune);
        }
        else {
            partnerHolder = new ProfileViewHolder(view, 1002);
            partnerHolder.bind(fortune);
        }
        return view;
    }

    /**
     * 刷新档案
     */
    private void refreshProfile(ProfileViewHolder holder, FortuneNetBean fortune) {
        // A null holder means no row exists yet for this slot, so a new row is created instead of
        // rebinding.
        if (holder == null) {
            showFortuneNet(fortune);
            return;
        }
        holder.bind(fortune);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Bundle parameters = getIntent().getExtras();
        // Without extras there is no question to show, so the screen closes.
        if (parameters == null) {
            closeActivity();
            return;
        }
        reportQuestion = (ReportQuestionBean) parameters.getSerializable("extra_report_question");
        showQuestion(reportQuestion);
        presenter.initReportQuestionData();
    }

    /**
     * 设置备注
     */
    private void setRemark(String remark) {
        this.remark = remark;
        // A blank remark labels the button "add", and anything else labels it "edit".
        mRemarkActionBtn.setText(StringUtils.isBlank(remark) ?
                R.string.report_remark_add : R.string.report_remark_edit);
    }

    public static void start(Context context, ReportQuestionBean question) {
        Intent intent = new Intent(context, ReportOrderActivity.class);
        intent.putExtra("extra_report_question", question);
        context.startActivity(intent);
    }

    @Override
    public void showFortuneNet(FortuneNetBean fortune) {
        // The add prompt is hidden when only one profile is needed, or when a main row already
        // exists, so this call adds the second one. For a combined question, the first call leaves
        // the prompt visible and the second call hides it.
        if (!reportQuestion.isCombineUser() || mainHolder != null) {
            mAddProfileTxt.setVisibility(View.GONE);
        }
        View profileView = createProfileView(fortune);
        // Each profile row is 58dp tall with a 10dp gap above it.
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(this, 58));
        params.topMargin = ViewUtils.dip2px(this, 10);
        mUserProfileLayout.addView(profileView, params);
    }

    @Override
    protected Class<FortuneNetView> getModelClass() {
        return FortuneNetView.class;
    }

    @Override
    protected Class<ReportProfilePresenter> getPresenterClass() {
        return ReportProfilePresenter.class;
    }

    @OnClick(R.id.action_layout)
    public void onActionBtnClick(View view) {
        // The dialog is pre-filled with the current remark. Confirming goes through setRemark so
        // the button label updates too.
        ReportRemarkDialog remarkDialog = new ReportRemarkDialog(this);
        remarkDialog.setRemark(remark);
        remarkDialog.setOnRemarkConfirmListener(remark -> {
            setRemark(remark);
        });
        remarkDialog.showSafely(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, such as a cancelled pick, changes nothing.
        if (data == null) return;
        FortuneNetBean fortune = (FortuneNetBean) data.getSerializableExtra("extra_fortune_user");
        // Code 1001 rebinds the existing main row. If there is no main row yet, it adds one, and
        // that row becomes mainHolder because mainHolder is still null.
        if (requestCode == 1001) {
            if (mainHolder != null) {
                refreshProfile(mainHolder, fortune);
                return;
            }
            showFortuneNet(fortune);
            return;
        }
        // Code 1002 rebinds the partner row, or through refreshProfile adds a new row when
        // partnerHolder is null.
        if (requestCode == 1002) {
            refreshProfile(partnerHolder, fortune);
            return;
        }
    }

    @OnClick(R.id.tv_report_remark_profile_add)
    public void onAddProfileClick(View view) {
        // The picker's result fills the main slot while it is empty, and the partner slot after
        // that.
        FortuneUserListActivity.startSelectForResult(this, mainHolder == null ?
                1001 : 1002);
        AdEventLogger.logEvent("click", -9004L, 69);
    }

    @OnClick(R.id.tv_report_submit_payment)
    public void onConfirmClick(View view) {
        AdEventLogger.logEvent("click", -9005L, 69);
        // The checks run in order: main profile present, then partner present for combined
        // questions, then the two must differ. Null checks come first so the user_id comparison
        // only runs when both users are set.
        if (mainHolder == null || mainHolder.user == null) {
            showToastResource(R.string.toast_report_relation);
            return;
        }
        if (reportQuestion.isCombineUser()) {
            if (partnerHolder == null || partnerHolder.user == null) {
                showToastResource(R.string.toast_report_relation);
                return;
            }
        }
        if (reportQuestion.isCombineUser() && StringUtils.equalsContent(mainHolder.user.user_id, partnerHolder.user.user_id)) {
            showToastResource(R.string.toast_report_repeat_profile);
            return;
        }
        // The list always starts with the main profile, and the partner is appended only for
        // combined questions.
        ArrayList<FortuneNetBean> users = new ArrayList<>();
        users.add(mainHolder.user);
        if (reportQuestion.isCombineUser()) {
            users.add(partnerHolder.user);
        }
        ReportPayActivity.start(this, reportQuestion, remark, users);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_order);
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.transparent_half_bg), true);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdEventLogger.logEvent("page_view", -91L, 69);
    }

    /**
     * Holds the views and the bound profile for one row. requestCode records which slot a picker
     * result for this row should update.
     */
    public static class ProfileViewHolder {

        @BindView(R.id.tv_fortune_name)
        TextView mUserNameTxt;
        @BindView(R.id.tv_fortune_relation)
        TextView mLabelRelationTxt;
        @BindView(R.id.tv_fortune_birthday)
        TextView mUserBirthdayTxt;

        FortuneNetBean user;

        /**
         * This comes from the row's view and is cast to Activity in onSwitchClick. The rows are
         * inflated from the activity, so the cast holds.
         */
        private final Context context;
        private final int requestCode;

        public ProfileViewHolder(View view, int requestCode) {
            this.context = view.getContext();
            this.requestCode = requestCode;
            ButterKnife.bind(this, view);
        }

        /**
         * 绑定命盘数据
         */
        public void bind(FortuneNetBean fortune) {
            // The bound profile is kept so that confirm can read it and switch can pass it to the
            // picker.
            this.user = fortune;
            mUserNameTxt.setText(fortune.real_name);
            mLabelRelationTxt.setText(fortune.relation_name);
            mUserBirthdayTxt.setText(fortune.getUserBirthday());
            // Relation 1 uses one color pair, and any other value uses the star-yellow pair. The
            // choice applies to both the text and the 4dp-radius stroke.
            mLabelRelationTxt.setTextColor(ContextCompat.getColor(context,
                    fortune.relation == 1 ? R.color.color_60E6E1 : R.color.colorStarYellow));
            int strokeColor = ContextCompat.getColor(context, fortune.relation == 1 ?
                    R.color.color_60F8FFFE : R.color.colorStarYellowTransparent);
            ViewUtils.setShapeBackground(mLabelRelationTxt, 0, 0, 0, strokeColor, strokeColor, ViewUtils.dip2px(context, 4));
        }

        /**
         * 切换档案
         */
        @OnClick(R.id.ll_fortune_switch)
        public void onSwitchClick() {
            // Opens the profile list in edit mode with the current profile. The result arrives in
            // the activity's onActivityResult under this row's request code.
            FortuneUserListActivity.startEditForResult((Activity) context, user, requestCode);
            AdEventLogger.logEvent("click", -9003L, 69);
        }

    }

}
