/*
 * Floating card that presents one AdDexBean as an icon, a title and a description, and stays
 * hidden until setFloatAd supplies an ad. When an ad arrives, the description widens through a
 * delayed ValueAnimator. A tap on the card hands the stored ad to the ETADLayout launcher, and the
 * close image hides the card. setAdEventMD forwards the ad id and a position to that same
 * launcher. mAd is shared by these paths, so the card tap and setAdEventMD do nothing until an ad
 * has been set.
 */
package cn.zenrilia.calendar.google.module.mine.component.widget;

import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AdDexBean;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

public class QuestionFloatView extends FrameLayout {

    @BindView(R.id.ad_float_question_layout)
    ETADLayout mFloatAdLayout;
    @BindView(R.id.float_question_user_img)
    RoundedImageView mQuestionUserImg;
    @BindView(R.id.float_question_title)
    TextView mQuestionTitleTxt;
    @BindView(R.id.float_question_desc)
    TextView mQuestionDescTxt;

    private Context mContext;
    private AdDexBean mAd;
    /**
     * Set after the first animation and never cleared, so only the first setFloatAd on a view
     * animates, and later ads keep the final width.
     */
    private boolean mHasAnimated;

    public QuestionFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QuestionFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        mContext = context;
        View view = LayoutInflater.from(context).inflate(2131493870, this, true);
        ButterKnife.bind(this,view);
        // Starts hidden so that nothing shows before an ad is set.
        setVisibility(GONE);
    }

    /**
     * Writes each animated value as the width and re-applies the params, so every frame triggers a
     * new layout of the description.
     */
    private void updateDescWidth(ViewGroup.LayoutParams params, ValueAnimator valueAnimator) {
        int animatedValue = (int) valueAnimator.getAnimatedValue();
        params.width = animatedValue;
        mQuestionDescTxt.setLayoutParams(params);
    }

    private void animateDescWidth(){
        if (mHasAnimated){
            return;
        }
        // Resets the width to the start dimension first, so the text does not show at its XML
        // width during the start delay.
        ViewGroup.LayoutParams params = mQuestionDescTxt.getLayoutParams();
        params.width = mContext.getResources().getDimensionPixelSize(2131165455);
        mQuestionDescTxt.setLayoutParams(params);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(mContext.getResources().getDimensionPixelSize(2131165455),
                mContext.getResources().getDimensionPixelSize(2131165370));
        valueAnimator.addUpdateListener(animation -> {
            updateDescWidth(params, animation);
        });
        valueAnimator.setDuration(600);
        valueAnimator.setStartDelay(500);
        // Posting queues the start on the view's message queue; with the 500 ms delay and 600 ms
        // duration, the widening ends about 1.1 s after the posted start runs.
        mQuestionDescTxt.post(valueAnimator::start);
        mHasAnimated = true;
    }

    @OnClick({R.id.ad_layout_float, R.id.question_close_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.question_close_img:
                // Closing only hides the card; mAd is kept, and a later setFloatAd shows the card
                // again.
                setVisibility(GONE);
                break;
            case R.id.ad_layout_float:
                if (mAd != null && mFloatAdLayout != null){
                    mFloatAdLayout.launch(mAd);
                }
                break;
        }
    }

    /**
     * Passes the current ad's id and the caller's position to the launcher; a call made before any
     * setFloatAd is ignored, so call it after the ad is set.
     */
    public void setAdEventMD(int pos){
        if (mAd != null && mFloatAdLayout != null){
            mFloatAdLayout.setAdBase(mAd.id, pos, 0);
        }
    }

    public void setFloatAd(AdDexBean ad){
        if (ad != null){
            mAd = ad;
            setVisibility(VISIBLE);
            // A blank icon URL leaves whatever image the view already shows.
            if (!StringUtils.isBlank(ad.iconUrl)){
                ImageLoaderHolder.getInstance().displayDefault(mContext, mQuestionUserImg, ad.iconUrl);
            }
            mQuestionTitleTxt.setText(ad.title);
            mQuestionDescTxt.setText(ad.desc);
            animateDescWidth();
        }else{
            setVisibility(GONE);
        }
    }


}
