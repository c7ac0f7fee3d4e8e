/*
 * Shows a user's fortune card in one of two states: an empty guide state, or a content state with
 * a nickname, an overall score, three category scores and an advice line, plus an optional
 * auto-scrolling question banner. The constructor inflates the layout into this view and binds the
 * annotated fields, so every other method relies on those fields being set. setFortuneInfo and
 * showEmptyState switch between the two states and pass ad info for the state shown to the
 * inherited setAdInfo. All clicks arrive through onViewClicked, which routes on view id to
 * profile, question and detail screens; the banner arrows only act once setupQuestionBanner has
 * built the banner.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import app.core.log.Logger;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.baselib.banner.transformer.Transformer;
import cn.zenrilia.baselib.banner.WeBanner;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.FortuneResponse;
import cn.zenrilia.calendar.google.bean.net.fortune.HotQuesBean;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.util.FontProvider;
import cn.zenrilia.calendar.google.module.fortune.ui.FortuneAddProfileActivity;
import cn.zenrilia.calendar.google.module.fortune.ui.FortuneMoreIndexActivity;
import cn.zenrilia.calendar.google.module.fortune.ui.FortuneUserListActivity;
import cn.zenrilia.calendar.google.module.fortune.ui.QuestionAskActivity;
import cn.zenrilia.calendar.google.fortune.FortuneManager;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import java.util.List;

public class FortuneCardView extends ETADLayout {

    @BindView(R.id.fortune_ask_left_img)
    ImageView mFortuneAskLeftImg;
    @BindView(R.id.fortune_ask_right_img)
    ImageView mFortuneAskRightImg;
    @BindView(R.id.fortune_aq_num_txt)
    TextView mFortuneAqNumTxt;
    @BindView(R.id.fortune_banner_layout)
    FrameLayout mFortuneBannerLayout;
    @BindView(R.id.fortune_cf_num_txt)
    TextView mFortuneCfNumTxt;
    @BindView(R.id.fortune_config_img)
    RoundedImageView mFortuneConfigImg;
    @BindView(R.id.fortune_config_img_layout)
    FrameLayout mFortuneConfigImgLayout;
    @BindView(R.id.fortune_config_txt)
    TextView mFortuneConfigTxt;
    @BindView(R.id.fortune_content_layout)
    ConstraintLayout mFortuneContentLayout;
    @BindView(R.id.fortune_desc_txt)
    TextView mFortuneDescTxt;

    @BindView(R.id.fortune_empty_layout)
    ConstraintLayout mFortuneEmptyLayout;
    @BindView(R.id.fortune_guide_img)
    ImageView mFortuneGuideImg;
    @BindView(R.id.fortune_nick_txt)
    TextView mFortuneNickTxt;
    @BindView(R.id.fortune_rec_layout)
    RelativeLayout mFortuneRecLayout;

    @BindView(R.id.fortune_start_layout)
    LinearLayout mFortuneStartLayout;

    @BindView(R.id.fortune_sy_num_txt)
    TextView mFortuneSyNumTxt;

    @BindView(R.id.fortune_zh_num_txt)
    TextView mFortuneZhNumTxt;

    @BindView(R.id.fortune_detail_txt)
    TextView mFortuneDetailTxt;

    /**
     * Built afresh by each setupQuestionBanner call and null until then, so the arrow handlers
     * check it before use.
     */
    private WeBanner questionBanner;
    /**
     * Gates the content-area click that opens the detail index screen; it starts false, so that
     * click does nothing until setYunShiEnable(true).
     */
    private boolean yunShiEnabled;

    /**
     * Asked on each ask-related click whether a current user exists, which decides whether the
     * profile screen comes first.
     */
    private FortuneManager fortuneManager;
    /**
     * Kept from construction and used for string lookups and for starting every activity these
     * clicks open.
     */
    private Context context;

    public FortuneCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FortuneCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as root with attachToRoot true adds the layout's children directly to this
        // view; ButterKnife then fills the @BindView fields and click handlers from that tree.
        View view = inflater.inflate(R.layout.fortune_layout_card_view, this, true);
        ButterKnife.bind(FortuneCardView.this, view);

        fortuneManager = new FortuneManager();

        // Only the four score numbers get the bold digit face; the nickname and advice text keep
        // the layout's font.
        mFortuneZhNumTxt.setTypeface(FontProvider.getDinAlternateBold(context));
        mFortuneAqNumTxt.setTypeface(FontProvider.getDinAlternateBold(context));
        mFortuneSyNumTxt.setTypeface(FontProvider.getDinAlternateBold(context));
        mFortuneCfNumTxt.setTypeface(FontProvider.getDinAlternateBold(context));
    }

    /**
     * Without a current user, the add-profile screen opens first with the tapped question's title
     * and the ask screen's class name as the page to continue to; otherwise the ask screen opens
     * directly with that title. The model is cast to HotQuesBean, so the banner data must hold
     * only those.
     */
    private void onQuestionBannerClick(WeBanner banner, Object model, View clickedView, int position) {
        if (fortuneManager.getCurrentUser() == null) {
            FortuneAddProfileActivity.startWithQuestionAndPage(context, ((HotQuesBean) model).title, QuestionAskActivity.class.getName());
        } else {
            QuestionAskActivity.start(context, ((HotQuesBean) model).title);
        }

        AdEventLogger.logEventDetailed("click", -1004L, 69, 0, "", AdEventLogger.toJsonString("question", ((HotQuesBean) model).title));

    }

    /**
     * Replaces any earlier banner in the container with a new one that auto-plays every 5000 ms
     * with no indicator points, writes each HotQuesBean's banner title into the item layout and
     * sends taps to onQuestionBannerClick.
     */
    private void setupQuestionBanner(List<HotQuesBean> pageList) {
        mFortuneBannerLayout.removeAllViews();
        questionBanner = new WeBanner(context);
        questionBanner.setIsClipChildrenMode(false);
        questionBanner.setAutoPalyTime(5000);
        questionBanner.setPointsIsVisible(false);
        questionBanner.setAutoPlayAble(true);
        questionBanner.setVisibleAutoPlay(false);
        questionBanner.setPageTransformer(Transformer.Default);
        questionBanner.setOverScrollMode(View.OVER_SCROLL_NEVER);
        questionBanner.setIsClipChildrenMode(false);
        questionBanner.setAdapter((banner, model, itemView, pos) -> {
            // A missing text view or a model of another type is caught and only logged, leaving
            // that page's text unset.
            try {
                ((TextView) (itemView.findViewById(R.id.fortune_question_banner_txt))).setText(((HotQuesBean) (model)).getBannerTitle());
            } catch (Exception e) {
                Logger.d(e.getMessage());
            }
        });
        questionBanner.setOnItemClickListener((banner, model, clickedView, position) -> {
            onQuestionBannerClick(banner, model, clickedView, position);
        });
        questionBanner.setData(R.layout.fortune_layout_question_banner_item, pageList);
        mFortuneBannerLayout.addView(questionBanner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the guide layout, hides the content and reports the card with the guide type.
     */
    public void showEmptyState() {
        mFortuneEmptyLayout.setVisibility(View.VISIBLE);
        mFortuneContentLayout.setVisibility(View.GONE);
        setAdInfo(-1000L, 69, 0, AdEventLogger.toJsonString("type", "guide"));
    }


    @OnClick({R.id.fortune_start_layout, R.id.fortune_c_ask, R.id.fortune_nick_txt, R.id.fortune_content_layout, R.id.fortune_ask_left_img, R.id.fortune_ask_right_img})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fortune_nick_txt:
                FortuneUserListActivity.start(context);
                AdEventLogger.logEventDetailed("click", -1002L, 69, 0, "", "");
                break;
            // Besides opening the add-profile screen, this hides the guide image; nothing in this
            // view shows it again.
            case R.id.fortune_c_ask:
                FortuneAddProfileActivity.start(context);
                mFortuneGuideImg.setVisibility(View.GONE);
                AdEventLogger.logEventDetailed("click", -1001L, 69, 0, "", "");
                break;
            // Moves back one page, clamped at the first: from 3 the target is 2, and from 0 or
            // below the index is raised to 1 so the target stays 0. Auto play is then started
            // again after the manual move.
            case R.id.fortune_ask_left_img: {
                if (questionBanner != null && questionBanner.getViewPager() != null) {
                    int index = questionBanner.getViewPager().getCurrentItem();
                    index = index <= 0 ? 1 : index;
                    questionBanner.getViewPager().setCurrentItem(index - 1, true);
                    questionBanner.startAutoPlay();
                }
                break;
            }
            // Moves forward one page; a negative index is treated as 0, so the smallest target is
            // 1.
            case R.id.fortune_ask_right_img: {
                if (questionBanner != null && questionBanner.getViewPager() != null) {
                    int index = questionBanner.getViewPager().getCurrentItem();
                    index = index < 0 ? 0 : index;
                    questionBanner.getViewPager().setCurrentItem(index + 1, true);

                    questionBanner.startAutoPlay();
                }
                break;
            }
            // Same profile-first rule as the banner click, but with no question title.
            case R.id.fortune_start_layout: {
                if (fortuneManager.getCurrentUser() == null) {
                    FortuneAddProfileActivity.startToPage(context, QuestionAskActivity.class.getName());
                } else {
                    QuestionAskActivity.start(context);
                }
                AdEventLogger.logEventDetailed("click", -1005L, 69, 0, "", "");
                break;
            }
            // Opens the detail index only while enabled; otherwise the tap does nothing and no
            // event is logged.
            case R.id.fortune_content_layout:
                if (yunShiEnabled) {
                    context.startActivity(new Intent(context, FortuneMoreIndexActivity.class));
                    AdEventLogger.logEventDetailed("click", -1003L, 69, 0, "", "");
                }
                break;
        }
    }

    /**
     * A null response falls back to the empty state. Otherwise each text is set only when its
     * source object is present, so a response without loveFortune leaves that score showing
     * whatever it held before. The content state is shown even when both user and info are null.
     */
    public void setFortuneInfo(FortuneResponse response) {
        if (response == null) {
            showEmptyState();
            return;
        }

        if (response.user != null) {
            mFortuneNickTxt.setText(context.getString(R.string.fortune_card_title, response.user.username));
            mFortuneZhNumTxt.setText(String.valueOf(response.user.score));
            if (response.user.loveFortune != null) {
                mFortuneAqNumTxt.setText(String.valueOf(response.user.loveFortune.score));
            }
            if (response.user.causeFortune != null) {
                mFortuneSyNumTxt.setText(String.valueOf(response.user.causeFortune.score));
            }
            if (response.user.moneyFortune != null) {
                mFortuneCfNumTxt.setText(String.valueOf(response.user.moneyFortune.score));
            }
        }
        if (response.info != null) {
            if (response.info.luckyAdvices != null) {
                mFortuneDescTxt.setText(response.info.luckyAdvices.all);
            }
        }

        mFortuneEmptyLayout.setVisibility(View.GONE);
        mFortuneContentLayout.setVisibility(View.VISIBLE);
        setAdInfo(-1000L, 69, 0, AdEventLogger.toJsonString("type", "normal"));
    }

    /**
     * Also toggles the detail hint so it is visible exactly when content clicks navigate.
     */
    public void setYunShiEnable(boolean enable) {
        yunShiEnabled = enable;
        mFortuneDetailTxt.setVisibility(yunShiEnabled ? View.VISIBLE : View.GONE);
    }
}
