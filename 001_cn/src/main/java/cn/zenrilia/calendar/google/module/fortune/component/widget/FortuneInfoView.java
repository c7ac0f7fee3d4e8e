/*
 * Shows a user's fortune card, either as an empty prompt or as four of today's scores plus a
 * general comment, and records which state is showing through setAdInfo. showFortune fills the
 * content from a FortuneDataBean and falls back to showEmptyState when there is no data for today.
 * setYunShiEnable picks which of the two comment views is visible and whether tapping the content
 * opens FortuneMoreIndexActivity. Clicks on the input label, the empty prompt and the content each
 * open a different activity and log their own click event.
 */
package cn.zenrilia.calendar.google.module.fortune.component.widget;

import app.support.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.fortune.info.FortuneDataBean;
import cn.zenrilia.calendar.google.bean.net.fortune.info.FortuneScore;
import cn.zenrilia.calendar.google.bean.net.fortune.info.FortuneUser;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.util.FontProvider;
import cn.zenrilia.calendar.google.module.fortune.ui.FortuneAddProfileActivity;
import cn.zenrilia.calendar.google.module.fortune.ui.FortuneMoreIndexActivity;
import cn.zenrilia.calendar.google.module.fortune.ui.FortuneUserListActivity;
import cn.zenrilia.calendar.google.module.pgc.component.widget.CollapsedTextView;
import cn.zenrilia.calendar.google.tools.almanac.FortuneUserBean;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

public class FortuneInfoView extends ETADLayout {

    @BindView(R.id.mFortuneNickTxt)
    TextView mFortuneNickTxt;
    @BindView(R.id.mFortuneTitleTxt)
    TextView mFortuneTitleTxt;
    @BindView(R.id.mFortuneDetailTxt)
    TextView mFortuneDetailTxt;
    @BindView(R.id.mFortuneEnableDetailTxt)
    CollapsedTextView mFortuneEnableDetailTxt;
    @BindView(R.id.mFortuneDetailImg)
    ImageView mFortuneDetailImg;
    @BindView(R.id.mFortuneInputTxt)
    TextView mFortuneInputTxt;

    @BindView(R.id.mFortuneZhNumTxt)
    TextView mFortuneZhNumTxt;
    @BindView(R.id.mFortuneAqNumTxt)
    TextView mFortuneAqNumTxt;
    @BindView(R.id.mFortuneSyNumTxt)
    TextView mFortuneSyNumTxt;
    @BindView(R.id.mFortuneCfNumTxt)
    TextView mFortuneCfNumTxt;

    @BindView(R.id.mFortuneAllTitleTxt)
    TextView mFortuneAllTitleTxt;
    @BindView(R.id.mFortuneAqTitleTxt)
    TextView mFortuneAqTitleTxt;
    @BindView(R.id.mFortuneSyTitleTxt)
    TextView mFortuneSyTitleTxt;
    @BindView(R.id.mFortuneCfTitleTxt)
    TextView mFortuneCfTitleTxt;

    @BindView(R.id.mFortuneEmptyLayout)
    ConstraintLayout mFortuneEmptyLayout;
    @BindView(R.id.mFortuneContentLayout)
    ConstraintLayout mFortuneContentLayout;

    private InfoListener infoListener;
    /**
     * Gates the content-layout click and chooses the comment view; it is false until
     * setYunShiEnable is called.
     */
    private boolean yunShiEnabled;

    private Context context;

    public FortuneInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FortuneInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.fs_view_fortune_info, this, true));
        // The four score number views share the DIN bold typeface from FontProvider.
        mFortuneZhNumTxt.setTypeface(FontProvider.getDinAlternateBoldNewest(context));
        mFortuneAqNumTxt.setTypeface(FontProvider.getDinAlternateBoldNewest(context));
        mFortuneSyNumTxt.setTypeface(FontProvider.getDinAlternateBoldNewest(context));
        mFortuneCfNumTxt.setTypeface(FontProvider.getDinAlternateBoldNewest(context));
        // The collapsible comment view is given 4 as its collapsed line count.
        mFortuneEnableDetailTxt.setCollapsedLines(4);
    }

    /**
     * With no user, or a user whose isSelfBirDay is false, today's tag becomes the title; only the
     * user's own profile gets the fixed my-fortune string.
     */
    private void updateTitle(String tag, FortuneUserBean user) {
        if (user == null) {
            mFortuneTitleTxt.setText(tag);
            return;
        }
        if (user.isSelfBirDay()) {
            mFortuneTitleTxt.setText(R.string.fs_lib_my_fortune_title);
        } else {
            mFortuneTitleTxt.setText(tag);
        }
    }

    public void showEmptyState() {
        mFortuneEmptyLayout.setVisibility(VISIBLE);
        mFortuneContentLayout.setVisibility(GONE);
        // Reports the empty state as type guide, while showFortune reports the filled state as
        // type normal, so the ad info follows whichever layout is visible.
        setAdInfo(-1000, 69, 0, AdEventLogger.toJsonString("type", "guide"));
    }

    public void showFortune(FortuneDataBean bean, FortuneUserBean user) {
        // A bean without today's data counts as empty, even if it carries a user.
        if (bean == null || bean.today == null) {
            showEmptyState();
            return;
        }
        // When bean.user is null, the nickname keeps whatever an earlier call set.
        if (bean.user != null) {
            if (StringUtils.isBlank(bean.user.name)) {
                mFortuneNickTxt.setText(context.getString(R.string.fs_lib_fortune_brokernameempty));
            } else {
                // Names longer than four characters are cut to four plus "...": a six-character
                // name becomes its first four characters followed by "...", while a four-character
                // name is shown whole.
                if (bean.user.name.length() > 4) {
                    String name = bean.user.name.substring(0, 4) + "...";
                    mFortuneNickTxt.setText(name);
                } else {
                    mFortuneNickTxt.setText(bean.user.name);
                }
            }
        }
        // Each score is filled only when present; a missing one keeps the number and title from
        // the previous bean.
        FortuneScore zhScore = bean.today.getAllScore();
        if (zhScore != null) {
            mFortuneZhNumTxt.setText(String.valueOf(zhScore.score));
            mFortuneAllTitleTxt.setText(zhScore.title);
        }
        FortuneScore aqScore = bean.today.getLoveScore();
        if (aqScore != null) {
            mFortuneAqNumTxt.setText(String.valueOf(aqScore.score));
            mFortuneAqTitleTxt.setText(aqScore.title);
        }
        FortuneScore syScore = bean.today.getCauseScore();
        if (syScore != null) {
            mFortuneSyNumTxt.setText(String.valueOf(syScore.score));
            mFortuneSyTitleTxt.setText(syScore.title);
        }
        FortuneScore cfScore = bean.today.getMoneyScore();
        if (cfScore != null) {
            mFortuneCfNumTxt.setText(String.valueOf(cfScore.score));
            mFortuneCfTitleTxt.setText(cfScore.title);
        }
        updateTitle(bean.today.tag, user);
        // Both comment views get the same text, and setYunShiEnable decides which one is visible.
        mFortuneDetailTxt.setText(bean.today.generalComment);
        mFortuneEnableDetailTxt.setText(bean.today.generalComment);

        mFortuneEmptyLayout.setVisibility(GONE);
        mFortuneContentLayout.setVisibility(VISIBLE);
        setAdInfo(-1000, 69, 0, AdEventLogger.toJsonString("type", "normal"));
    }

    public int getInputTxtY() {
        if (mFortuneInputTxt != null && mFortuneInputTxt.getVisibility() == View.VISIBLE) {
            int[] location = new int[2];
            mFortuneInputTxt.getLocationInWindow(location);
            // Returns the label's window y plus the fs_lib_fortune_tile dimension: a y of 300 px
            // and a 40 px dimension give 340. A hidden or unbound label yields 0.
            return location[1] + context.getResources().getDimensionPixelSize(R.dimen.fs_lib_fortune_tile);
        }
        return 0;
    }

    /**
     * Each branch starts its screen before logging. The empty prompt also notifies infoListener
     * after starting FortuneAddProfileActivity.
     */
    @OnClick({R.id.mFortuneInputTxt, R.id.mFortuneEmptyLayout, R.id.mFortuneContentLayout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.mFortuneInputTxt:
                FortuneUserListActivity.start(context);
                AdEventLogger.logEventDetailed("click", -1002, 69, 0, "", "");
                break;
            case R.id.mFortuneEmptyLayout:
                FortuneAddProfileActivity.start(context);
                if (infoListener != null) {
                    infoListener.onAddProfileClick();
                }
                AdEventLogger.logEventDetailed("click", -1001, 69, 0, "", "");
                break;
            case R.id.mFortuneContentLayout:
                // Content taps do nothing unless setYunShiEnable(true) has been called.
                if (yunShiEnabled) {
                    context.startActivity(new Intent(context, FortuneMoreIndexActivity.class));
                    AdEventLogger.logEventDetailed("click", -1003, 69, 0, "", "");
                }
                break;
        }
    }

    public void setInfoListener(InfoListener infoListener) {
        this.infoListener = infoListener;
    }

    public interface InfoListener {
        void onAddProfileClick();
    }

    public void setYunShiEnable(boolean yunShiEnable) {
        this.yunShiEnabled = yunShiEnable;
        // The collapsible comment shows only while the flag is false; when it is true, the plain
        // comment and the detail image show instead.
        mFortuneEnableDetailTxt.setVisibility(yunShiEnable ? GONE : VISIBLE);
        mFortuneDetailTxt.setVisibility(yunShiEnable ? VISIBLE : GONE);
        mFortuneDetailImg.setVisibility(yunShiEnable ? VISIBLE : GONE);
    }
}
