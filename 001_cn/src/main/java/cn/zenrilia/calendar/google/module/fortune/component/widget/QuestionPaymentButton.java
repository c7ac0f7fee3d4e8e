/*
 * Shows an ask-a-question button whose labels reflect how the question is paid: an unlimited
 * promotion, fortune tickets, or coins priced by the current FortuneConcern. loadConcern picks the
 * mode. When FortuneManager reports the promotion window open, it shows the promotion labels.
 * Otherwise loadQuestionPayment asks FortuneQuestionPresenter for payment rights, and
 * bindPaymentBean chooses tickets or coins from the returned bean. mPayWithTickets, mQuestionBean
 * and mConcern form the shared state that onAskNowClick hands to the registered
 * OnQuestionAskListener.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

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
import cn.zenrilia.calendar.google.bean.net.fortune.FortuneConcern;
import cn.zenrilia.calendar.google.bean.net.fortune.QuestionPaymentBean;
import cn.zenrilia.calendar.google.common.util.FontProvider;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.core.fortune.FortuneManager;
import cn.zenrilia.calendar.google.fortune.FortuneQuestionPresenter;
import cn.zenrilia.calendar.google.module.pgc.component.widget.CompoundTextView;

public class QuestionPaymentButton extends FrameLayout {
    @BindView(R.id.ask_title_txt)
    TextView mAskTitleTxt;
    @BindView(R.id.fortune_coin_txt)
    TextView mFortuneCoinTxt;
    @BindView(R.id.ask_subtitle_counter)
    CompoundTextView mAskSubtitleTxt;
    @BindView(R.id.fortune_ask_now_btn)
    TextView mAskNowBtn;

    private final Context mContext;
    /**
     * Created once in the constructor and reused for every payment-rights request.
     */
    private final FortuneQuestionPresenter mPaymentPresenter;
    private OnQuestionAskListener mAskListener;

    private FortuneConcern mConcern;
    private QuestionPaymentBean mQuestionBean;

    /**
     * True in promotion and ticket modes, false in coin mode. It is passed to the listener and
     * also stops setQuestionConcern from overwriting the title.
     */
    private boolean mPayWithTickets;
    /**
     * Result of the promotion check in the last loadConcern; while true, loadQuestionPayment
     * returns without making a request.
     */
    private boolean mIsVip;

    public QuestionPaymentButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuestionPaymentButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.component_question_payment_button, this, true);
        ButterKnife.bind(this, view);

        mPaymentPresenter = new FortuneQuestionPresenter();
    }

    private void bindPaymentBean(QuestionPaymentBean paymentBean) {
        // A null bean returns before any state changes, so the previous mode and labels remain.
        if (paymentBean == null)
            return;
        mQuestionBean = paymentBean;

        // Passes 0 where loadConcern passes the diamond drawable, so ticket and coin modes do not
        // carry over the promotion setting.
        mAskSubtitleTxt.setDrawableLeft(0);

        // Any positive ticket count selects ticket mode; for example, 2 tickets puts the count 2
        // into the subtitle string. Zero or less falls through to coin mode.
        if (mQuestionBean.fortune_tickets > 0) {
            mPayWithTickets = true;
            mAskTitleTxt.setText(mContext.getString(R.string.experience_promotion_ask_question));
            mFortuneCoinTxt.setVisibility(GONE);
            mAskSubtitleTxt.setVisibility(VISIBLE);
            mAskSubtitleTxt.setText(mContext.getString(R.string.fortune_question_tickets, paymentBean.fortune_tickets));
        } else {
            // Without a concern, the coin-mode title keeps its previous text until
            // setQuestionConcern supplies a price.
            if (mConcern != null) {
                mAskTitleTxt.setText(String.valueOf(mConcern.pay_coin));
                mAskTitleTxt.setTypeface(FontProvider.getDinAlternateBoldNewest(mContext));
                // setTextSize(float) uses sp units, so this is 21 sp.
                mAskTitleTxt.setTextSize(21f);
            }
            mPayWithTickets = false;
            mFortuneCoinTxt.setVisibility(VISIBLE);
            mAskSubtitleTxt.setVisibility(GONE);
        }
    }

    public void loadConcern(FortuneConcern concern) {
        this.mConcern = concern;
        // Rechecked on every call, so refreshConcern picks up a promotion window that opened or
        // closed since the last load.
        mIsVip = FortuneManager.getInstance().isPromotionWindowOpen();
        if (mIsVip) {
            mPayWithTickets = true;
            mAskTitleTxt.setText(mContext.getString(R.string.experience_promotion_ask_question_unlimited));
            mFortuneCoinTxt.setVisibility(GONE);
            mAskSubtitleTxt.setVisibility(VISIBLE);
            mAskSubtitleTxt.setText(mContext.getString(R.string.experience_promotion_durtion));
            mAskSubtitleTxt.setDrawableLeft(R.drawable.ic_vip_diamond);
        } else {
            loadQuestionPayment();
        }
    }

    /**
     * Reloads with the stored concern, repeating the promotion check and, when needed, the payment
     * request.
     */
    public void refreshConcern(){
        loadConcern(mConcern);
    }

    public void loadQuestionPayment() {
        // Promotion mode needs no payment rights, so no request is made.
        if(mIsVip) {
            return;
        }
        mPaymentPresenter.loadPaymentRights(new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object typeToken) {
                QuestionPaymentBean bean = (QuestionPaymentBean) typeToken;
                bindPaymentBean(bean);
            }
        });
    }

    @OnClick(R.id.ask_now_layout)
    void onAskNowClick() {
        // Without a listener, the tap does nothing. With one, the listener gets the current mode,
        // the last bound payment bean (null until a non-null bean has been bound) and the concern.
        if (mAskListener != null) {
            mAskListener.onAskClick(mPayWithTickets, mQuestionBean, mConcern);
        }
    }

    public void setOnQuestionAskListener(OnQuestionAskListener listener) {
        mAskListener = listener;
    }

    public void setQuestionConcern(FortuneConcern concern) {
        this.mConcern = concern;

        // In ticket or promotion mode the title shows non-price text, so only the stored concern
        // is updated.
        if (mPayWithTickets)
            return;

        // A null concern is stored but leaves the current title unchanged.
        if (concern != null) {
            mAskTitleTxt.setText(String.valueOf(concern.pay_coin));
        }
    }

    public interface OnQuestionAskListener {
        void onAskClick(boolean payWithTickets, QuestionPaymentBean paymentBean, FortuneConcern concern);
    }
}
