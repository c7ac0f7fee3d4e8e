/*
 * Renders one video entry in a RecyclerView row: a cover sized from the item, the title, praise
 * and comment counts, an optional album tag, a divider and ad info. The adapter constructs it,
 * then bindItem fills the views from a TodayItemBean and keeps that bean, which onClick reads
 * later. Clicks on the wired views reach onClick, which forwards them to the adapter's listener
 * and logs an event. Outside code can test whether at least half the video area is on screen,
 * refresh the praise state with updatePraise, or play a one-shot animation that hides itself when
 * it ends.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter.holder;

import app.image.glide.ImageLoaderHolder;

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
import cn.zenrilia.calendar.google.common.utils.NumberFormatUtils;
import cn.zenrilia.calendar.google.module.pgc.component.adapter.TodayAuthorVideoAdapter;
import cn.zenrilia.calendar.google.module.pgc.component.widget.AlbumTagTextView;
import cn.zenrilia.calendar.google.module.pgc.component.widget.TodayVideoLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseViewHolder;

public class TodayAuthorVideoHolder extends BaseViewHolder {

    @BindView(R.id.mVideoAdLayout)
    WeAdConstraintLayout mVideoAdLayout;

    @BindView(R.id.mVideoTitleTxt)
    TextView mVideoTitleTxt; //视频标题
    @BindView(R.id.mVideoLayout)
    TodayVideoLayout mVideoLayout; //视频布局
    @BindView(R.id.mVideoThumbImg)
    ImageView mVideoThumbImg; //视频缩略图
    @BindView(R.id.mVideoShareImg)
    ImageView mVideoShareImg; //视频分享
    @BindView(R.id.mVideoPraiseTxt)
    TextView mVideoPraiseTxt; //视频点赞
    @BindView(R.id.mVideoAlbumTxt)
    AlbumTagTextView mVideoAlbumTxt; //视频专辑
    @BindView(R.id.mVideoBottomLineView)
    View mVideoBottomLineView; //视频底部线

    @BindView(R.id.mAnimationView)
    LottieAnimationView mAnimationView; //视频动画
    @BindView(R.id.mVideoCommentTxt)
    TextView mVideoCommentTxt; //视频评论

    private Context context;
    private TodayAuthorVideoAdapter adapter;
    /**
     * Last item passed to bindItem; it stays null until a non-null item is bound, and onClick
     * ignores taps while it is null.
     */
    private TodayItemBean itemBean;
    private Drawable praisedDrawable;
    private Drawable unpraisedDrawable;
    private Drawable extraDrawable;

    /**
     * Base width that the item's height factor multiplies; it is fixed at construction as the
     * smaller of the two StoragePaths counts.
     */
    private final int layoutWidth;

    public TodayAuthorVideoHolder(Context context, View itemView, TodayAuthorVideoAdapter adapter) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.context = context;
        this.adapter = adapter;

        this.praisedDrawable = ContextCompat.getDrawable(context, 2131233042);
        this.unpraisedDrawable = ContextCompat.getDrawable(context, 2131233041);
        this.extraDrawable = ContextCompat.getDrawable(context, 2131233017);

        // setCompoundDrawables draws a drawable at its own bounds, so each icon gets bounds of its
        // minimum size here and keeps them for every bind; without bounds it would not show. The
        // null checks cover a resource that fails to load.
        if (praisedDrawable != null) {
            praisedDrawable.setBounds(0, 0, praisedDrawable.getMinimumWidth(), praisedDrawable.getMinimumHeight());
        }
        if (unpraisedDrawable != null) {
            unpraisedDrawable.setBounds(0, 0, unpraisedDrawable.getMinimumWidth(), unpraisedDrawable.getMinimumHeight());
        }
        if (extraDrawable != null) {
            extraDrawable.setBounds(0, 0, extraDrawable.getMinimumWidth(), extraDrawable.getMinimumHeight());
        }

        layoutWidth = Math.min(StoragePaths.minCount, StoragePaths.maxCount);
    }

    /**
     * 检查view滚动后是否可见
     */
    public boolean isViewVisible(View view) {
        if (view == null) {
            return false;
        }
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }

        // One Rect is reused: getLocalVisibleRect rejects a view scrolled fully out of its
        // parents, then getGlobalVisibleRect overwrites the rect with the on-screen part that the
        // area test below uses.
        Rect rect = new Rect();
        if (!view.getLocalVisibleRect(rect)) {
            return false;
        }

        if (!view.getGlobalVisibleRect(rect)) {
            return false;
        }

        // At least half the measured area must show, with integer halving: for a 200 by 100 view
        // the limit is 10000, so 200 by 50 visible passes and 200 by 49 fails.
        return rect.width() * rect.height() >= (view.getMeasuredHeight() * view.getMeasuredWidth()) / 2;
    }

    public void bindItem(TodayItemBean itemBean) {
        if (itemBean == null) {
            return;
        }
        this.itemBean = itemBean;

        // The video height follows the item: with a layout width of 1080 and a height factor of
        // 0.5625, the product 607.5 is cast down to 607.
        ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
        layoutParams.height = (int) (this.layoutWidth * itemBean.getVideoHeight());
        mVideoLayout.setLayoutParams(layoutParams);

        layoutParams = mVideoThumbImg.getLayoutParams();
        layoutParams.height = mVideoLayout.getLayoutParams().height;
        mVideoThumbImg.setLayoutParams(layoutParams);

        //加载封面
        ImageLoaderHolder.getInstance()
                .displayDefault(context, mVideoThumbImg, itemBean.getItemImg());

        //设置标题
        mVideoTitleTxt.setText(itemBean.title);

        //点赞&评论
        if (itemBean.stats != null) {
            // A count of zero or less shows a fixed string instead of a number. Without stats the
            // same strings show, so a reused holder never keeps an earlier item's counts.
            mVideoPraiseTxt.setText(itemBean.stats.praise > 0 ?
                    NumberFormatUtils.formatCount(itemBean.stats.praise) : context.getString(2131757453));

            // The icon and the text colour both follow hasPraise(), so a praised item gets the
            // praised icon with the first colour and any other item the unpraised icon with the
            // second.
            mVideoPraiseTxt.setCompoundDrawables(itemBean.stats.hasPraise() ? praisedDrawable : unpraisedDrawable,
                    null, null, null);

            mVideoPraiseTxt.setTextColor(ContextCompat.getColor(
                    context, itemBean.stats.hasPraise() ? 2131100173 : 2131099784));

            //评论数
            if (itemBean.stats.comment > 0) {
                mVideoCommentTxt.setText(NumberFormatUtils.formatCount(itemBean.stats.comment));
            } else {
                mVideoCommentTxt.setText(context.getText(2131755455));
            }
        } else {
            mVideoPraiseTxt.setText(context.getString(2131757453));
            mVideoPraiseTxt.setCompoundDrawables(unpraisedDrawable, null, null, null);
            mVideoPraiseTxt.setTextColor(ContextCompat.getColor(context, 2131099784));
            mVideoCommentTxt.setText(context.getText(2131755455));
        }

        // Only the first album in the list is shown, marked to jump; a null or empty list hides
        // the tag with GONE so it takes no space.
        if ( itemBean.album != null && !itemBean.album.isEmpty()) {
            mVideoAlbumTxt.setNeedJump(true);
            mVideoAlbumTxt.setAlbumTxt(itemBean.album.get(0));
            mVideoAlbumTxt.setVisibility(View.VISIBLE);
        } else {
            mVideoAlbumTxt.setVisibility(View.GONE);
        }

        //底边线
        mVideoBottomLineView.setVisibility(
                ((adapter.getItemCount() - 1) - adapter.getFooterLayoutCount()) == getAdapterPosition() ?
                        View.GONE : View.VISIBLE);
        // The bottom line set above hides only on the row at itemCount - 1 - footer count, the
        // last item before the footers: with 10 items and 1 footer, position 8. The animation view
        // is hidden on every bind, so a reused row does not keep an earlier item's animation
        // showing.
        mAnimationView.setVisibility(View.GONE);

        //广告
        mVideoAdLayout.setAdInfoWithArgs(this.itemBean.getItemId(), 64, 0,
                AdEventLogger.toJsonString("style", "1"));
    }

    public TodayVideoLayout getVideoLayout() {
        return mVideoLayout;
    }

    public boolean isVideoLayoutVisible() {
        return isViewVisible(mVideoLayout);
    }

    /**
     * Resets progress so each call replays from the start; it does nothing once unbind has set the
     * view to null.
     */
    public void playAnimation() {
        if (mAnimationView != null) {
            mAnimationView.setProgress(0f);
            mAnimationView.setVisibility(View.VISIBLE);
            mAnimationView.playAnimation();
            // Old listeners are removed before the new one is added, so repeated calls do not
            // stack hide listeners; the one left hides the view when the run ends.
            mAnimationView.removeAllAnimatorListeners();
            mAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mAnimationView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 更新点赞
     */
    public void updatePraise(TodayItemBean itemBean, int from) {
        // Acts only when from is 1 and the item has stats; any other call leaves the praise view
        // as it is, and the comment count is never touched here.
        if (itemBean == null || from != 1 || itemBean.stats == null) {
            return;
        }
        //点赞
        mVideoPraiseTxt.setText(itemBean.stats.praise > 0 ?
                NumberFormatUtils.formatCount(itemBean.stats.praise) : context.getString(2131757453));

        mVideoPraiseTxt.setCompoundDrawables(itemBean.stats.hasPraise() ? praisedDrawable : unpraisedDrawable,
                null, null, null);

        mVideoPraiseTxt.setTextColor(ContextCompat.getColor(
                context, itemBean.stats.hasPraise() ? 2131100173 : 2131099784));
    }

    @OnClick
    public void onClick(View view) {
        // Dispatches on the clicked view's id; every branch needs the adapter, its listener and a
        // bound item, and does nothing otherwise.
        switch (view.getId()) {
            case R.id.mVideoAdLayout:
            // The ad layout and the video layout both call onItemLongClick on the listener and
            // then report a click on the ad layout.
            case R.id.mVideoLayout:
                if (adapter != null && adapter.listener != null && itemBean != null) {
                    adapter.listener.onItemLongClick(itemBean);
                    mVideoAdLayout.reportClick();
                }
                break;

            case R.id.mVideoPraiseTxt:
                // The praise branch also needs stats, and it passes this row's adapter position
                // along with the item.
                if (adapter != null && adapter.listener != null && itemBean != null && itemBean.stats != null) {
                    adapter.listener.onPraiseChanged(itemBean, getAdapterPosition());
                    AdEventLogger.logEvent("click", -1018L, 64);
                }
                break;

            case R.id.mVideoShareImg:
                if (adapter != null && adapter.listener != null && itemBean != null) {
                    adapter.listener.onItemClick(itemBean);
                    AdEventLogger.logEvent("click", -1020L, 64);
                }
                break;

            case R.id.mVideoCommentTxt:
                // The comment text forwards to onFollowChanged with the row's adapter position,
                // then logs its click under its own event code.
                if (adapter != null && adapter.listener != null && itemBean != null) {
                    adapter.listener.onFollowChanged(itemBean, getAdapterPosition());
                    AdEventLogger.logEvent("click", -1019L, 64);
                }
                break;
            default:
                break;
        }
    }

}
