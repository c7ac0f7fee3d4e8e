/*
 * Binds the views of a post detail screen to the fields of a PostsDetailActivity and routes taps
 * on eight of them to that activity's single onClick(View) method. The constructor looks up each
 * view under the given source root, stores it in the activity field where one exists, and keeps a
 * private reference to every clickable view. unbind() clears the activity fields, detaches the
 * click listeners and drops those references. It is valid only once per constructed binding,
 * because a second call throws.
 */
package cn.zenrilia.calendar.google.module.life.ui;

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
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;

public class PostsDetailActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; unbind() sets this to null, and that null marks the bindings as
     * already cleared.
     */
    private PostsDetailActivity target;

    /**
     * Kept only so that unbind() can remove this view's click listener; the other View fields
     * below serve the same purpose.
     */
    private View backImgView;

    private View commentNumTxtView;

    private View postMoreImgView;

    private View musicPlayImgView;

    private View commentLayoutView;

    /**
     * Together with parallaxView and commentLayoutView, this is bound for clicks only: the
     * activity has no field for it, so this reference is the only one the binding holds.
     */
    private View titleView;

    private View parallaxView;

    private View zanImgView;

    /**
     * Views that need both a field and a click go through findRequiredView and then castView, so
     * one View object is stored in the activity field and also kept here. Views that only need a
     * field use findRequiredViewAsType in a single step.
     */
    public PostsDetailActivity_ViewBinding(final PostsDetailActivity target, View source) {
        this.target = target;

        View view;
        target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.back_img, "field 'mBackImg' and method 'onClick'");
        target.mBackImg = Utils.castView(view, R.id.back_img, "field 'mBackImg'", ImageView.class);
        backImgView = view;
        // Every listener forwards the tapped view itself, so the activity's onClick has to tell
        // the eight sources apart by view id; the debouncing base class drops repeated taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.more_img, "field 'mPostMoreImg' and method 'onClick'");
        target.mPostMoreImg = Utils.castView(view, R.id.more_img, "field 'mPostMoreImg'", ImageView.class);
        postMoreImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.music_img, "field 'mMusicPlayImg' and method 'onClick'");
        target.mMusicPlayImg = Utils.castView(view, R.id.music_img, "field 'mMusicPlayImg'", ImageView.class);
        musicPlayImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mRefreshRecyclerView = Utils.findRequiredViewAsType(source, R.id.refresh_recycle_view, "field 'mRefreshRecyclerView'", WeRefreshRecyclerView.class);
        target.mToolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbarLayout'", ConstraintLayout.class);
        view = Utils.findRequiredView(source, R.id.comment_num_txt, "field 'mCommentNumTxt' and method 'onClick'");
        target.mCommentNumTxt = Utils.castView(view, R.id.comment_num_txt, "field 'mCommentNumTxt'", TextView.class);
        commentNumTxtView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mZanNumTxt = Utils.findRequiredViewAsType(source, R.id.zan_num_txt, "field 'mZanNumTxt'", TextView.class);
        view = Utils.findRequiredView(source, R.id.zan_img, "field 'mZanImg' and method 'onClick'");
        target.mZanImg = Utils.castView(view, R.id.zan_img, "field 'mZanImg'", ImageView.class);
        zanImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mPostAvatarImg = Utils.findRequiredViewAsType(source, R.id.avatar_img, "field 'mPostAvatarImg'", RoundedImageView.class);
        target.mPostAuthorTxt = Utils.findRequiredViewAsType(source, R.id.author_name_txt, "field 'mPostAuthorTxt'", TextView.class);
        // The description string names only the method, because title_view gets a listener but no
        // activity field.
        view = Utils.findRequiredView(source, R.id.title_view, "method 'onClick'");
        titleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.parallax_view, "method 'onClick'");
        parallaxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.comment_layout, "method 'onClick'");
        commentLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local before the field is nulled; after that, a second
        // unbind() call reaches the null check and throws IllegalStateException.
        PostsDetailActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clearing these fields stops the activity from holding on to the views after unbinding.
        target.mRootLayout = null;
        target.mBackImg = null;
        target.mPostMoreImg = null;
        target.mMusicPlayImg = null;
        target.mRefreshRecyclerView = null;
        target.mToolbarLayout = null;
        target.mCommentNumTxt = null;
        target.mZanNumTxt = null;
        target.mZanImg = null;
        target.mPostAvatarImg = null;
        target.mPostAuthorTxt = null;

        // Each anonymous listener captures the target, so the listener is removed before the
        // reference is dropped; this keeps the views from retaining the activity.
        backImgView.setOnClickListener(null);
        backImgView = null;
        postMoreImgView.setOnClickListener(null);
        postMoreImgView = null;
        musicPlayImgView.setOnClickListener(null);
        musicPlayImgView = null;
        commentNumTxtView.setOnClickListener(null);
        commentNumTxtView = null;
        zanImgView.setOnClickListener(null);
        zanImgView = null;
        titleView.setOnClickListener(null);
        titleView = null;
        parallaxView.setOnClickListener(null);
        parallaxView = null;
        commentLayoutView.setOnClickListener(null);
        commentLayoutView = null;
    }
}
