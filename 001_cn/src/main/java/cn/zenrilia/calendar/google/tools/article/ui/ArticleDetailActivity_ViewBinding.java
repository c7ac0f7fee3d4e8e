/*
 * Links ArticleDetailActivity's view fields and click handlers to the views under source. The
 * constructor looks up each required view by id and stores the ones the activity keeps as fields.
 * Clicks on six views go to onViewClicked, and clicks on the three toolbar views go to
 * onToolbarClick, all through debouncing listeners. Every view that gets a listener is also kept
 * here, so unbind can detach the listeners and drop all references; unbind may be called only
 * once.
 */
package cn.zenrilia.calendar.google.tools.article.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.smartrefresh.WeRefreshRecyclerView;

public class ArticleDetailActivity_ViewBinding implements Unbinder {
    private ArticleDetailActivity mTarget;

    /**
     * Views that received click listeners, held only so unbind can remove them; the toolbar and
     * bottom views have no field in the activity.
     */
    private View mArticleMoreView;
    private View mUgcTvRecoveryView;
    private View mUgcTvDeleteView;
    private View mToolbarBackView;
    private View mToolbarTitleView;
    private View mToolbarShareView;
    private View mBottomView;
    private View mSecondBottomView;
    private View mThirdBottomView;

    public ArticleDetailActivity_ViewBinding(final ArticleDetailActivity target, View source) {
        mTarget = target;

        target.mRefreshRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRefreshRecyclerView, "field 'mRefreshRecyclerView'", WeRefreshRecyclerView.class);
        // One local is reused for every lookup that needs a listener, whether or not it also fills
        // a field.
        View view;
        // The description names the field and method, so the error for a missing view says which
        // binding failed.
        view = Utils.findRequiredView(source, R.id.mArticleMoreTxt, "field 'mArticleMoreTxt' and method 'onViewClicked'");
        target.mArticleMoreTxt = Utils.castView(view, R.id.mArticleMoreTxt, "field 'mArticleMoreTxt'", TextView.class);
        mArticleMoreView = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a double tap does not call onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mArticleActionLayout = Utils.findRequiredViewAsType(source, R.id.mArticleActionLayout, "field 'mArticleActionLayout'", RelativeLayout.class);
        target.ugcRecoveryDeleteParent = Utils.findRequiredViewAsType(source, R.id.ugcRecoveryDeleteParent, "field 'ugcRecoveryDeleteParent'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.UgcTvRecovery, "field 'UgcTvRecovery' and method 'onViewClicked'");
        target.UgcTvRecovery = Utils.castView(view, R.id.UgcTvRecovery, "field 'UgcTvRecovery'", TextView.class);
        mUgcTvRecoveryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ugcTvDelete, "field 'ugcTvDelete' and method 'onViewClicked'");
        target.ugcTvDelete = Utils.castView(view, R.id.ugcTvDelete, "field 'ugcTvDelete'", TextView.class);
        mUgcTvDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.viewDivider = Utils.findRequiredView(source, R.id.viewDivider, "field 'viewDivider'");
        target.mToolBarTitleTxt = Utils.findRequiredViewAsType(source, R.id.mToolBarTitleTxt, "field 'mToolBarTitleTxt'", TextView.class);
        // The toolbar views are bound only through their listener; onToolbarClick tells them apart
        // by the view it is passed.
        view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onToolbarClick'");
        mToolbarBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onToolbarClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.toolbar_title, "method 'onToolbarClick'");
        mToolbarTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onToolbarClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.toolbar_share, "method 'onToolbarClick'");
        mToolbarShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onToolbarClick(v);
            }
        });
        // The three bottom buttons likewise have no field and share onViewClicked, which receives
        // the tapped view.
        view = Utils.findRequiredView(source, R.id.follow_btn, "method 'onViewClicked'");
        mBottomView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_music, "method 'onViewClicked'");
        mSecondBottomView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.follow_music, "method 'onViewClicked'");
        mThirdBottomView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        ArticleDetailActivity target = mTarget;
        // Guards against a second unbind, since mTarget is cleared below.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        mTarget = null;

        // Nulling the fields keeps the activity from holding its views after unbind.
        target.mRefreshRecyclerView = null;
        target.mArticleMoreTxt = null;
        target.mArticleActionLayout = null;
        target.ugcRecoveryDeleteParent = null;
        target.UgcTvRecovery = null;
        target.ugcTvDelete = null;
        target.viewDivider = null;
        target.mToolBarTitleTxt = null;

        // Each listener is removed before its reference is dropped, so these views stop calling
        // into the activity if they outlive it.
        mArticleMoreView.setOnClickListener(null);
        mArticleMoreView = null;
        mUgcTvRecoveryView.setOnClickListener(null);
        mUgcTvRecoveryView = null;
        mUgcTvDeleteView.setOnClickListener(null);
        mUgcTvDeleteView = null;
        mToolbarBackView.setOnClickListener(null);
        mToolbarBackView = null;
        mToolbarTitleView.setOnClickListener(null);
        mToolbarTitleView = null;
        mToolbarShareView.setOnClickListener(null);
        mToolbarShareView = null;
        mBottomView.setOnClickListener(null);
        mBottomView = null;
        mSecondBottomView.setOnClickListener(null);
        mSecondBottomView = null;
        mThirdBottomView.setOnClickListener(null);
        mThirdBottomView = null;
    }
}
