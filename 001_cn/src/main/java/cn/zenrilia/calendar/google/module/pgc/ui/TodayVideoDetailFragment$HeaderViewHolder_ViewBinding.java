/*
 * Attaches the header layout's views to the fields of a TodayVideoDetailFragment.HeaderViewHolder
 * and sends clicks on eight of them to its onClick. The constructor looks up each view by id in
 * source, casts it to the field's type and stores it on target. It also keeps its own reference to
 * every view that got a click listener, so unbind can detach those listeners later. unbind may run
 * only once: it nulls every bound field, removes the eight listeners and drops the target, and a
 * second call throws.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.module.pgc.component.widget.AlbumTagTextView;
import cn.zenrilia.calendar.google.module.pgc.component.widget.CollapsedTextView;
import cn.zenrilia.calendar.google.module.pgc.component.widget.CompoundTextView;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;

import com.airbnb.lottie.LottieAnimationView;

public class TodayVideoDetailFragment$HeaderViewHolder_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind. A null value here is the sign that the
     * bindings were already released.
     */
    private TodayVideoDetailFragment.HeaderViewHolder target;

    /**
     * These fields hold the views that received click listeners. They are kept apart from target's
     * fields because unbind nulls target's fields before it removes the listeners, and the share
     * view has no field on target at all.
     */
    private View viewAlbumText;

    private View viewAvatar;

    private View viewAuthorName;

    private View viewAuthorDegree;

    private View viewFollowAction;

    private View viewGoodsMain;

    private View viewZanAction;

    private View viewShare;

    /**
     * Each required lookup fails with an exception if source lacks the id or the view has another
     * type. The quoted description names the field and/or method in that message. So the header
     * layout must contain all twenty ids used below, or binding the header fails at construction.
     */
    public TodayVideoDetailFragment$HeaderViewHolder_ViewBinding(final TodayVideoDetailFragment.HeaderViewHolder target,
                                                                 View source) {
        this.target = target;

        View view;
        target.mVideoTitleTxt = Utils.findRequiredViewAsType(source, R.id.layout_video_detail_header_titlt_txt, "field 'mVideoTitleTxt'", TextView.class);
        target.mVideoDescTxt = Utils.findRequiredViewAsType(source, R.id.layout_video_detail_header_desc_txt, "field 'mVideoDescTxt'", CollapsedTextView.class);
        // A clickable view is fetched once with findRequiredView and then cast separately. The
        // same lookup serves both the typed field and the listener reference.
        view = Utils.findRequiredView(source, R.id.layout_video_desc_album_text, "field 'mAlbumText' and method 'onClick'");
        target.mAlbumText = Utils.castView(view, R.id.layout_video_desc_album_text, "field 'mAlbumText'", AlbumTagTextView.class);
        viewAlbumText = view;
        // The debouncing base class filters rapid repeated clicks before doClick runs. Every
        // listener forwards to the single target.onClick, which tells the views apart by their id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mPostTimeTxt = Utils.findRequiredViewAsType(source, R.id.layout_video_detail_header_time_txt, "field 'mPostTimeTxt'", TextView.class);
        view = Utils.findRequiredView(source, R.id.layout_video_detail_header_author_avatar_img, "field 'mAvatarImg' and method 'onClick'");
        target.mAvatarImg = Utils.castView(view, R.id.layout_video_detail_header_author_avatar_img, "field 'mAvatarImg'", RoundedImageView.class);
        viewAvatar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_video_detail_header_author_name_txt, "field 'mAuthorNameTxt' and method 'onClick'");
        target.mAuthorNameTxt = Utils.castView(view, R.id.layout_video_detail_header_author_name_txt, "field 'mAuthorNameTxt'", TextView.class);
        viewAuthorName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_video_detail_header_author_degree_txt, "field 'mAuthorDegreeTxt' and method 'onClick'");
        target.mAuthorDegreeTxt = Utils.castView(view, R.id.layout_video_detail_header_author_degree_txt, "field 'mAuthorDegreeTxt'", TextView.class);
        viewAuthorDegree = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_video_detail_btn, "field 'mFollowActionButton' and method 'onClick'");
        target.mFollowActionButton = Utils.castView(view, R.id.layout_video_detail_btn, "field 'mFollowActionButton'", FrameLayout.class);
        viewFollowAction = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // mFollowStatusTxt gets no listener of its own. Taps on the follow area reach onClick
        // through the enclosing mFollowActionButton instead.
        target.mFollowStatusTxt = Utils.findRequiredViewAsType(source, R.id.layout_video_detail_header_follow_status_txt, "field 'mFollowStatusTxt'", CompoundTextView.class);
        view = Utils.findRequiredView(source, R.id.layout_video_detail_header_goods_layout, "field 'mGoodsMainLayout' and method 'onClick'");
        target.mGoodsMainLayout = Utils.castView(view, R.id.layout_video_detail_header_goods_layout, "field 'mGoodsMainLayout'", ETADLayout.class);
        viewGoodsMain = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mVideoGoodsImg = Utils.findRequiredViewAsType(source, R.id.layout_video_detail_header_goods_img, "field 'mVideoGoodsImg'", RoundedImageView.class);
        target.mGoodsTitleTxt = Utils.findRequiredViewAsType(source, R.id.layout_video_detail_header_goods_title_txt, "field 'mGoodsTitleTxt'", TextView.class);
        target.mGoodsDescTxt = Utils.findRequiredViewAsType(source, R.id.layout_video_detail_header_goods_desc_txt, "field 'mGoodsDescTxt'", TextView.class);
        target.mBannerAdLayout = Utils.findRequiredViewAsType(source, R.id.layout_video_detail_header_ad_layout, "field 'mBannerAdLayout'", ETADLayout.class);
        // The banner image and the praise views use item_ ids rather than the header prefix, but
        // they are still required to be present in this header layout.
        target.mBannerAdImg = Utils.findRequiredViewAsType(source, R.id.item_ad_banner_content_img, "field 'mBannerAdImg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.layout_video_detail_header_zan_action_layout, "field 'mZanActionLayout' and method 'onClick'");
        target.mZanActionLayout = Utils.castView(view, R.id.layout_video_detail_header_zan_action_layout, "field 'mZanActionLayout'", ConstraintLayout.class);
        viewZanAction = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mPraiseImg = Utils.findRequiredViewAsType(source, R.id.item_zan_status_img, "field 'mPraiseImg'", ImageView.class);
        target.mZanNumTxt = Utils.findRequiredViewAsType(source, R.id.item_zan_num_txt, "field 'mZanNumTxt'", TextView.class);
        target.mPraiseAnimView = Utils.findRequiredViewAsType(source, R.id.layout_video_detail_header_zan_anim, "field 'mPraiseAnimView'", LottieAnimationView.class);
        // The share view is looked up only to attach a listener, so it is held in viewShare and
        // nowhere on target.
        view = Utils.findRequiredView(source, R.id.layout_video_detail_header_share_img, "method 'onClick'");
        viewShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field nulled before any clearing, so a repeated
        // unbind stops at the check instead of touching views that were already released.
        TodayVideoDetailFragment.HeaderViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every view field that the constructor set on target is nulled, so the holder no longer
        // references the header's views after unbind.
        target.mVideoTitleTxt = null;
        target.mVideoDescTxt = null;
        target.mAlbumText = null;
        target.mPostTimeTxt = null;
        target.mAvatarImg = null;
        target.mAuthorNameTxt = null;
        target.mAuthorDegreeTxt = null;
        target.mFollowActionButton = null;
        target.mFollowStatusTxt = null;
        target.mGoodsMainLayout = null;
        target.mVideoGoodsImg = null;
        target.mGoodsTitleTxt = null;
        target.mGoodsDescTxt = null;
        target.mBannerAdLayout = null;
        target.mBannerAdImg = null;
        target.mZanActionLayout = null;
        target.mPraiseImg = null;
        target.mZanNumTxt = null;
        target.mPraiseAnimView = null;

        // Each anonymous listener captures target. Setting the listeners to null removes the
        // views' references to the holder before the stored view references are dropped.
        viewAlbumText.setOnClickListener(null);
        viewAlbumText = null;
        viewAvatar.setOnClickListener(null);
        viewAvatar = null;
        viewAuthorName.setOnClickListener(null);
        viewAuthorName = null;
        viewAuthorDegree.setOnClickListener(null);
        viewAuthorDegree = null;
        viewFollowAction.setOnClickListener(null);
        viewFollowAction = null;
        viewGoodsMain.setOnClickListener(null);
        viewGoodsMain = null;
        viewZanAction.setOnClickListener(null);
        viewZanAction = null;
        viewShare.setOnClickListener(null);
        viewShare = null;
    }
}
