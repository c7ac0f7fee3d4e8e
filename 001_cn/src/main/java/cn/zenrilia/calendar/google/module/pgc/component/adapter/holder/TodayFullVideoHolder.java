/*
 * Binds one full-screen feed item to its row: the cover image, the author's avatar and nick, the
 * follow state, a praise counter and the playback controls around a TodayVideoLayout. The view
 * binding fills the view fields in the constructor, after which bind(item) stores the item as
 * currentItem, which the praise toggle later reads and changes in place. Follow clicks are passed
 * on to the owning adapter's child-click listener, praise clicks update the item locally and
 * notify both the repository and the EventBus, and speed choices go to the layout's video view.
 * Callers drive the countdown, the "play next" text, action visibility and resetPlayState from
 * outside.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter.holder;

import app.support.StringUtils;
import app.image.glide.ImageLoaderHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.baselib.component.helper.glide.config.GlideRequestHelper;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.component.widget.video.WeVideoView;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.common.utils.NumberFormatUtils;
import cn.zenrilia.calendar.google.event.StatsRecord;
import cn.zenrilia.calendar.google.model.TodayRepository;
import cn.zenrilia.calendar.google.module.pgc.component.widget.CompoundTextView;
import cn.zenrilia.calendar.google.module.pgc.component.widget.TodayVideoLayout;
import cn.zenrilia.calendar.google.module.pgc.component.widget.VideoSpeedControlView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;
import cn.zenrilia.calendar.google.R;

public class TodayFullVideoHolder extends BaseViewHolder {
    private final Context context;
    /**
     * One repository per holder; each praise toggle calls it with a null callback, and the local
     * count is changed regardless of how that call turns out.
     */
    private final TodayRepository praiseManager;
    /**
     * Item from the last bind call; while it is null, praise clicks and updatePraiseView do
     * nothing.
     */
    private TodayItemBean currentItem;

    @BindView(R.id.today_item_layout)
    TodayVideoLayout mVideoLayout;
    /**
     * This column is hidden and shown together with the praise and speed views by
     * setActionsVisible.
     */
    @BindView(2131301844)
    LinearLayout mVideoColumnLayout;    // 视频右边栏（点赞 + 倍速）
    @BindView(2131301853)
    ImageView mVideoCoverImg;           // 视频封面图
    @BindView(2131296771)
    RoundedImageView mAvatarImg;        // 头像
    @BindView(2131301787)
    TextView mUserNickTxt;              // 用户昵称
    @BindView(R.id.item_attention_btn)
    CompoundTextView mFollowStatusTxt;  // 关注状态
    @BindView(2131302210)
    CompoundTextView mZanImgTxt;        // 点赞
    @BindView(R.id.play_speed_txt)
    CompoundTextView mPlaySpeedTxt;     // 播放倍速
    @BindView(R.id.next_countdown_txt)
    TextView mNextCountdownTxt;         // 下一个视频倒计时
    @BindView(R.id.play_next_txt)
    TextView mPlayNextTxt;              // 播放下一个视频文本
    @BindView(R.id.next_countdown_layout)
    LinearLayout mNextCountdownLayout;  // 自动播放选择布局
    @BindView(2131301906)
    VideoSpeedControlView mSpeedControlView;


    public TodayFullVideoHolder(View view) {
        super(view);
        this.context = view.getContext();
        this.praiseManager = new TodayRepository();

        // Must run before the listener below is attached, because mSpeedControlView is only set by
        // this binding.
        ButterKnife.bind(this, view);

        mSpeedControlView.setOnSpeedTimesClickListener(speedTimes -> applySpeed(speedTimes));
    }


    /**
     * Flips the item's praise state in place: clearing it lowers the count by one, setting it
     * raises it by one, and the repository is told the new state. A count that would drop below
     * zero is clamped, e.g. praise 0 with has_praise 1 becomes -1 and then 0. The view is redrawn
     * from currentItem, not from the argument, and a StatsRecord carrying the same stats object is
     * posted on the default EventBus.
     */
    private void togglePraise(TodayItemBean itemBean) {
        if (itemBean == null || itemBean.stats == null) {
            return;
        }

        if (itemBean.stats.hasPraise()) {
            itemBean.stats.has_praise = 0;
            itemBean.stats.praise = itemBean.stats.praise - 1;
            praiseManager.setPraise(String.valueOf(itemBean.getItemId()), false, null);
        } else {
            itemBean.stats.has_praise = 1;
            itemBean.stats.praise = itemBean.stats.praise + 1;
            praiseManager.setPraise(String.valueOf(itemBean.getItemId()), true, null);
        }

        if (itemBean.stats.praise < 0) {
            itemBean.stats.praise = 0;
        }

        updatePraiseView();
        EventBus.getDefault().post(new StatsRecord(7, itemBean.getItemId(), itemBean.stats));
    }


    /**
     * A speed picked in the control view reaches the player only if the layout currently holds a
     * video view; otherwise the choice is dropped.
     */
    private void applySpeed(float speedTimes) {
        WeVideoView videoView = mVideoLayout.getVideoView();

        if (videoView != null) {
            videoView.setSpeed(speedTimes);
        }
    }


    /**
     * Writes currentItem's formatted praise count and picks one of two drawable and colour pairs,
     * depending on whether the item is praised.
     */
    private void updatePraiseView() {
        if (currentItem == null || currentItem.stats == null) {
            return;
        }

        mZanImgTxt.setText(NumberFormatUtils.formatCount(currentItem.stats.praise));

        if (currentItem.stats.hasPraise()) {
            mZanImgTxt.setDrawableTop(2131233013);
            mZanImgTxt.setTextColor(ContextCompat.getColor(context, 2131100173));
        } else {
            mZanImgTxt.setDrawableTop(2131233012);
            mZanImgTxt.setTextColor(ContextCompat.getColor(context, 2131100857));
        }
    }


    /**
     * Returns the row to its idle look: the countdown and the speed panel are hidden, the speed
     * selection goes back to index 1 and the action views are hidden. Does nothing once the
     * bindings have been cleared.
     */
    public void resetPlayState() {
        if (mSpeedControlView == null || mNextCountdownLayout == null) {
            return;
        }

        mNextCountdownLayout.setVisibility(View.INVISIBLE);
        mSpeedControlView.setVisibility(View.INVISIBLE);
        mSpeedControlView.setCurrentSpeedIndex(1);
        setActionsVisible(false);
    }


    /**
     * A null item leaves the row untouched. When user is null, the avatar, nick and follow state
     * are not rewritten and keep what an earlier bind put there.
     */
    public void bind(TodayItemBean itemBean) {
        if (itemBean == null) {
            return;
        }

        currentItem = itemBean;
        // The cover is loaded without a transition, scaled to fit and requested at 640 by 480
        // pixels.
        GlideRequestHelper.with(context)
                .load(itemBean.getItemImg())
                .dontAnimate()
                .fitCenter()
                .override(640, 480)
                .into(mVideoCoverImg);

        // Without stats, the praise view shows no praise, as for a zero count.
        if (itemBean.stats != null) {
            updatePraiseView();
        } else {
            mZanImgTxt.setText(NumberFormatUtils.formatCount(0));
            mZanImgTxt.setDrawableTop(2131233012);
            mZanImgTxt.setTextColor(ContextCompat.getColor(context, 2131100857));
        }

        if (itemBean.user != null) {
            ImageLoaderHolder.getInstance().displayDefault(context, mAvatarImg, itemBean.user.avatar);
            mUserNickTxt.setText(itemBean.user.nick);
            setFollowStatus(itemBean.user.hasAttention());
        }
    }


    public TodayVideoLayout getVideoLayout() {
        return mVideoLayout;
    }


    /**
     * Blank text is ignored, so the previous label stays.
     */
    public void setPlayNextText(String text) {
        if (!StringUtils.isBlank(text) && mPlayNextTxt != null) {
            mPlayNextTxt.setText(text);
        }
    }


    /**
     * The number is formatted into the countdown string, and zero or negative values hide the
     * whole layout, e.g. 3 shows "3" in a visible layout while 0 hides it.
     */
    public void setCountdown(int second) {
        if (mNextCountdownTxt == null || mNextCountdownLayout == null) {
            return;
        }

        mNextCountdownTxt.setText(context.getString(2131756987, second));
        mNextCountdownLayout.setVisibility(second <= 0 ? View.INVISIBLE : View.VISIBLE);
    }


    /**
     * Chooses between two sets of icon, label and colour; the followed state passes 0 as the left
     * drawable.
     */
    public void setFollowStatus(boolean hasAttention) {
        mFollowStatusTxt.setDrawableLeft(hasAttention ? 0 : 2131233017);
        mFollowStatusTxt.setText(context.getString(hasAttention ? 2131755600 : 2131755598));
        mFollowStatusTxt.setTextColor(ContextCompat.getColor(context,
                hasAttention ? 2131100175 : 2131100173));
    }


    /**
     * Praise, speed and the side column always share one visibility; INVISIBLE keeps their space
     * in the layout, unlike GONE.
     */
    public void setActionsVisible(boolean visible) {
        if (mZanImgTxt == null || mPlaySpeedTxt == null || mVideoColumnLayout == null) {
            return;
        }

        mZanImgTxt.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        mPlaySpeedTxt.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        mVideoColumnLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }


    @OnClick({R.id.item_attention_btn, 2131302210, R.id.play_speed_txt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_attention_btn:
                // 关注/取消关注事件
                AdEventLogger.logEvent("click", -711L, 64);
                BaseQuickAdapter adapter = (BaseQuickAdapter) getBindingAdapter();
                if (adapter != null && adapter.getOnItemChildClickListener() != null) {
                    // The position passed on excludes header rows, e.g. layout position 3 with one
                    // header becomes data index 2.
                    adapter.getOnItemChildClickListener().onItemChildClick(adapter, view, getLayoutPosition() - adapter.getHeaderLayoutCount());
                }
                break;

            case 2131302210:
                // 赞
                AdEventLogger.logEvent("click", -712L, 64);
                togglePraise(currentItem);
                break;

            case R.id.play_speed_txt:
                // 播放倍数
                AdEventLogger.logEvent("click", -713L, 64);
                // Hides the player's controls when there are any, then shows the speed panel,
                // which resetPlayState hides again.
                WeVideoView videoView = mVideoLayout.getVideoView();
                if (videoView != null && videoView.getControls() != null) {
                    videoView.getControls().hide();
                }
                mSpeedControlView.setVisibility(View.VISIBLE);
                break;
        }
    }
}
