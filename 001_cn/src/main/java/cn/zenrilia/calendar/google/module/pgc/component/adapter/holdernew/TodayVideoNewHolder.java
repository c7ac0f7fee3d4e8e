/*
 * Fills one video card in a list from a TodayItemBean and forwards its taps to the adapter's
 * itemListener. The constructor binds views through ButterKnife and sizes three icons once. bind
 * then sets the card's height, author row, counters, album tag, goods panel and ad info, and keeps
 * the item for later taps. partialUpdate redraws only the follow or the praise views after an
 * action, without a full rebind. The remaining methods show or hide the Lottie overlay, the guide
 * image and the goods animation, and isViewVisible lets callers test whether the video area is at
 * least half on screen.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter.holdernew;

import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.component.widget.WeAdConstraintLayout;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.utils.NumberFormatUtils;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.TodayAdapter;
import cn.zenrilia.calendar.google.module.pgc.component.widget.AlbumTagTextView;
import cn.zenrilia.calendar.google.module.pgc.component.widget.TodayGoodsView;
import cn.zenrilia.calendar.google.module.pgc.component.widget.TodayVideoLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseViewHolder;

public class TodayVideoNewHolder extends BaseViewHolder {

    @BindView(R.id.today_video_ad_layout)
    WeAdConstraintLayout mVideoAdLayout;
    @BindView(R.id.today_video_layout)
    TodayVideoLayout mVideoLayout;
    @BindView(R.id.today_video_thumb)
    ImageView mVideoThumbImg;
    @BindView(R.id.today_video_user_avatar)
    RoundedImageView mVideoUserImg;
    @BindView(R.id.today_video_user_name)
    TextView mVideoUserNameTxt;
    @BindView(R.id.today_video_user_data)
    TextView mVideoUserDataTxt;
    @BindView(R.id.today_video_action_attention)
    TextView mVideoUserFollowTxt;
    @BindView(R.id.today_video_title)
    TextView mVideoTitleTxt;
    @BindView(R.id.today_video_share)
    ImageView mVideoShareImg;
    @BindView(R.id.today_video_praise)
    TextView mVideoPraiseTxt;
    @BindView(R.id.today_video_comment)
    TextView mVideoCommentTxt;
    @BindView(R.id.today_video_album_tag)
    AlbumTagTextView mVideoAlbumTxt;
    @BindView(R.id.today_video_bottom_line)
    View mVideoBottomLineView;
    @BindView(R.id.today_video_lottie_view)
    LottieAnimationView mAnimationView;
    @BindView(R.id.today_video_goods_view)
    TodayGoodsView mTodayGoodsView;
    @BindView(R.id.today_video_guide)
    ImageView mVideoGuideImg;

    /**
     * Gives access to itemListener; every tap handler checks both it and the listener for null
     * before calling.
     */
    private TodayAdapter adapter;
    private Context context;
    /**
     * Item from the last non-null bind; onClick, getItem and markGoodsAnimated read it, and it
     * stays null until the first bind.
     */
    private TodayItemBean item;

    /**
     * Left and right padding for the follow button while the user is not yet followed; a followed
     * user gets zero padding instead.
     */
    private int followPadding;
    /**
     * Base size for the video height: bind multiplies it by the item's video height factor.
     */
    private final int screenSize;
    private Drawable praisedIcon;
    private Drawable unpraisedIcon;
    private Drawable followIcon;
    /**
     * One shared instance, so playAnimation can remove and re-add it and keep a single
     * registration; it hides the Lottie view when a run ends.
     */
    private final Animator.AnimatorListener hideAnimationListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            if (null != mAnimationView) mAnimationView.setVisibility(View.GONE);
        }
    };

    public TodayVideoNewHolder(Context context, View root, TodayAdapter adapter) {
        super(root);
        // Fills the @BindView fields and wires onClick through the generated binding class, so the
        // views can be used from here on.
        ButterKnife.bind(this, root);
        this.context = context;
        this.adapter = adapter;
        followPadding = context.getResources().getDimensionPixelSize(R.dimen.app_space_10dp);
        // The smaller of the two StoragePaths values; for example 1080 and 1920 give 1080.
        screenSize = Math.min(StoragePaths.minCount, StoragePaths.maxCount);
        praisedIcon = ContextCompat.getDrawable(this.context, R.drawable.app_ico_giveed);
        unpraisedIcon = ContextCompat.getDrawable(this.context, R.drawable.app_ico_give);
        followIcon = ContextCompat.getDrawable(this.context, R.drawable.app_ico_attention);
        // setCompoundDrawables draws a drawable only within its bounds, so each icon gets its
        // minimum size here once, before bind or partialUpdate use it.
        if (null != praisedIcon) praisedIcon.setBounds(0, 0, praisedIcon.getMinimumWidth(), praisedIcon.getMinimumHeight());
        if (null != unpraisedIcon) unpraisedIcon.setBounds(0, 0, unpraisedIcon.getMinimumWidth(), unpraisedIcon.getMinimumHeight());
        if (null != followIcon) followIcon.setBounds(0, 0, followIcon.getMinimumWidth(), followIcon.getMinimumHeight());
    }

    public void hideGuide() {
        mVideoGuideImg.setVisibility(View.GONE);
    }

    public void hideAnimation() {
        if (null != mAnimationView) mAnimationView.setVisibility(View.GONE);
    }

    /**
     * A null item returns early and leaves the previous binding on screen. When user is null, those
     * views also keep what the last bound item showed; null stats show the plain labels.
     */
    public void bind(TodayItemBean item) {
        if (null == item) return;
        this.item = item;
        ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
        // Height is screenSize times the item's factor, truncated to int; for example 1080 ×
        // 0.5625 gives 607. The thumbnail gets the same height so it covers the video area.
        layoutParams.height = (int) (screenSize * item.getVideoHeight());
        mVideoLayout.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams thumbLayoutParams = mVideoThumbImg.getLayoutParams();
        thumbLayoutParams.height = layoutParams.height;
        mVideoThumbImg.setLayoutParams(thumbLayoutParams);
        if (null != item.user) {
            ImageLoaderHolder.getInstance().displayDefault(context, mVideoUserImg, item.user.avatar);
            mVideoUserNameTxt.setText(item.user.nick);
            // With more than zero fans the first string shows fans and posts; otherwise only the
            // post count is shown.
            if (item.user.fans_count > 0) {
                mVideoUserDataTxt.setText(context.getString(R.string.app_user_data_1, String.valueOf(item.user.fans_count), String.valueOf(item.user.post_count)));
            } else {
                mVideoUserDataTxt.setText(context.getString(R.string.app_user_data_2, String.valueOf(item.user.post_count)));
            }
            // Followed: the "already" label, no icon, 40% alpha and no padding. Not followed: the
            // follow label, followIcon, full alpha and followPadding on both sides.
            mVideoUserFollowTxt.setText(context.getString(item.user.hasAttention() ? R.string.app_common_attention_already : R.string.app_common_attention));
            mVideoUserFollowTxt.setCompoundDrawables(item.user.hasAttention() ? null : followIcon, null, null, null);
            mVideoUserFollowTxt.setAlpha(item.user.hasAttention() ? 0.4f : 1.0f);
            mVideoUserFollowTxt.setPadding(item.user.hasAttention() ? 0 : followPadding, 0, item.user.hasAttention() ? 0 : followPadding, 0);
        }

        ImageLoaderHolder.getInstance().displayDefault(context, mVideoThumbImg, item.getItemImg());
        mVideoTitleTxt.setText(item.title);
        // A praise count of zero or less shows the praise label; the icon and text color follow
        // hasPraise, not the count.
        if (null != item.stats) {
            mVideoPraiseTxt.setText(item.stats.praise > 0 ? NumberFormatUtils.formatCount(item.stats.praise) : context.getString(R.string.app_common_praise));
            mVideoPraiseTxt.setCompoundDrawables(item.stats.hasPraise() ? praisedIcon : unpraisedIcon, null, null, null);
            mVideoPraiseTxt.setTextColor(ContextCompat.getColor(context, item.stats.hasPraise() ? R.color.theme : R.color.text_898989));
            // A comment count of zero or less shows the comment label.
            if (item.stats.comment > 0) {
                mVideoCommentTxt.setText(NumberFormatUtils.formatCount(item.stats.comment));
            } else {
                mVideoCommentTxt.setText(context.getText(R.string.app_common_comment));
            }
        } else {
            // Without stats every counter view is reset to its plain, unpraised state, so a reused
            // holder does not keep the previous item's numbers.
            mVideoPraiseTxt.setText(context.getString(R.string.app_common_praise));
            mVideoPraiseTxt.setCompoundDrawables(unpraisedIcon, null, null, null);
            mVideoPraiseTxt.setTextColor(ContextCompat.getColor(context, R.color.text_898989));
            mVideoCommentTxt.setText(context.getText(R.string.app_common_comment));
        }
        // Only the first album in the list is shown; a null or empty list hides the tag.
        if (null != item.album && !item.album.isEmpty()) {
            mVideoAlbumTxt.setNeedJump(true);
            mVideoAlbumTxt.setAlbumTxt(item.album.get(0));
            mVideoAlbumTxt.setVisibility(View.VISIBLE);
        } else {
            mVideoAlbumTxt.setVisibility(View.GONE);
        }
        // A missing commodity or a blank title hides the goods view; otherwise it is filled, but
        // its visibility is not set here. If its animation already ran, the album tag is hidden
        // again, matching what markGoodsAnimated did.
        if (null == item.commodity || StringUtils.isBlank(item.commodity.title)) {
            mTodayGoodsView.setVisibility(View.GONE);
        } else {
            mTodayGoodsView.setGoodsInfo(item.commodity);
            if (item.commodity.hasAnim) mVideoAlbumTxt.setVisibility(View.GONE);
        }
        // The overlay and the guide start hidden on each bind; playAnimation and showGuide show
        // them later.
        mAnimationView.setVisibility(View.GONE);
        mVideoGuideImg.setVisibility(View.GONE);
        // The bottom line is shown only when marginType is 2.
        mVideoBottomLineView.setVisibility(item.marginType == 2 ? View.VISIBLE : View.GONE);
        // Passes the item id and the fixed values 64 and 0; 64 is also the last argument of every
        // AdEventLogger call in onClick.
        mVideoAdLayout.setAdInfo(this.item.getItemId(), 64, 0);
    }

    public TodayItemBean getItem() {
        return item;
    }

    public TodayVideoLayout getVideoLayout() {
        return mVideoLayout;
    }

    /**
     * Applies the half-visible test to the video container.
     */
    public boolean isVideoLayoutVisible() {
        return isViewVisible(mVideoLayout);
    }

    // True when at least half of the view's measured area is on screen
    public boolean isViewVisible(View view) {
        if (null == view) return false;
        if (view.getVisibility() != View.VISIBLE) return false;
        Rect rect = new Rect();
        // getLocalVisibleRect fails when no part of the view is visible. The rect is then
        // overwritten by getGlobalVisibleRect, and only that area is compared below.
        if (!view.getLocalVisibleRect(rect)) return false;
        if (!view.getGlobalVisibleRect(rect)) return false;
        // Integer arithmetic: a 1000×600 view with 1000×300 visible gives 300000 >= 300000, so the
        // result is true.
        return rect.width() * rect.height() >= view.getMeasuredHeight() * view.getMeasuredWidth() / 2;
    }

    @OnClick(
            {
                    R.id.today_video_ad_layout,
                    R.id.today_video_user_avatar,
                    R.id.today_video_user_name,
                    R.id.today_video_user_data,
                    R.id.today_video_action_attention,
                    R.id.today_video_layout,
                    R.id.today_video_share,
                    R.id.today_video_praise,
                    R.id.today_video_comment
            })
    public void onClick(View view) {
        // Every case needs adapter, its itemListener and a bound item. Avatar, name, data and
        // follow taps also need item.user, and a praise tap needs item.stats. A tap before the
        // first bind does nothing.
        switch (view.getId()) {
            case R.id.today_video_user_avatar:
            case R.id.today_video_user_name:
            case R.id.today_video_user_data:
                if (null != adapter && null != adapter.itemListener && null != item && null != item.user) {
                    adapter.itemListener.onUserClicked(item.user);
                    // Opening the user also hides the guide image.
                    mVideoGuideImg.setVisibility(View.GONE);
                    AdEventLogger.logEvent("click", -1016L, 64);
                }
                break;
            case R.id.today_video_action_attention://关注
                if (null != adapter && null != adapter.itemListener && null != item && null != item.user) {
                    // The follow, praise and comment callbacks get the item together with the
                    // holder's current adapter position.
                    adapter.itemListener.onHotClicked(item, getAdapterPosition());
                    AdEventLogger.logEvent("click", -1015L, 64);
                }
                break;
            case R.id.today_video_ad_layout:
            case R.id.today_video_layout:
                if (null != adapter && null != adapter.itemListener && null != item) {
                    adapter.itemListener.onDateClicked(item);
                    // Taps on the video or ad area report the click through the ad layout instead
                    // of AdEventLogger.
                    mVideoAdLayout.reportClick();
                }
                break;
            case R.id.today_video_share://分享
                if (null != adapter && null != adapter.itemListener && null != item) {
                    adapter.itemListener.onItemClicked(item);
                    AdEventLogger.logEvent("click", -1020L, 64);
                }
                break;
            case R.id.today_video_praise://点赞
                if (null != adapter && null != adapter.itemListener && null != item && null != item.stats) {
                    adapter.itemListener.onPicClicked(item, getAdapterPosition());
                    AdEventLogger.logEvent("click", -1018L, 64);
                }
                break;
            case R.id.today_video_comment://评论
                if (null != adapter && null != adapter.itemListener && null != item) {
                    adapter.itemListener.onVideoClicked(item, getAdapterPosition());
                    AdEventLogger.logEvent("click", -1019L, 64);
                }
                break;
        }
    }

    /**
     * Hides the album tag, starts the goods animation and sets hasAnim, so a later bind of the
     * same item keeps the tag hidden. It reads item.commodity, so call it only after bind with an
     * item that has a commodity.
     */
    public void markGoodsAnimated() {
        if (null != mTodayGoodsView) {
            mVideoAlbumTxt.setVisibility(View.GONE);
            mTodayGoodsView.showWithAnimation();
            item.commodity.hasAnim = true;
        }
    }

    public void playAnimation() {
        if (null != mAnimationView) {
            // Rewinds to the start, so a replay shows the whole animation.
            mAnimationView.setProgress(0);
            mAnimationView.setVisibility(View.VISIBLE);
            mAnimationView.playAnimation();
            // Removing before adding keeps exactly one registration of the listener, however often
            // this runs.
            mAnimationView.removeAnimatorListener(hideAnimationListener);
            mAnimationView.addAnimatorListener(hideAnimationListener);
        }
    }

    // type 2 refreshes the follow state, type 1 the praise state
    public void partialUpdate(TodayItemBean tempItem, int type) {
        // Type values other than 1 and 2 change nothing. Unlike bind, only the follow or praise
        // views change, and this.item is not replaced.
        if (null == tempItem) return;
        if (2 == type) {
            if (null != tempItem.user) {
                // Same fans and posts choice as in bind, applied to the updated user.
                if (tempItem.user.fans_count > 0) {
                    mVideoUserDataTxt.setText(context.getString(R.string.app_user_data_1, String.valueOf(tempItem.user.fans_count), String.valueOf(tempItem.user.post_count)));
                } else {
                    mVideoUserDataTxt.setText(context.getString(R.string.app_user_data_2, String.valueOf(tempItem.user.post_count)));
                }
                mVideoUserFollowTxt.setText(context.getString(tempItem.user.hasAttention() ? R.string.app_common_attention_already : R.string.app_common_attention));
                mVideoUserFollowTxt.setCompoundDrawables(tempItem.user.hasAttention() ? null : followIcon, null, null, null);
                mVideoUserFollowTxt.setAlpha(tempItem.user.hasAttention() ? 0.4f : 1.0f);
                mVideoUserFollowTxt.setPadding(tempItem.user.hasAttention() ? 0 : followPadding, 0, tempItem.user.hasAttention() ? 0 : followPadding, 0);
            }
        } else if (1 == type) {
            if (null != tempItem.stats) {
                mVideoPraiseTxt.setText(tempItem.stats.praise > 0 ? NumberFormatUtils.formatCount(tempItem.stats.praise) : context.getString(R.string.app_common_praise));
                mVideoPraiseTxt.setCompoundDrawables(tempItem.stats.hasPraise() ? praisedIcon : unpraisedIcon, null, null, null);
                mVideoPraiseTxt.setTextColor(ContextCompat.getColor(context, tempItem.stats.hasPraise() ? R.color.theme : R.color.text_898989));
            }
        }
    }

    public void showGuide() {
        if (null != mVideoGuideImg) {
            mVideoGuideImg.setVisibility(View.VISIBLE);
            // Hides the guide again 3000 ms later, through the view's message queue.
            mVideoGuideImg.postDelayed(() -> hideGuide(), 3000);
        }
    }
}
