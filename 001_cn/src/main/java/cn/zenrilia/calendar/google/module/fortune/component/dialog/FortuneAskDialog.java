/*
 * A dialog that invites the user to ask a fortune question. The constructor sets up a transparent,
 * dimmed window, inflates the layout, binds the views and fills the subtitle from the cached
 * overview. setQuestionTitle must be called before show(), because onAttachedToWindow applies it.
 * Confirm opens the ask screen, or opens profile creation first when there is no current user.
 */
package cn.zenrilia.calendar.google.module.fortune.component.dialog;

import app.support.StringUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.fortune.QuestionConfig;
import cn.zenrilia.calendar.google.bean.net.fortune.QuestionMainBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.component.widget.WidthScaledDialog;
import cn.zenrilia.calendar.google.fortune.FortuneManager;
import cn.zenrilia.calendar.google.module.fortune.ui.FortuneAddProfileActivity;
import cn.zenrilia.calendar.google.module.fortune.ui.QuestionAskActivity;

public class FortuneAskDialog extends WidthScaledDialog {

    @BindView(R.id.tv_dialog_title)
    TextView mTitleTxt;
    @BindView(R.id.tv_dialog_subtitle)
    TextView mSubTitleTxt;
    @BindView(R.id.iv_question)
    ImageView mQuestionImg;
    @BindView(R.id.tv_dialog_confirm_btn)
    TextView mConfirmBtn;

    private String questionTitle;

    public FortuneAskDialog(Context context) {
        super(context);
        // This must run before setContentView, because a window feature can only be requested
        // before content is added.
        setupWindow();
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.default_dialog_window_animation);
        }
        // Stored here because onConfirmClick starts activities with it.
        this.context = context;
        setContentView(R.layout.dialog_fortune_ask);
        // Binding must come after setContentView, since it looks the views up in the inflated
        // layout.
        ButterKnife.bind(this);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        fillSubtitle();
    }

    private void setupWindow() {
        Window window = getWindow();
        if(null != window) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    private void fillSubtitle(){
        // If the cached overview or its config is null, the layout's own subtitle text stays.
        QuestionMainBean overview = FortuneManager.getCachedOverview();
        if(null != overview){
            QuestionConfig config = overview.config;
            if(null != config){
                mSubTitleTxt.setText(config.consult_desc);
            }
        }
    }

    public FortuneAskDialog setQuestionTitle(String title){
        this.questionTitle = title;
        return this;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // This runs on every attach: the subtitle is hidden and the image shown no matter what
        // fillSubtitle set, and the title is forced to 24sp.
        mSubTitleTxt.setVisibility(View.GONE);
        mQuestionImg.setVisibility(View.VISIBLE);
        mTitleTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

        // A blank or null title keeps the layout's default title.
        if(!StringUtils.isBlank(questionTitle)){
            mTitleTxt.setText(questionTitle);
        }
    }

    @OnClick
    public void onCancelClick(View view) {
        dismiss();
    }

    @OnClick
    public void onConfirmClick(View view) {
        if (new FortuneManager().getCurrentUser() != null) {
            QuestionAskActivity.start(context);
        } else {
            // The ask page's class name is passed as the target page for the profile screen.
            FortuneAddProfileActivity.startToPage(context, QuestionAskActivity.class.getName());
        }
        dismiss();
        // Logged after dismiss on every confirm, whichever page was opened.
        AdEventLogger.logEventDetailed("click", -1011L,69, 0,"","");
    }
}
