/*
 * Shows a one-line guidance question at the bottom of a host FrameLayout, then lets it drift
 * upward and fade out. loadAndShow records the page name and asks QuestionManager for a random
 * question. When one arrives, showLight sets the text, attaches this view, stores today's date and
 * a shown-count in AppSettings, then posts the fly animation and a click handler. A click opens
 * one of three question screens, chosen by a stored setting.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import app.core.log.Logger;
import app.support.DateUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.bean.net.fortune.QuestionItemBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.common.AppSettings;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.fortune.guide.QuestionManager;
import cn.zenrilia.calendar.google.module.fortune.ui.AllQuestionListActivity;
import cn.zenrilia.calendar.google.module.fortune.ui.HotQuestionListActivity;
import cn.zenrilia.calendar.google.module.fortune.ui.QuestionAskActivity;
import cn.zenrilia.calendar.google.R;

/**
 * 描述：指引灵光，飞到目标位置
 */
public class FortuneLightFlyView extends FrameLayout
{

    @BindView(R.id.id_life_weather_desc)
    TextView mLightTxt;
    private Context context;
    /**
     * Sent as the "page" argument of the view and click events; it keeps this default unless
     * loadAndShow supplies a name.
     */
    private String pageName = "calender";

    public FortuneLightFlyView(Context context)
    {
        this(context, null);
    }

    public FortuneLightFlyView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public FortuneLightFlyView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(2131493546, this, true));
    }

    /**
     * 开始播放飞入动画
     *
     * @param listener 结束时的回调
     */
    private void playFlyAnimation(final OnFlyEndListener listener)
    {

        // Both bounds come from StoragePaths.maxCount. With maxCount 1000, maxFlySize is 600,
        // minFlySize is 900 and height is 300, so the view rises 900 px, stays opaque up to 600
        // and fades over the last 300.
        final int maxFlySize = (int) ((float) StoragePaths.maxCount * 0.6F);

        final int minFlySize = (int) ((float) StoragePaths.maxCount * 0.9F);

        final int height = minFlySize - maxFlySize;

        ValueAnimator flyAnimator = ValueAnimator.ofInt(0, minFlySize);
        flyAnimator.addUpdateListener(animation -> onFlyUpdate(maxFlySize, height, animation));
        flyAnimator.addListener(new AnimatorListenerAdapter()
        {

            @Override
            public void onAnimationEnd(Animator animation)
            {
                if (listener != null)
                {
                    listener.onFlyEnd();
                }
            }

        });
        flyAnimator.setDuration(10000);
        flyAnimator.setStartDelay(500);
        flyAnimator.start();

        AdEventLogger.logEventWithArgs("view", -1101L, 70, AdEventLogger.toJsonString("page", pageName));
    }

    /**
     * 显示指引灵光文案，并开始飞入动画
     *
     * @param frameLayout 帧布局对象
     */
    private void showLight(final FrameLayout frameLayout, final QuestionItemBean currQuestionBean, final OnFlyEndListener listener)
    {
        try
        {
            // A null question leaves the container untouched: nothing is added, no setting changes
            // and no animation runs.
            if (currQuestionBean != null)
            {
                String spotId = currQuestionBean.spot_id;
                mLightTxt.setText(currQuestionBean.content);
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.bottomMargin = context.getResources().getDimensionPixelSize(2131165503);

                frameLayout.addView(this, layoutParams);
                frameLayout.setVisibility(VISIBLE);

                AppSettings.getInstance(ApplicationManager.appContext).putStringValue("fortune_light_config_date", DateUtils.getToday());

                // 记录今日已经显示的条数
                int todayShowCount = AppSettings.getInstance(ApplicationManager.appContext).getIntByKey("fortune_guide_today_show", 0);
                todayShowCount++;
                AppSettings.getInstance(ApplicationManager.appContext).setIntByKey("fortune_guide_today_show", todayShowCount);

                // Posting defers the animation to a later pass of the message queue, after the
                // view has been added to the container.
                post(() -> startFlyAnimation(listener));

                FortuneLightFlyView.this.setOnClickListener(view -> onLightClicked(currQuestionBean, view));
            }
        } catch (Exception e)
        {
            Logger.e(e.getMessage());
        }

    }

    /**
     * 开始指引灵光飞入动画
     */
    private void startFlyAnimation(final OnFlyEndListener listener)
    {
        playFlyAnimation(listener);
    }

    /**
     * 飞入动画结束之后的文字点击
     */
    private void onLightClicked(QuestionItemBean currQuestionBean, View view)
    {
        if (context == null)
        {
            return;
        }

        // The stored setting picks the target: 0 opens the hot question list, 1 opens the ask
        // screen prefilled with this question's text, and 2 opens the full question list. Any
        // other value opens nothing, yet the click event is still logged.
        int locationId = AppSettings.getInstance(context).getIntByKey("fortune_guide_view_jump", 0);

        if (0 == locationId)
        {
            HotQuestionListActivity.start(context, 0);
        } else if (1 == locationId)
        {
            QuestionAskActivity.start(context, currQuestionBean.content);
        } else if (2 == locationId)
        {
            Intent intent = new Intent(context, AllQuestionListActivity.class);
            context.startActivity(intent);
        }

        AdEventLogger.logEventWithArgs("click", -1101L, 70, AdEventLogger.toJsonString("page", pageName));
    }

    /**
     * 飞入动画，更新位置和透明度的过程
     */
    private void onFlyUpdate(int maxFlySize, int height, ValueAnimator animation)
    {
        // Each frame moves the view up by the animated value and right by a tenth of it; with the
        // numbers above, a value of 750 shifts it 75 px right.
        int anim = (int) animation.getAnimatedValue();
        this.setTranslationY(-anim);
        this.setTranslationX((float) (anim * 0.1));

        // Alpha falls linearly once the value passes maxFlySize: at 750 it is 1 - 150/300 = 0.5,
        // and at 900 it reaches 0.
        if (anim > maxFlySize)
        {
            this.setAlpha(1.0f - ((float) (anim - maxFlySize)) * 1.0F / height);
        }
    }

    /**
     * 请求灵光的内容，并追加到帧布局中显示
     *
     * @param frameLayout:父类容器
     * @param pageName:所在的界面名称
     * @param listener:动画结束监听
     */
    public void loadAndShow(FrameLayout frameLayout, final String pageName, final OnFlyEndListener listener)
    {
        this.pageName = pageName;

        // The question arrives through the onError callback of the no-op listener, and its data is
        // cast to QuestionItemBean. Null data or a null container shows nothing.
        QuestionManager.getInstance().loadRandomQuestion(new BaseCallbacks.NoOpListener()
        {

            @Override
            public void onError(Object data)
            {
                if (data != null && frameLayout != null)
                {
                    QuestionItemBean itemBean = (QuestionItemBean) data;
                    showLight(frameLayout, itemBean, listener);
                }
            }

        });
    }

    /**
     * 动画结束的回调
     */
    public interface OnFlyEndListener
    {
        void onFlyEnd();
    }

}
