/*
 * Shows a card of up to three hot questions. Each row has an image, a title, a description, a
 * customer count and a favor rate, and the card also has a change button and a link to the full
 * question list. Views are wired through CalendarQuestionCard_ViewBinding during construction, and
 * colors from StoragePaths are applied after that. Pressing the change layout asks
 * QuestionRepository for a batch, passing lastSpotId. bindQuestions then fills the rows and
 * updates lastSpotId for the next press. Tapping a row opens HotQuestionDetailActivity for that
 * row's spot id, and setBindQuestionData collapses and hides the card.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.calendarcard;

import cn.zenrilia.calendar.google.R;

import app.core.log.Logger;
import app.image.glide.ImageLoaderHolder;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.bean.net.calendar.CalendarCardBean;
import cn.zenrilia.calendar.google.bean.net.fortune.QuestionItemBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.fortune.ui.AllQuestionListActivity;
import cn.zenrilia.calendar.google.module.fortune.ui.HotQuestionDetailActivity;
import cn.zenrilia.calendar.google.fortune.QuestionRepository;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import java.util.List;

public class CalendarQuestionCard extends ETADLayout {
    private final Context context;
    private final View rootView;
    /**
     * Spot id of the item bound to the final row slot, sent with the next change request; it stays
     * 0 until a batch reaches the final slot.
     */
    private long lastSpotId;

    @BindView(R.id.comp_question_card_title_txt)
    TextView mTitleTxt;
    @BindView(R.id.comp_question_card_change_layout)
    LinearLayout mQuestionChangeLayout;
    @BindView(R.id.comp_question_card_refresh_img)
    ImageView mQuestionRefreshImg;
    @BindView(R.id.comp_question_card_change_txt)
    TextView mQuestionChangeTxt;
    /**
     * The three row containers in one, two, three order; each parallel list below uses the same
     * index, so index i in every list belongs to the same row.
     */
    @BindViews({R.id.comp_question_layout_one, R.id.comp_question_layout_two, R.id.comp_question_layout_three})
    List<ConstraintLayout> mQuestionLayoutList;
    @BindViews({R.id.item_question_img_one, R.id.item_question_img_two, R.id.item_question_img_three})
    List<RoundedImageView> mQuestionImgList;
    @BindViews({R.id.item_question_title_one, R.id.item_question_title_two, R.id.item_question_title_three})
    List<TextView> mQuestionTitleList;
    @BindViews({R.id.item_question_desc_one, R.id.item_question_desc_two, R.id.item_question_desc_three})
    List<TextView> mQuestionDescTxtList;
    @BindViews({R.id.item_question_custom_cnt_one, R.id.item_question_custom_cnt_two, R.id.item_question_custom_cnt_three})
    List<TextView> mCustomCntTxtList;
    @BindViews({R.id.item_question_favor_rate_one, R.id.item_question_favor_rate_two, R.id.item_question_favor_rate_three})
    List<TextView> mFavorRateTxtList;

    public CalendarQuestionCard(Context context) {
        this(context, null);
    }

    public CalendarQuestionCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarQuestionCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // With attachToRoot true, inflate returns this card itself, so rootView and its layout
        // params in hideCard are the card's own.
        rootView = LayoutInflater.from(context).inflate(2131493346, this, true);
        // Binding must come before any field access below, otherwise the background and color
        // calls would hit null fields.
        ButterKnife.bind(this, rootView);
        int questionBg = ContextCompat.getColor(context, 2131100066);
        // Gives the change button a shape background with the same color in each color slot and an
        // 8dp value converted to pixels for this screen's density.
        ViewUtils.setShapeBackground(mQuestionChangeLayout, 0, questionBg, questionBg, questionBg, questionBg, ViewUtils.dip2px(context, 8f));
        refreshColors();
    }

    /**
     * Collapses the card to zero height at full width and then sets it GONE; when the card has no
     * layout params yet, only visibility changes.
     */
    private void hideCard() {
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = 0;
            rootView.setLayoutParams(layoutParams);
        }
        setVisibility(View.GONE);
    }

    /**
     * Fills rows in list order and stops at the number of containers, so a batch of five fills
     * three rows, while a batch of two fills rows one and two and row three keeps its earlier
     * content. Each bound row gets a new click listener that carries its own spot id.
     */
    private void bindQuestions(List<QuestionItemBean> itemBeans) {
        for (int i = 0; i < itemBeans.size(); i++) {
            if (i >= mQuestionLayoutList.size()) {
                break;
            }
            QuestionItemBean itemBean = itemBeans.get(i);
            mQuestionLayoutList.get(i).setVisibility(VISIBLE);
            mQuestionLayoutList.get(i).setOnClickListener(new QuestionClickListener(itemBean.spot_id));
            mQuestionTitleList.get(i).setText(itemBean.content);
            mQuestionDescTxtList.get(i).setText(itemBeans.get(i).desc);
            mCustomCntTxtList.get(i).setText(context.getString(2131755323, itemBean.customer_cnt_str));
            mFavorRateTxtList.get(i).setText(context.getString(2131755324, itemBean.favor_rate_str));
            ImageLoaderHolder.getInstance().displayDefault(context, mQuestionImgList.get(i), itemBean.spot_img);
            // Only the item in the final slot updates lastSpotId; with three slots that is index
            // 2, so a batch shorter than three leaves lastSpotId unchanged.
            if (i == mQuestionLayoutList.size() - 1) {
                lastSpotId = ViewUtils.parseLong(itemBean.spot_id);
            }
        }
    }

    /**
     * Reapplies the shared theme colors from StoragePaths; it is public so callers can repaint
     * after those colors change, and the constructor calls it once.
     */
    public void refreshColors() {
        mQuestionChangeTxt.setTextColor(StoragePaths.primaryColor);
        mQuestionRefreshImg.setColorFilter(StoragePaths.secondaryColor, PorterDuff.Mode.SRC_IN);
    }

    /**
     * 查看热门提问更多空间.
     */
    @OnClick(R.id.more_question_tv)
    void onMoreQuestionClick() {
        context.startActivity(new Intent(context, AllQuestionListActivity.class));
    }

    /**
     * 换一换点击事件处理
     */
    @OnClick(R.id.comp_question_card_change_layout)
    void onQuestionChangeLayout() {
        // Logs the change click as an event before the request starts.
        AdEventLogger.logEvent("click", -9994L, 88);
        final QuestionRepository repository = new QuestionRepository();
        // A new repository is created on each click; the batch reaches the callback as an untyped
        // Object that is cast to the question list.
        repository.loadHotQuestionsLoop(lastSpotId, new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object net) {
                // A null or empty batch leaves the current rows and lastSpotId untouched.
                if (net != null) {
                    List<QuestionItemBean> itemBeans = (List<QuestionItemBean>) net;
                    if (itemBeans.isEmpty()) {
                        return;
                    }
                    bindQuestions(itemBeans);
                }
            }

            @Override
            public void onCancel(Object msg) {
                // Only String payloads are shown as a toast; any other payload is ignored.
                if (msg instanceof String) {
                    ViewUtils.showToast(context, (String) msg);
                }
            }
        });
    }

    /**
     * The card bean is not read: the card is always hidden, and any exception from changing layout
     * params is printed and logged instead of reaching the caller.
     */
    public void setBindQuestionData(CalendarCardBean cardBean) {
        try {
            hideCard();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e.getMessage());
        }
    }

    /**
     * Item点击事件.
     */
    private final class QuestionClickListener implements OnClickListener {
        /**
         * Spot id fixed when bindQuestions creates the listener; rebinding a row replaces the
         * listener rather than changing this value.
         */
        private final String spotId;

        public QuestionClickListener(String spotId) {
            this.spotId = spotId;
        }

        @Override
        public void onClick(View v) {
            // Logs the click with the spot id as the JSON argument "ID", then opens the detail
            // page for that id.
            AdEventLogger.logEventWithArgs("click", -9996L, 88, AdEventLogger.toJsonString("ID", spotId));
            HotQuestionDetailActivity.start(context, spotId);
        }
    }
}
