/*
 * Shows a featured quick question with two list shortcuts, and turns taps on them into screen
 * launches plus click reports. The constructor inflates the layout into this frame, binds the
 * three cards and the text, and gives each card its own content id. setFortuneQuickQuestion
 * supplies the featured question. Its spot id then decides whether the question card opens that
 * question's detail or falls back to the hot-question list.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import app.support.StringUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.fortune.FortuneQuick;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.component.widget.ETADCardView;
import cn.zenrilia.calendar.google.module.fortune.ui.HotQuestionDetailActivity;
import cn.zenrilia.calendar.google.module.fortune.ui.HotQuestionListActivity;

public class FortuneQuickView extends FrameLayout {
    private Context context;

    @BindView(R.id.fortune_quick_txt)TextView mFortuneQuickTxt;
    @BindView(R.id.fortune_quick_question_layout)ETADCardView mFortuneQuickQuestionLayout;
    @BindView(R.id.fortune_quick_hot_layout)ETADCardView mFortuneQuickHotLayout;
    @BindView(R.id.fortune_quick_all_layout)ETADCardView mFortuneQuickAllLayout;

    /**
     * Null until setFortuneQuickQuestion receives a non-null question. While it is blank, the
     * question card opens the list instead of a detail page.
     */
    private String spotId;

    public FortuneQuickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FortuneQuickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_fortune_quick, this, true);
        // Binding must come before the setContentInfo calls below, which dereference the bound
        // card fields.
        ButterKnife.bind(this, view);

        mFortuneQuickQuestionLayout.setContentInfo(-1060L, 69, 0);
        mFortuneQuickHotLayout.setContentInfo(-1061L, 69, 0);
        mFortuneQuickAllLayout.setContentInfo(-1063L, 69, 0);
    }

    @OnClick({R.id.fortune_quick_all_layout, R.id.fortune_quick_hot_layout, R.id.fortune_quick_question_layout})
    public void onViewClicked(View view) {
        // The three cards share one handler. Each case checks its field for null because unbind
        // clears those fields, so a late tap does nothing instead of throwing.
        switch (view.getId()) {
            case R.id.fortune_quick_question_layout:
                if(mFortuneQuickQuestionLayout != null) {
                    // Example: a spot id of null or "" opens HotQuestionListActivity with 0, the
                    // same as the hot card does. Any other value opens the detail screen for that
                    // id.
                    if (!StringUtils.isBlank(spotId)) {
                        HotQuestionDetailActivity.start(context, spotId);
                    } else {
                        HotQuestionListActivity.start(context, 0);
                    }
                    mFortuneQuickQuestionLayout.reportClick();
                }
                break;
            case R.id.fortune_quick_hot_layout:
                if(mFortuneQuickHotLayout != null) {
                    HotQuestionListActivity.start(context, 0);
                    mFortuneQuickHotLayout.reportClick();
                }
                break;
            case R.id.fortune_quick_all_layout:
                if(mFortuneQuickAllLayout != null) {
                    // The all card differs from the hot card only in passing 1 instead of 0 to the
                    // list screen.
                    HotQuestionListActivity.start(context, 1);
                    mFortuneQuickAllLayout.reportClick();
                }
                break;
        }
    }

    public void setFortuneQuickQuestion(FortuneQuick quickQuestion) {
        // A null question is ignored, so the earlier spot id, text and card info stay in place.
        if(quickQuestion == null)
            return;
        spotId = quickQuestion.spot_id;
        mFortuneQuickTxt.setText(quickQuestion.content);
        // Re-sets the question card's info with the same content id used in the constructor, now
        // carrying the spot id as an "ID" JSON entry.
        mFortuneQuickQuestionLayout.setCardInfo(-1060L,
                69, 0, AdEventLogger.toJsonString("ID", spotId));
    }
}
