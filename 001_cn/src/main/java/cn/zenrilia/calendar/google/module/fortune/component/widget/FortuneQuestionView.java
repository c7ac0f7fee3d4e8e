/*
 * Shows the fortune question card: a master avatar, a question count, a list of questions, and
 * buttons to start asking or see more. setOnQuestionClickListener and setYunShiEnable must be
 * called before setQuestionInfo to take effect. setQuestionInfo fills the title, avatar and list,
 * and marks that data has arrived. showDisabledState switches to a prompt look and sets a flag
 * that later calls respect: the count and avatar stay hidden, and the start button goes to the
 * listener.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import cn.zenrilia.calendar.google.R;

import app.image.glide.ImageLoader;
import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.bean.net.fortune.FortuneSpot;
import cn.zenrilia.calendar.google.bean.net.fortune.QuestionConfig;
import cn.zenrilia.calendar.google.bean.net.fortune.QuestionMainBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.fortune.FortuneManager;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.module.fortune.ui.FortuneAddProfileActivity;
import cn.zenrilia.calendar.google.module.fortune.ui.QuestionAskActivity;
import cn.zenrilia.calendar.google.module.fortune.ui.QuestionListActivity;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import java.util.List;

/**
 * 描述：星运屋的问问运势View
 */
public class FortuneQuestionView extends ETADLayout
{

    @BindView(R.id.fortune_config_img_layout)
    FrameLayout mFortuneConfigImgLayout;
    @BindView(R.id.fortune_config_img)
    RoundedImageView mFortuneConfigImg;
    @BindView(R.id.fortune_question_num_txt)
    TextView mFortuneQuesNumTxt;
    @BindView(R.id.fortune_album_view)
    FortuneAlbumView mFortuneAlbumView;
    @BindView(R.id.fortune_question_info_layout)
    ConstraintLayout mFortuneQuesInfoLayout;
    @BindView(R.id.fortune_more_txt)
    TextView mFortuneQuesTxt;
    @BindView(R.id.fortune_question_layout)
    View mFortuneQuesLayout;
    @BindView(R.id.fortune_category_title)
    TextView mFortuneTitleTxt;
    @BindView(R.id.fortune_start_question_layout)
    View mFortuneStartQuesLayout;
    @BindView(R.id.fortune_start_question_txt)
    TextView mFortuneStartQuesTxt;
    private OnQuestionClickListener listener;

    private Context context;
    /**
     * 表示是否获取到数据
     */
    private boolean hasInfo;
    /**
     * 是否没填完星座信息
     */
    private boolean disabled;

    /**
     * Read only when setQuestionInfo runs: true picks hot_spots and false picks legal_spots.
     */
    private boolean useHotSpots; // 是否使用热点问题


    public FortuneQuestionView(Context context)
    {
        super(context);
        initView(context);
    }

    public FortuneQuestionView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public FortuneQuestionView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context)
    {
        this.context = context;
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(2131493544, this, true));

        // 公共参数
        setAdBase(-1017L, 69, 0);
    }

    /**
     * 设置配置数据
     */
    private void setQuestionConfigInfo(final QuestionConfig questionConfig)
    {

        // The avatar area is hidden for a null config, the disabled state or a blank avatar URL;
        // otherwise the image is requested and the area is shown.
        if (questionConfig == null || disabled)
        {
            mFortuneConfigImgLayout.setVisibility(GONE);
        } else
        {

            if (StringUtils.isBlank(questionConfig.master_avatar))
            {
                mFortuneConfigImgLayout.setVisibility(GONE);
            } else
            {
                ImageLoaderHolder.getInstance().displayAuto(context, mFortuneConfigImg, questionConfig.master_avatar, new ImageLoader.LoadOptions(2131232466, 2131232466));
                mFortuneConfigImgLayout.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 设置热门问题列表
     */
    private void setupHotQuestion(List<FortuneSpot> spots)
    {

        // The list is passed on even when null, as reset does. The listener is handed on only if
        // one is already set, so a listener registered later does not reach the album view.
        mFortuneAlbumView.setQuestions(spots);
        if (listener != null)
        {
            mFortuneAlbumView.setQuestionClickListener(listener);
        }
    }

    /**
     * 设置问问运势的点击监听
     */
    public void setOnQuestionClickListener(OnQuestionClickListener listener)
    {
        this.listener = listener;
    }

    /**
     * 设置问问数量显示
     */
    public void setQuestionCount(int questionCount)
    {

        mFortuneQuesNumTxt.setText(String.valueOf(questionCount));
        // The number text is always set, but it is shown only for a positive count outside the
        // disabled state; a later showDisabledState hides it again.
        mFortuneQuesNumTxt.setVisibility(questionCount > 0 && !disabled ? VISIBLE : GONE);
    }

    /**
     * 恢复最初的默认显示
     */
    public void reset()
    {
        // hasInfo becomes true on the first non-null setQuestionInfo and is never cleared, so once
        // data has arrived this does nothing.
        if (!hasInfo)
        {
            setQuestionConfigInfo(null);
            setupHotQuestion(null);
            setVisibility(VISIBLE);
        }
    }

    /**
     * 没有填过需求资料的，重新显示提示方式
     */
    public void showDisabledState()
    {
        // Nothing sets the flag back to false. From here on, setQuestionInfo keeps the disabled
        // title and the avatar stays hidden.
        disabled = true;
        mFortuneQuesNumTxt.setVisibility(GONE);
        mFortuneQuesTxt.setVisibility(GONE);
        mFortuneConfigImgLayout.setVisibility(GONE);
        mFortuneTitleTxt.setText(context.getResources().getString(2131757006));

        mFortuneQuesLayout.setBackground(null);
        mFortuneQuesLayout.setPadding(0, 0, 0, 0);
        mFortuneQuesInfoLayout.setPadding(0, 0, 0, 0);
        mFortuneStartQuesLayout.setBackgroundResource(2131232824);
        mFortuneStartQuesTxt.setText(context.getResources().getString(2131755618));
        mFortuneStartQuesTxt.setTextColor(ContextCompat.getColor(context, 2131100034));

        try
        {
            // The cast assumes the start layout sits in a ConstraintLayout. Any failure is printed
            // and leaves the margins as they were, after all the changes above have been applied.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mFortuneStartQuesLayout.getLayoutParams();
            int margin = ViewUtils.dip2px(context, 14f);
            layoutParams.setMarginStart(margin);
            layoutParams.setMarginEnd(margin);
            mFortuneStartQuesLayout.setLayoutParams(layoutParams);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    @OnClick({R.id.fortune_more_txt, R.id.fortune_start_question_layout})
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.fortune_start_question_layout:
                // In the disabled state the start button only calls the listener with an empty
                // string and logs nothing. Otherwise it opens the profile page, passing the ask
                // screen's class name, when there is no current user, and it logs a click.
                if (disabled)
                {
                    if (listener != null)
                    {
                        listener.onQuestionClick("");
                    }
                } else
                {
                    if (new FortuneManager().getCurrentUser() == null)
                    {
                        FortuneAddProfileActivity.startToPage(context, QuestionAskActivity.class.getName());
                    } else
                    {
                        QuestionAskActivity.start(context);
                    }

                    AdEventLogger.logEvent("click", -1005L, 69);
                }
                break;
            case R.id.fortune_more_txt:
                // Works the same way for the question list but does not check the disabled flag;
                // showDisabledState hides this text instead.
                if (new FortuneManager().getCurrentUser() == null)
                {
                    FortuneAddProfileActivity.startToPage(context, QuestionListActivity.class.getName());
                } else
                {
                    context.startActivity(new Intent(context, QuestionListActivity.class));
                }
                AdEventLogger.logEvent("click", -1018L, 69);
                break;
        }
    }

    public void setQuestionInfo(QuestionMainBean questionInfo)
    {
        // Null data hides the whole card. Otherwise the heading replaces the title only when it is
        // non-blank and the card is not disabled, and the config and the chosen list are applied.
        if (questionInfo == null)
        {
            setVisibility(GONE);
        } else
        {
            if (!StringUtils.isBlank(questionInfo.heading) && !disabled)
            {
                mFortuneTitleTxt.setText(questionInfo.heading);
            }
            setQuestionConfigInfo(questionInfo.config);
            setupHotQuestion(useHotSpots ? questionInfo.hot_spots : questionInfo.legal_spots);
            setVisibility(VISIBLE);
            hasInfo = true;
        }
    }

    /**
     * 是否使用热点问题的提问列表
     */
    public void setYunShiEnable(boolean enable)
    {
        this.useHotSpots = enable;
    }


    /**
     * The disabled start button calls it with an empty string; setupHotQuestion also hands it to
     * FortuneAlbumView.
     */
    public interface OnQuestionClickListener
    {
        void onQuestionClick(String questionContent);
    }
}
