/*
 * Shows one fortune report. start() puts a report id into an Intent. onCreate binds the views,
 * sets the title and status bar, then reads that id back and asks the presenter for the report
 * detail. The presenter reports through the QuestionDetailView methods: showReportDetail fills the
 * header and up to two profile rows, showAnswers fills the answer block from the first answer,
 * showEmptyState swaps the answer block for an empty placeholder, and showErrorToast hides the
 * whole scroll view behind an error text. The deep-chat button opens a URL taken from
 * FortuneManager, and back navigation is handed to checkIs2MainAct.
 */
package cn.zenrilia.calendar.google.module.fortune.ui;

import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.fortune.FortuneNetBean;
import cn.zenrilia.calendar.google.bean.net.fortune.QuestionAnswerBean;
import cn.zenrilia.calendar.google.bean.net.fortune.ReportDetailBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.LoadingView;
import cn.zenrilia.calendar.google.common.util.StatusBarUtil;
import cn.zenrilia.calendar.google.common.component.ui.BaseActivity;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.fortune.FortuneManager;
import cn.zenrilia.calendar.google.fortune.presenter.ReportDetailPresenter;
import cn.zenrilia.calendar.google.fortune.view.QuestionDetailView;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.List;

public class ReportDetailActivity extends BaseActivity<ReportDetailPresenter,QuestionDetailView> implements QuestionDetailView {

    /**
     * start() writes the report id under this key and loadReportData reads it back, so both must
     * use the same key.
     */
    private static final String EXTRA_REPORT_ID = "extra_report_id";

    @BindView(R.id.svl_report_detail)
    NestedScrollView mScrollView;

    @BindView(R.id.iv_report_image)
    RoundedImageView mReportImg;

    @BindView(R.id.tv_report_title)
    TextView mReportTitleTxt;

    @BindView(R.id.tv_report_remark)
    TextView mReportRemarkTxt;

    @BindView(R.id.iv_teacher_avatar)
    RoundedImageView mTeacherAvatarImg;

    @BindView(R.id.tv_teacher_name)
    TextView mTeacherNameTxt;

    @BindView(R.id.tv_teacher_brief)
    TextView mTeacherBriefTxt;

    @BindView(R.id.tv_report_content)
    TextView mReportContentTxt;

    @BindView(R.id.layout_report_content)
    LinearLayout mAnswerContentLayout;

    @BindView(R.id.layout_report_empty)
    LinearLayout mReportEmptyLayout;

    @BindView(R.id.lv_answer_container)
    LoadingView mLoadingView;

    /**
     * The three profile lists are index-aligned: position i in each list belongs to the same
     * profile row, and showReportDetail fills row i from kins entry i.
     */
    @BindViews({R.id.layout_profile_01,R.id.layout_profile_02})
    List<ConstraintLayout> mProfileLayoutArray;

    @BindViews({R.id.tv_profile_name_01,R.id.tv_profile_name_02})
    List<TextView> mUsernameTxtArray;

    @BindViews({R.id.tv_profile_birthday_01,R.id.tv_profile_birthday_02})
    List<TextView> mBirthdayTxtArray;

    /**
     * reportId should be non-zero, because loadReportData treats 0 as "no report" and closes the
     * page without a request.
     */
    public static void start(Context context,long reportId){
        Intent intent = new Intent(context,ReportDetailActivity.class);
        intent.putExtra(EXTRA_REPORT_ID,reportId);
        context.startActivity(intent);
    }
    // ================================================= 页面生命周期 =================================================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_report_detail_act_main);
        // This runs after setContentView because binding looks views up in the inflated layout. It
        // runs before loadReportData because the presenter callbacks write into the bound fields.
        ButterKnife.bind(this);
        initStatusBarAndTitle();
        loadReportData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is logged on every resume, so coming back from the chat page logs another page
        // view.
        AdEventLogger.logEvent("page_view",-94L,69);
    }

    //获取传递过来的数据
    private void loadReportData() {
        // The default is 0 when the extra is absent, so a launch that did not go through start()
        // takes the close branch below.
        long reportId = getIntent().getLongExtra(EXTRA_REPORT_ID,0L);
        if (reportId == 0){
            // The return keeps an invalid id from reaching the presenter after the page starts
            // closing.
            closeActivity();
            return;
        }
        presenter.getReportDetailData(reportId);
    }

    private void initStatusBarAndTitle(){
        setTitleText(R.string.title_report);
        StatusBarUtil.setStatusBarColor(this,
                ContextCompat.getColor(this,
                        R.color.bgColor),true);
    }

    // ================================================ 回答展示 ======================================================
    @Override
    public void showAnswers(List<QuestionAnswerBean> answers) {
        // Only the first answer is shown and any further answers are ignored. On null or an empty
        // list, the teacher and content views stay as the layout left them.
        if (answers == null || answers.isEmpty()) return;
        QuestionAnswerBean answerBean = answers.get(0);
        ImageLoaderHolder.getInstance().displayDefault(this,mTeacherAvatarImg,answerBean.avatar);
        mTeacherNameTxt.setText(answerBean.nickname);
        mTeacherBriefTxt.setText(answerBean.brief);
        mReportContentTxt.setText(answerBean.content);
    }

    @Override
    public void showEmptyState() {
        // Only the answer block is swapped out; the report header and profile rows stay visible.
        mAnswerContentLayout.setVisibility(View.GONE);
        mReportEmptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showErrorToast() {
        // Hiding the whole scroll view leaves the loading view's error text as the only content on
        // the page.
        mScrollView.setVisibility(View.GONE);
        mLoadingView.setEmptyText(getString(R.string.error_msg_cannot_load));
        mLoadingView.showEmpty();
    }

    // ================================================== 报告展示 ====================================================
    @Override
    public void showReportDetail(ReportDetailBean reportDetailBean) {
        if (reportDetailBean == null) return;
        // These three calls reset visibility: they undo an earlier showErrorToast and show the
        // answer block again. A showEmptyState call has effect only if it comes after this method.
        mScrollView.setVisibility(View.VISIBLE);
        mAnswerContentLayout.setVisibility(View.VISIBLE);
        mReportEmptyLayout.setVisibility(View.GONE);
        // The report's content field is shown as the title.
        mReportTitleTxt.setText(reportDetailBean.content);
        // A blank remark hides the remark line; otherwise the remark text is set.
        if (StringUtils.isBlank(reportDetailBean.remark)){
            mReportRemarkTxt.setVisibility(View.GONE);
        }else {
            mReportRemarkTxt.setText(reportDetailBean.remark);
        }

        List<FortuneNetBean> kins = reportDetailBean.kins;
        // With no kins, the profile rows keep their layout visibility and the method ends here.
        if (kins == null || kins.isEmpty()) return;
        for (int i = 0; i < reportDetailBean.kins.size(); i++) {
            // Only as many rows are filled as there are bound layouts. For example, three kins
            // fill rows 0 and 1, and the third is skipped.
            if (i<mProfileLayoutArray.size()){
                mProfileLayoutArray.get(i).setVisibility(View.VISIBLE);
                mUsernameTxtArray.get(i).setText(reportDetailBean.kins.get(i).real_name);
                mBirthdayTxtArray.get(i).setText(reportDetailBean.kins.get(i).getUserBirthday());
            }
        }

    }
    // ======================================== MVP 相关 ============================================
    @Override
    protected Class<ReportDetailPresenter> getPresenterClass() {
        // The base activity uses this class to create the presenter.
        return ReportDetailPresenter.class;
    }

    @Override
    protected Class<QuestionDetailView> getModelClass() {
        return QuestionDetailView.class;
    }

    /**
     * 点击跳转聊天咨询页面
     */
    @OnClick(R.id.tv_question_deep_chat)
    void onDeepChatClick(){
        // The click is logged before the page hands the URL to ViewUtils.
        AdEventLogger.logEvent("click",-9008L,69);
        ViewUtils.handleUrl(this,FortuneManager.getMiniProgramUrl());
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back behaviour is decided entirely by
        // checkIs2MainAct.
        checkIs2MainAct();
    }
}
