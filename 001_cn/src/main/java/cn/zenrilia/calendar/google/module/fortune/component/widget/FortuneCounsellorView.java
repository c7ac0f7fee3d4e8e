/*
 * Shows a consult prompt with a title, a description and a button label, filled from the cached
 * question overview when one exists and from string resources otherwise. setConsultMainData
 * replaces the texts and stores the config that the deep-chat click reads. playPulseAnimation
 * briefly pulses the button. Clicks go to the config's teacher link when one is set, else to the
 * ask screen, and are logged with the id given to setClickEventData.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import app.support.StringUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.WebViewActivity;
import cn.zenrilia.calendar.google.bean.net.fortune.QuestionConfig;
import cn.zenrilia.calendar.google.bean.net.fortune.QuestionMainBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.fortune.ui.QuestionAskActivity;
import cn.zenrilia.calendar.google.fortune.FortuneManager;

public class FortuneCounsellorView extends FrameLayout {
    @BindView(R.id.fortune_consult_btn)
    TextView mConsultBtn;

    @BindView(R.id.fortune_consult_count_txt)
    TextView mConsultCountTxt;

    @BindView(R.id.fortune_interpretation_txt)
    TextView mInterpretationTxt;

    /**
     * Stays 0 unless setClickEventData is called before a click.
     */
    private long clickEventId;
    private QuestionConfig config;

    public FortuneCounsellorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FortuneCounsellorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.fortune_layout_counsellor_view, this);
        ButterKnife.bind(view, FortuneCounsellorView.this);
        // When there is no cached overview or no config inside it, the defaults are shown and
        // config stays null, which sends clicks to the ask screen.
        QuestionMainBean config = FortuneManager.getCachedOverview();

        if (config == null || config.config == null) {
            mInterpretationTxt.setText(context.getString(R.string.fortune_deep_consult_title));
            mConsultCountTxt.setText(context.getString(R.string.fortune_deep_consult_desc));
            mConsultBtn.setText(context.getString(R.string.fortune_deep_consult_btn));
            return;
        }

        //set data
        setConsultMainData(config.config);
    }

    // Pulse animation on consult button
    private void startConsultAnimation(ScaleAnimation scaleAnimation) {
        // The button field can be null once bindings are cleared, so the delayed start checks it.
        if (mConsultBtn != null)
            mConsultBtn.startAnimation(scaleAnimation);
    }

    public void playPulseAnimation() {
        // Scales from 1.0 to 1.2 about the button's centre; 250 ms per pass with 3 reverse repeats
        // gives four passes (grow, shrink, grow, shrink), about 1000 ms, ending at normal size.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.2f,
                1.0f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(250);
        scaleAnimation.setRepeatCount(3);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        // The pulse starts 500 ms after this call.
        mConsultBtn.postDelayed(() -> startConsultAnimation(scaleAnimation), 500);
    }

    @OnClick(R.id.fortune_deep_chat_btn)
    public void onDeepChatClick(View view) {
        if (config != null && !StringUtils.isBlank(config.teacher_link)) {
            // handleUrl gets the first chance at the link; only when it returns false is the link
            // opened in the in-app web view.
            if (!ViewUtils.handleUrl(getContext(), config.teacher_link))
                WebViewActivity.openWebView(getContext(), config.teacher_link, false);
        } else {
            QuestionAskActivity.start(getContext());
        }
        AdEventLogger.logEvent("click", clickEventId, 69);
    }

    public void setClickEventData(long id) {
        clickEventId = id;
    }

    /**
     * A null config clears the stored one but leaves the current texts in place.
     */
    public void setConsultMainData(QuestionConfig config) {
        this.config = config;
        if (this.config != null) {
            mInterpretationTxt.setText(this.config.consult_title);
            mConsultCountTxt.setText(this.config.consult_desc);
            mConsultBtn.setText(this.config.consult_button);
        }
    }
}
