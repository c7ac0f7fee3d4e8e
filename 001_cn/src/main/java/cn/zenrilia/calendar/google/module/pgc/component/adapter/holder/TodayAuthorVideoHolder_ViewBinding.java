/*
 * Connects TodayAuthorVideoHolder's annotated fields to the views in its row layout, and routes
 * clicks on five of them to the holder's onClick; unbind later undoes both. The constructor runs
 * inside ButterKnife.bind in the holder's constructor and looks up each view by id. The
 * description string given with each lookup names the field and method in the error raised when a
 * view is missing or has the wrong type. unbind may run only once.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.component.widget.WeAdConstraintLayout;
import cn.zenrilia.calendar.google.module.pgc.component.widget.AlbumTagTextView;
import cn.zenrilia.calendar.google.module.pgc.component.widget.TodayVideoLayout;

import com.airbnb.lottie.LottieAnimationView;

public class TodayAuthorVideoHolder_ViewBinding implements Unbinder {
    private TodayAuthorVideoHolder target;

    /**
     * Clickable views are kept only so unbind can remove their listeners after the holder's fields
     * are cleared.
     */
    private View videoAdLayoutView;
    private View videoLayoutView;
    private View shareView;
    private View praiseView;
    private View commentView;

    public TodayAuthorVideoHolder_ViewBinding(final TodayAuthorVideoHolder target, View source) {
        this.target = target;

        View view;
        // Lookup and cast are split so the same view object can be stored in the field and also
        // given a listener.
        view = Utils.findRequiredView(source, R.id.mVideoAdLayout, "field 'mVideoAdLayout' and method 'onClick'");
        target.mVideoAdLayout = Utils.castView(view, R.id.mVideoAdLayout, "field 'mVideoAdLayout'", WeAdConstraintLayout.class);
        videoAdLayoutView = view;
        // DebouncingOnClickListener drops clicks that arrive before the main thread re-enables it
        // after a handled click, so a quick double tap reaches onClick once. The holder tells the
        // five views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // Fields without click handling are found and cast in one call.
        target.mVideoTitleTxt = Utils.findRequiredViewAsType(source, R.id.mVideoTitleTxt, "field 'mVideoTitleTxt'", TextView.class);
        view = Utils.findRequiredView(source, R.id.mVideoLayout, "field 'mVideoLayout' and method 'onClick'");
        target.mVideoLayout = Utils.castView(view, R.id.mVideoLayout, "field 'mVideoLayout'", TodayVideoLayout.class);
        videoLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.mVideoThumbImg = Utils.findRequiredViewAsType(source, R.id.mVideoThumbImg, "field 'mVideoThumbImg'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.mVideoShareImg, "field 'mVideoShareImg' and method 'onClick'");
        target.mVideoShareImg = Utils.castView(view, R.id.mVideoShareImg, "field 'mVideoShareImg'", ImageView.class);
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.mVideoPraiseTxt, "field 'mVideoPraiseTxt' and method 'onClick'");
        target.mVideoPraiseTxt = Utils.castView(view, R.id.mVideoPraiseTxt, "field 'mVideoPraiseTxt'", TextView.class);
        praiseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.mVideoAlbumTxt = Utils.findRequiredViewAsType(source, R.id.mVideoAlbumTxt, "field 'mVideoAlbumTxt'", AlbumTagTextView.class);
        target.mVideoBottomLineView = Utils.findRequiredView(source, R.id.mVideoBottomLineView, "field 'mVideoBottomLineView'");
        target.mAnimationView = Utils.findRequiredViewAsType(source, R.id.mAnimationView, "field 'mAnimationView'", LottieAnimationView.class);
        view = Utils.findRequiredView(source, R.id.mVideoCommentTxt, "field 'mVideoCommentTxt' and method 'onClick'");
        target.mVideoCommentTxt = Utils.castView(view, R.id.mVideoCommentTxt, "field 'mVideoCommentTxt'", TextView.class);
        commentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        TodayAuthorVideoHolder target = this.target;
        // target is nulled on the first call, so a second call throws instead of clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields drops the holder's references to the row's views.
        target.mVideoAdLayout = null;
        target.mVideoTitleTxt = null;
        target.mVideoLayout = null;
        target.mVideoThumbImg = null;
        target.mVideoShareImg = null;
        target.mVideoPraiseTxt = null;
        target.mVideoAlbumTxt = null;
        target.mVideoBottomLineView = null;
        target.mAnimationView = null;
        target.mVideoCommentTxt = null;

        // Removing the listeners breaks the views' references back to the holder through the
        // anonymous listeners; the kept references are then dropped.
        videoAdLayoutView.setOnClickListener(null);
        videoAdLayoutView = null;
        videoLayoutView.setOnClickListener(null);
        videoLayoutView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        praiseView.setOnClickListener(null);
        praiseView = null;
        commentView.setOnClickListener(null);
        commentView = null;
    }
}
