/*
 * An author header showing avatar, nickname, description, banner or fallback colour, praise and
 * fan counts, and follow state. Tapping the sort label switches between two sort keys, updates the
 * label and reports the new key to a SortChangeListener. Tapping the follow button calls an
 * AttentionListener. Both listeners are optional; without them the taps only change the view, or
 * do nothing.
 */
package cn.zenrilia.calendar.google.module.pgc.component.widget;

import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.baselib.component.helper.glide.config.GlideRequestHelper;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.pgc.TodayVideoUserBean;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.utils.NumberFormatUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 每日视频作者详情 view
 */
public class TodayAuthorView extends LinearLayout {

    @BindView(R.id.todayAuthorActivity_authorAvatarImg)
    RoundedImageView mAuthorAvatarImg;
    @BindView(R.id.todayAuthorActivity_authorPraiseTxt)
    TextView mAuthorPraiseTxt;
    @BindView(R.id.todayAuthorActivity_authorFansTxt)
    TextView mAuthorFansTxt;

    @BindView(R.id.followActionButton)
    FrameLayout mFollowActionButton;
    @BindView(R.id.followStatusTxt)
    CompoundTextView mFollowStatusTxt;


    @BindView(R.id.todayAuthorActivity_authorNickTxt)
    TextView mAuthorNickTxt;

    @BindView(R.id.todayAuthorActivity_authorDescTxt)
    TextView mAuthorDescTxt;

    @BindView(R.id.todayAuthorActivity_authorBgImg)
    ImageView mAuthorBgImg;

    @BindView(R.id.todayAuthorActivity_sortModeTxt)
    TextView mSortModeTxt;
    /**
     * Only "time_des" and "star_des" are ever assigned. The label starts with whatever the layout
     * shows, and nothing here sets it to match.
     */
    private String sortMode = "time_des";

    private Context context;
    private AttentionListener attentionListener;

    public TodayAuthorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TodayAuthorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_today_author, this, true);
        ButterKnife.bind(this, view);

    }

    /**
     * Loads the avatar through GlideRequestHelper with DiskCacheStrategy.ALL, which caches both
     * the fetched and the transformed image. setAuthorInfo loads the same image view through
     * ImageLoaderHolder instead.
     */
    public void setNickAndAvatar(String nick, String avatar) {
        mAuthorNickTxt.setText(nick);
        GlideRequestHelper.with(context)
                .load(avatar)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(mAuthorAvatarImg);
    }

    /**
     * Returns the nickname currently shown, or "" once unbind has nulled the view or its text is
     * null.
     */
    public String getUserNick() {
        if (mAuthorNickTxt != null && mAuthorNickTxt.getText() != null) {
            return mAuthorNickTxt.getText().toString();
        }
        return "";
    }

    @OnClick
    public void onSortClicked() {
        // Example: "time_des" becomes "star_des" with the star label; "star_des", or any other
        // value, becomes "time_des" with the time label.
        if (StringUtils.equalsContent(sortMode, "time_des")) {
            sortMode = "star_des";
            mSortModeTxt.setText(R.string.video_sort_mode_star);
        } else {
            sortMode = "time_des";
            mSortModeTxt.setText(R.string.video_sort_mode_time);
        }
        // Runs after the label changes, so the listener always receives the mode now shown.
        if (sortChangeListener != null) {
            sortChangeListener.onSortChanged(sortMode);
        }
    }

    /**
     * The generated binding attaches this to followActionButton; with no listener set, a tap does
     * nothing.
     */
    @OnClick
    public void onViewClicked() {
        if (attentionListener != null) {
            attentionListener.onAttentionClicked();
        }
    }

    public void setAttentionListener(AttentionListener attentionListener) {
        this.attentionListener = attentionListener;
    }

    /**
     * A null bean changes nothing. The banner image is used when it is non-blank; otherwise the
     * background is the colour from StoragePaths.secondaryColor.
     */
    public void setAuthorInfo(TodayVideoUserBean userBean) {
        if (null == userBean) {
            return;
        }
        mAuthorNickTxt.setText(userBean.nick);
        ImageLoaderHolder.getInstance().displayDefault(context,mAuthorAvatarImg,userBean.avatar);
        mAuthorDescTxt.setText(userBean.introduction);
        if(!StringUtils.isBlank(userBean.banner)) {
            ImageLoaderHolder.getInstance().displayDefault(context,mAuthorBgImg,userBean.banner);
        }else {
            mAuthorBgImg.setBackgroundColor(StoragePaths.secondaryColor);
        }
        if (userBean.stats != null) {
            // Both counts go through NumberFormatUtils.formatCount before display.
            mAuthorPraiseTxt.setText(NumberFormatUtils.formatCount(userBean.stats.praise_count));
            mAuthorFansTxt.setText(NumberFormatUtils.formatCount(userBean.stats.fans_count));

            boolean follow = userBean.stats.isAttention();

            // When followed, the plus icon is dropped (0), the label says "has attention" in
            // white_alpha and the button is selected; otherwise the white plus icon, the follow
            // label and white text are shown.
            mFollowStatusTxt.setDrawableLeft(follow ? 0 : R.drawable.ic_attention_plus_white);
            mFollowStatusTxt.setText(context.getString(follow ? R.string.has_attention : R.string.today_video_playlist_dialog_follow));
            mFollowStatusTxt.setTextColor(ContextCompat.getColor(context,follow ? R.color.white_alpha : R.color.white));
            mFollowActionButton.setSelected(follow);
        }
    }

    public void setOnSortChangeListener(SortChangeListener sortChangeListener) {
        this.sortChangeListener = sortChangeListener;
    }

    /**
     * Null until setOnSortChangeListener is called; until then sort taps only change the label.
     */
    private SortChangeListener sortChangeListener;
    public interface AttentionListener{
        void onAttentionClicked();
    }

    public interface SortChangeListener{
        void onSortChanged(String sortMode);
    }
}
