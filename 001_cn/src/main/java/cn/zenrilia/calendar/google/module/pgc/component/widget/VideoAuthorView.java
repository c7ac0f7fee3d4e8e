/*
 * Shows a video author's card: nickname, avatar, introduction, banner image or fallback color,
 * praise and fan counts, and a follow button whose look depends on whether the author is already
 * followed. The constructor inflates the layout into this view and binds its children, so the
 * setters can use them from then on. setAuthorInfo fills everything from one bean, while
 * setNickAndAvatar updates only the name and avatar. Taps on the follow text go through
 * onViewClicked to the listener set with setAttentionListener.
 */
package cn.zenrilia.calendar.google.module.pgc.component.widget;

import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoUserBean;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.utils.NumberFormatUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;

public class VideoAuthorView extends LinearLayout {

    @BindView(R.id.mAuthorAvatarImg)
    RoundedImageView mAuthorAvatarImg;
    @BindView(R.id.mAuthorPraiseTxt)
    TextView mAuthorPraiseTxt;
    @BindView(R.id.mAuthorFansTxt)
    TextView mAuthorFansTxt;
    @BindView(R.id.mAuthorAttActTxt)
    TextView mAuthorAttActTxt;
    @BindView(R.id.mAuthorNickTxt)
    TextView mAuthorNickTxt;
    @BindView(R.id.mAuthorDescTxt)
    TextView mAuthorDescTxt;
    @BindView(R.id.mAuthorBgImg)
    ImageView mAuthorBgImg;

    private Context context;

    private AttentionListener attentionListener;

    public interface AttentionListener {
        void onAttentionClick();
    }

    public VideoAuthorView(Context context) {
        this(context, null);
    }

    public VideoAuthorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoAuthorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.today_video_author_layout, this, true);
        ButterKnife.bind(this, view);

        // The size_15 dimension is resolved to pixels and passed to ViewUtils.expandTouchArea
        // together with the follow text.
        ViewUtils.expandTouchArea(mAuthorAttActTxt, this.context.getResources().getDimensionPixelSize(R.dimen.size_15));
    }

    public void setNickAndAvatar(String nick, String avatar) {
        mAuthorNickTxt.setText(nick);
        ImageLoaderHolder.getInstance().displayDefault(context, mAuthorAvatarImg, avatar);
    }

    /**
     * Returns the nickname currently displayed, or an empty string when the text view or its text
     * is null.
     */
    public String getUserNick() {
        if (mAuthorNickTxt != null && mAuthorNickTxt.getText() != null) {
            return mAuthorNickTxt.getText().toString();
        }
        return "";
    }

    @OnClick(R.id.mAuthorAttActTxt)
    public void onViewClicked() {
        // With no listener set, a tap does nothing.
        if (attentionListener != null) {
            attentionListener.onAttentionClick();
        }
    }

    public void setAttentionListener(AttentionListener attentionListener) {
        this.attentionListener = attentionListener;
    }

    public void setAuthorInfo(TodayVideoUserBean authorBean) {
        // A null bean leaves every view showing its previous content.
        if (authorBean == null) {
            return;
        }
        mAuthorNickTxt.setText(authorBean.nick);
        // 头像
        ImageLoaderHolder.getInstance().displayDefault(context, mAuthorAvatarImg, authorBean.avatar);
        // 简介
        mAuthorDescTxt.setText(authorBean.introduction);
        // userBack
        if (!StringUtils.isBlank(authorBean.banner)) {
            ImageLoaderHolder.getInstance().displayDefault(context, mAuthorBgImg, authorBean.banner);
        } else {
            // When StringUtils.isBlank reports the banner as blank, no image is loaded and only a
            // background color from StoragePaths.secondaryColor is set.
            mAuthorBgImg.setBackgroundColor(StoragePaths.secondaryColor);
        }
        // 关注
        TodayVideoUserBean.UserStats stats = authorBean.stats;
        // Without stats, the counts and the follow button keep whatever they showed before.
        if (stats != null) {
            mAuthorPraiseTxt.setText(NumberFormatUtils.formatCount(stats.praise_count));
            mAuthorFansTxt.setText(NumberFormatUtils.formatCount(authorBean.stats.fans_count));
            // 是否关注
            if (authorBean.stats.isAttention()) {
                mAuthorAttActTxt.setText(R.string.zx_attention_tip);
                // When the author is already followed, the button is dimmed to 40 percent opacity
                // and its icon is removed.
                mAuthorAttActTxt.setAlpha(0.4f);
                mAuthorAttActTxt.setCompoundDrawables(null, null, null, null);
            } else {
                mAuthorAttActTxt.setText(R.string.zx_attention);
                mAuthorAttActTxt.setAlpha(1f);
                Drawable iconDrawable = ContextCompat.getDrawable(context, R.drawable.video_icon_attention);
                // getDrawable may return null, and then the text is shown without an icon.
                if (iconDrawable != null) {
                    // setCompoundDrawables draws nothing for a drawable with empty bounds, so the
                    // bounds are set to the icon's minimum size first.
                    iconDrawable.setBounds(0, 0, iconDrawable.getMinimumWidth(), iconDrawable.getMinimumHeight());
                    mAuthorAttActTxt.setCompoundDrawables(iconDrawable, null, null, null);
                }
            }
        }
    }
}
