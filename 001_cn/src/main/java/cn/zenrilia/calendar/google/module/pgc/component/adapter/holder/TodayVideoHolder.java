/*
 * Binds the first item of a TodayContent into a list card (cover, title, praise count, album name
 * and play marker) and sizes the card's video layout from the item. The praise count and a share
 * icon swap places by cross-fading. showShare fades the icon in, pulses it about every two seconds
 * through animationHandler and queues a return to praise ten seconds later. showPraise cancels all
 * of that. bindContent and showPraise both clear the handler's queue, so no message from an
 * earlier state survives a rebind or reset. Clicks are forwarded to the adapter's listener
 * together with the bound item.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter.holder;

import lib.android.support.os.handler.delay.DelayedHandler;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.glide.ImageLoaderHolder;
import app.support.StringUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayContent;
import cn.zenrilia.calendar.google.bean.net.pgc.today.TodayItemBean;
import cn.zenrilia.calendar.google.common.AdEventLogger;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.component.widget.ETADCardView;
import cn.zenrilia.calendar.google.common.utils.NumberFormatUtils;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.TodayPageAdapter;
import cn.zenrilia.calendar.google.module.pgc.component.widget.TodayVideoLayout;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * content and item hold the values from the latest non-empty bindContent; both stay null until
 * then, and the click handlers read them.
 */
public class TodayVideoHolder extends BaseViewHolder {

    private Context context;

    /**
     * Only its listener field is used, and each click path checks both the adapter and the
     * listener for null before calling.
     */
    private TodayPageAdapter pageAdapter;

    /**
     * Message 273 is queued by the pulse's end listener and 274 by showShare; showPraise and
     * bindContent remove every pending one.
     */
    private DelayedHandler animationHandler = new DelayedHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // replay the share icon pulse
                case 273:
                    mVideoShareImg.startAnimation(shareAnimation);
                    break;
                // switch back from the share icon to the praise count
                case 274:
                    showPraise();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @BindView(R.id.today_item_ad_layout)
    ETADCardView mVideoAdLayout;
    @BindView(R.id.today_item_img)
    ImageView mVideoImg;
    @BindView(R.id.today_item_layout)
    TodayVideoLayout mVideoLayout;
    @BindView(R.id.media_praise_layout)
    TextView mVideoPraiseTxt;
    @BindView(R.id.today_item_title_txt)
    TextView mVideoTitleTxt;
    @BindView(R.id.album_txt)
    TextView mAlbumTxt;
    @BindView(R.id.today_item_video_play_img)
    ImageView mVideoPlayImg;
    @BindView(2131301904)
    ImageView mVideoShareImg;

    /**
     * Either drawable may be null if the lookup returns nothing; setCompoundDrawables then draws
     * no icon above the praise text.
     */
    private Drawable praiseDrawable;
    private Drawable unpraiseDrawable;

    private TodayContent content;
    private TodayItemBean item;

    private ScaleAnimation shareAnimation;

    public TodayVideoHolder(Context context, View view, TodayPageAdapter adapter) {
        super(view);
        this.context = context;
        this.pageAdapter = adapter;
        ButterKnife.bind(this, view);

        praiseDrawable = androidx.core.content.ContextCompat.getDrawable(
                this.context,
                2131233040);
        unpraiseDrawable = androidx.core.content.ContextCompat.getDrawable(
                this.context,
                2131233039);
        // setCompoundDrawables draws with each drawable's current bounds, unlike the
        // WithIntrinsicBounds variant, so the bounds are set once here to the minimum size;
        // without this the icon would have empty bounds.
        if (praiseDrawable != null) {
            praiseDrawable.setBounds(
                    0, 0,
                    praiseDrawable.getMinimumWidth(),
                    praiseDrawable.getMinimumHeight()
            );
        }

        if (unpraiseDrawable != null) {
            unpraiseDrawable.setBounds(
                    0, 0,
                    unpraiseDrawable.getMinimumWidth(),
                    unpraiseDrawable.getMinimumHeight()
            );
        }
    }

    /**
     * Built lazily on the first showShare. The pulse scales from 1 to 1.2 about the view's centre.
     * 250 ms with 3 repeats in REVERSE mode gives four passes, 1→1.2→1→1.2→1, so one pulse lasts
     * 1000 ms and ends at normal size.
     */
    private void initShareAnimation() {
        shareAnimation = new ScaleAnimation(
                1, 1.2f,
                1, 1.2f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        shareAnimation.setDuration(250);
        shareAnimation.setRepeatCount(3);
        shareAnimation.setRepeatMode(ScaleAnimation.REVERSE);
        shareAnimation.setAnimationListener(new ScaleAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // Queues message 273 one second after each pulse ends, so pulses repeat about
                // every 2 s until showPraise removes the message and clears the animation.
                if (animationHandler != null) {
                    animationHandler.sendEmptyMessageDelayed(273, 1000);
                }
            }
        });
    }

    /**
     * Hides the whole card when there is nothing to show; content and item keep their previous
     * values in that case, because the return comes before they are assigned.
     */
    public void bindContent(TodayContent content) {
        if (content == null || content.list == null || content.list.isEmpty()) {
            itemView.setVisibility(View.GONE);
            return;
        }
        // Drops any queued pulse or switch-back message from an earlier binding before the card is
        // reused.
        this.animationHandler.removeCallbacksAndMessages(null);

        this.content = content;
        // Only the first list entry is shown.
        this.item = content.list.get(0);
        ImageLoaderHolder.getInstance().displayDefault(context, mVideoImg, item.cover);
        mVideoTitleTxt.setText(item.title);

        // With no stats, or a zero or negative count, the fixed string resource replaces the
        // number; the highlighted drawable and colour are used only when hasPraise() is true.
        if (item.stats != null) {
            if (item.stats.praise > 0) {
                mVideoPraiseTxt.setText(NumberFormatUtils.formatCount(item.stats.praise));
            } else {
                mVideoPraiseTxt.setText(context.getString(2131757453));
            }
            mVideoPraiseTxt.setCompoundDrawables(
                    null,
                    item.stats.hasPraise() ? praiseDrawable : unpraiseDrawable,
                    null,
                    null);
            mVideoPraiseTxt.setTextColor(
                    androidx.core.content.ContextCompat.getColor(context,
                            item.stats.hasPraise() ? 2131100173 : 2131099884));
        } else {
            mVideoPraiseTxt.setText(context.getString(2131757453));
            mVideoPraiseTxt.setCompoundDrawables(null, unpraiseDrawable, null, null);
            mVideoPraiseTxt.setTextColor(androidx.core.content.ContextCompat.getColor(context, 2131099884));
        }

        // The album label shows only when the first album entry has a non-blank name; a null or
        // empty album list hides it.
        if (item.album == null || item.album.isEmpty() || StringUtils.isBlank(item.album.get(0).album_name)) {
            mAlbumTxt.setVisibility(View.GONE);
        } else {
            mAlbumTxt.setText(item.album.get(0).album_name);
            mAlbumTxt.setVisibility(View.VISIBLE);
        }

        mVideoPlayImg.setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);

        // height follows the item's aspect ratio over the usable width
        ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
        // For example, with minCount 1080, a 60 px dimension and getVideoHeight() 0.5625, the
        // height is (1080 - 60) * 0.5625 = 573.75, truncated to 573 px.
        layoutParams.height = (int) ((StoragePaths.minCount - context.getResources().getDimensionPixelSize(2131165403)) * item.getVideoHeight());
        mVideoLayout.setLayoutParams(layoutParams);

        itemView.setVisibility(View.VISIBLE);

        mVideoLayout.removeVideoView();
        // The item id with 64 and 0 matches the values onClick passes to AdEventLogger for the
        // same item.
        mVideoAdLayout.setContentInfo(item.getItemId(), 64, 0);
    }

    /**
     * Back to the idle card once the player has been taken away: the share pulse and its pending
     * messages stop and the praise count shows again.
     */
    public void resetVideoState() {
        showPraise();
    }

    public TodayItemBean getItem() {
        return this.item;
    }

    public TodayVideoLayout getVideoLayout() {
        return mVideoLayout;
    }

    /**
     * Cancels the share cycle first: queued 273/274 messages go and both view animations are
     * cleared. The praise text becomes visible and clickable as its 600 ms fade-in starts; the
     * share icon is hidden and disabled only once its fade-out ends.
     */
    public void showPraise() {
        animationHandler.removeCallbacksAndMessages(null);
        mVideoShareImg.clearAnimation();
        mVideoPraiseTxt.clearAnimation();

        mVideoPraiseTxt.animate()
                .alpha(1)
                .setDuration(600)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mVideoPraiseTxt.setVisibility(View.VISIBLE);
                        mVideoPraiseTxt.setEnabled(true);
                    }
                })
                .start();
        mVideoShareImg.animate()
                .alpha(0)
                .setDuration(600)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mVideoShareImg.setVisibility(View.GONE);
                        mVideoShareImg.setEnabled(false);
                    }
                })
                .start();
    }

    /**
     * Inverse of showPraise, except that the praise text turns INVISIBLE and so keeps its layout
     * space. Once the icon's fade-in ends, the pulse starts and message 274 is queued to call
     * showPraise 10 s later.
     */
    public void showShare() {
        mVideoPraiseTxt.animate()
                .alpha(0)
                .setDuration(600)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mVideoPraiseTxt.setVisibility(View.INVISIBLE);
                        mVideoPraiseTxt.setEnabled(false);
                    }
                })
                .start();
        mVideoShareImg.animate()
                .alpha(1)
                .setDuration(600)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mVideoShareImg.setVisibility(View.VISIBLE);
                        mVideoShareImg.setEnabled(true);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (shareAnimation == null) {
                            initShareAnimation();
                        }
                        mVideoShareImg.startAnimation(shareAnimation);
                        animationHandler.sendEmptyMessageDelayed(274, 10000);
                    }
                })
                .start();
    }

    /**
     * Refreshes only the praise view, and only for type 1 with stats present; any other type just
     * shows the card again. It reads the first entry of the passed content into a local, leaving
     * the stored content and item as they were bound.
     */
    public void updatePraise(TodayContent content, int type) {
        if (content == null || content.list == null || content.list.isEmpty()) {
            itemView.setVisibility(View.GONE);
            return;
        }
        TodayItemBean item = content.list.get(0);
        if (type == 1 && item.stats != null) {
            mVideoPraiseTxt.setText(NumberFormatUtils.formatCount(item.stats.praise));
            mVideoPraiseTxt.setCompoundDrawables(
                    null,
                    item.stats.hasPraise() ? praiseDrawable : unpraiseDrawable,
                    null,
                    null);
            mVideoPraiseTxt.setTextColor(
                    androidx.core.content.ContextCompat.getColor(context,
                            item.stats.hasPraise() ? 2131100173 : 2131099884));
        }
        itemView.setVisibility(View.VISIBLE);
    }

    @OnClick({2131301852, R.id.media_praise_layout, 2131301904})
    public void onClick(View view) {
        int id = view.getId();
        if (id == 2131301852) {
            // Needs a bound item and a listener; it reports to onItemLongClick, then logs a
            // "click" event with style "1" for the item.
            if (item != null && pageAdapter != null && pageAdapter.listener != null) {
                pageAdapter.listener.onItemLongClick(item);
                AdEventLogger.logEventDetailed("click", item.getItemId(), 64, 0, "", AdEventLogger.toJsonString("style", "1"));
            }
        } else if(id == R.id.today_item_praise_txt){
            if (pageAdapter != null && pageAdapter.listener != null) {
                // Passes the bound content and item with the holder's current adapter position;
                // both are null if nothing has been bound yet.
                pageAdapter.listener.onSubItemClick(content, this.item, getAdapterPosition());
            }
        } else if (id == R.id.today_item_share_img) {
            if (pageAdapter != null && pageAdapter.listener != null) {
                // Forwards the bound item, which is null before any bind.
                pageAdapter.listener.onItemClick(item);
            }
        }

    }
}
