/*
 * Wires the views of one vertical-video list item into the holder's fields and sends clicks on six
 * of them to the holder's single onViewClicked method. The constructor looks up each view in the
 * inflated item, checks its type and stores it on the holder. It also keeps its own reference to
 * every clickable view. unbind reverses all of this, so it may run only once after construction.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.module.pgc.component.widget.TodayVideoLayout;

public class VerVideoPlayAdapter$VerVideoHolder_ViewBinding implements Unbinder {
    /**
     * The holder whose fields this binding fills; unbind sets it to null, which is how a second
     * unbind call is detected.
     */
    private VerVideoPlayAdapter.VerVideoHolder holder;
    /**
     * Clickable views are kept here as well as on the holder so unbind can still detach their
     * listeners after the holder's fields are cleared.
     */
    private View commentView; //today_video_comment_txt
    private View collectView; //today_video_collect_txt
    private View shareView; //today_video_share_txt
    private View authorImgView; //today_video_author_img
    private View authorView; //today_video_author_txt
    private View followLayoutView; //today_video_follow_layout

    public VerVideoPlayAdapter$VerVideoHolder_ViewBinding(VerVideoPlayAdapter.VerVideoHolder holder, View source) {
        this.holder = holder;

        View view;
        // findRequiredView throws IllegalStateException when the id is not in source, and the
        // description string names the field and method in that message.
        view = Utils.findRequiredView(source, R.id.today_video_comment_txt, "field 'mVideoCommentTxt' and method 'onViewClicked'");
        // castView fails with the field name in its message if the layout declares a view class
        // other than TextView for this id.
        holder.mVideoCommentTxt = Utils.castView(view, R.id.today_video_comment_txt, "field 'mVideoCommentTxt'", TextView.class);
        commentView = view;
        // DebouncingOnClickListener drops rapid repeated taps, so a double tap reaches
        // onViewClicked once. Every clickable view forwards to that same method, which tells them
        // apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                holder.onViewClicked(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.today_video_collect_txt, "field 'mVideoCollectTxt' and method 'onViewClicked'");
        holder.mVideoCollectTxt = Utils.castView(view, R.id.today_video_collect_txt, "field 'mVideoCollectTxt'", TextView.class);
        collectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                holder.onViewClicked(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.today_video_share_txt, "field 'mVideoShareTxt' and method 'onViewClicked'");
        holder.mVideoShareTxt = Utils.castView(view, R.id.today_video_share_txt, "field 'mVideoShareTxt'", TextView.class);
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                holder.onViewClicked(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.today_video_author_img, "field 'mVideoAuthorImg' and method 'onViewClicked'");
        holder.mVideoAuthorImg = Utils.castView(view, R.id.today_video_author_img, "field 'mVideoAuthorImg'", RoundedImageView.class);
        authorImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                holder.onViewClicked(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.today_video_author_txt, "field 'mVideoAuthorTxt' and method 'onViewClicked'");
        holder.mVideoAuthorTxt = Utils.castView(view, R.id.today_video_author_txt, "field 'mVideoAuthorTxt'", TextView.class);
        authorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                holder.onViewClicked(view);
            }
        });

        // These three views get no click listener, so lookup and cast happen in one call and no
        // reference is kept for unbind.
        holder.mVideoDescTxt = Utils.findRequiredViewAsType(source, R.id.today_video_desc_txt, "field 'mVideoDescTxt'", TextView.class);
        holder.mVideoImg = Utils.findRequiredViewAsType(source, R.id.today_video_img, "field 'mVideoImg'", ImageView.class);
        holder.mVideoLayout = Utils.findRequiredViewAsType(source, R.id.today_video_layout, "field 'mVideoLayout'", TodayVideoLayout.class);

        view = Utils.findRequiredView(source, R.id.today_video_follow_layout, "field 'mVideoFollowLayout' and method 'onViewClicked'");
        holder.mVideoFollowLayout = Utils.castView(view, R.id.today_video_follow_layout, "field 'mVideoFollowLayout'", LinearLayout.class);
        followLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                holder.onViewClicked(view);
            }
        });

        holder.mVideoFollowImg = Utils.findRequiredViewAsType(source, R.id.today_video_follow_img, "field 'mVideoFollowImg'", ImageView.class);
        holder.mVideoFollowTxt = Utils.findRequiredViewAsType(source, R.id.today_video_follow_txt, "field 'mVideoFollowTxt'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copying to a local lets the field be cleared first while the holder can still have its
        // view fields nulled.
        VerVideoPlayAdapter.VerVideoHolder holder = this.holder;
        // A second unbind call throws instead of silently doing nothing.
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.holder = null;
        holder.mVideoCommentTxt = null;
        holder.mVideoCollectTxt = null;
        holder.mVideoShareTxt = null;
        holder.mVideoAuthorImg = null;
        holder.mVideoAuthorTxt = null;
        holder.mVideoDescTxt = null;
        holder.mVideoImg = null;
        holder.mVideoLayout = null;
        holder.mVideoFollowLayout = null;
        holder.mVideoFollowImg = null;
        holder.mVideoFollowTxt = null;

        // Removing the listeners drops the anonymous listener objects, which capture the holder,
        // so the views no longer keep the holder reachable.
        commentView.setOnClickListener(null);
        commentView = null;
        collectView.setOnClickListener(null);
        collectView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        authorImgView.setOnClickListener(null);
        authorImgView = null;
        authorView.setOnClickListener(null);
        authorView = null;
        followLayoutView.setOnClickListener(null);
        followLayoutView = null;
    }
}
