/*
 * Connects a TodayMainDetailActivity to the views in its inflated layout. The constructor looks up
 * each required view by id, casts it and stores it in the activity's field. It then attaches a
 * page-change listener to the pager and debounced click listeners to two views, and all of these
 * listeners forward to the activity. The pager, the listener and the clickable views are also kept
 * in this object's own fields, so unbind can detach exactly those listeners later. unbind clears
 * the activity's view fields and may run once; a second call throws IllegalStateException.
 */
package cn.zenrilia.calendar.google.module.pgc.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.module.mine.component.widget.QuestionFloatView;

import com.google.android.material.appbar.AppBarLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;
import cn.zenrilia.calendar.google.R;

public class TodayMainDetailActivity_ViewBinding implements Unbinder {
    private TodayMainDetailActivity target;
    /**
     * Kept so unbind can remove pageChangeListener from the same pager it was added to.
     */
    private View viewPagerView;
    /**
     * removeOnPageChangeListener matches by instance, so the exact listener object added in the
     * constructor has to be held here.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Held only so unbind can reset this view's click listener to null.
     */
    private View toSeeView;
    private View clickView;

    public TodayMainDetailActivity_ViewBinding(final TodayMainDetailActivity todayMainDetailActivity, View view) {
        this.target = todayMainDetailActivity;
        // findRequiredViewAsType throws an exception that includes the quoted field description
        // when the id is missing or the view has a different type, so a layout without any of
        // these views fails at bind time instead of later.
        todayMainDetailActivity.mPlayerContainer = Utils.findRequiredViewAsType(view, R.id.player_container, "field 'mPlayerContainer'", FrameLayout.class);
        todayMainDetailActivity.mPlaceholderContainer = Utils.findRequiredViewAsType(view, 2131299999, "field 'mPlaceholderContainer'", FrameLayout.class);
        todayMainDetailActivity.mAppBarLayout = Utils.findRequiredViewAsType(view, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
        todayMainDetailActivity.mFloatAdLayout = Utils.findRequiredViewAsType(view, 2131300844, "field 'mFloatAdLayout'", QuestionFloatView.class);
        todayMainDetailActivity.mBackImg = Utils.findRequiredViewAsType(view, R.id.img_back, "field 'mBackImg'", ImageView.class);
        todayMainDetailActivity.mMagicTab = Utils.findRequiredViewAsType(view, R.id.magic_tab, "field 'mMagicTab'", MagicIndicator.class);
        todayMainDetailActivity.mCommentCountTxt = Utils.findRequiredViewAsType(view, R.id.comment_count_txt, "field 'mCommentCountTxt'", TextView.class);
        // The pager is found once as a plain View and then cast, because that one instance serves
        // as the activity field, is kept for listener removal, and receives the listener; the
        // description names both the field and the method so a lookup failure points to both.
        View pagerView = Utils.findRequiredView(view, 2131301949, "field 'mViewPager' and method 'onPageChange'");
        todayMainDetailActivity.mViewPager = Utils.castView(pagerView, 2131301949, "field 'mViewPager'", ViewPager.class);
        this.viewPagerView = pagerView;
        // Only onPageSelected forwards to the activity, so onPageChange receives the index of the
        // newly selected page; scroll progress and scroll-state callbacks are ignored.
        ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                todayMainDetailActivity.onPageChange(i);
            }
        };
        this.pageChangeListener = listener;
        ((ViewPager) pagerView).addOnPageChangeListener(listener);
        todayMainDetailActivity.mVideoEmptyLayout = Utils.findRequiredViewAsType(view, 2131301861, "field 'mVideoEmptyLayout'", ConstraintLayout.class);
        todayMainDetailActivity.mVideoMainLayout = Utils.findRequiredViewAsType(view, 2131301880, "field 'mVideoMainLayout'", CoordinatorLayout.class);
        todayMainDetailActivity.mTitleImageTxt = Utils.findRequiredViewAsType(view, 2131300822, "field 'mTitleImageTxt'", TextView.class);
        todayMainDetailActivity.mSubtitleTxt = Utils.findRequiredViewAsType(view, 2131300437, "field 'mSubtitleTxt'", TextView.class);
        // Like the pager, this view is both stored in an activity field and given a listener, so
        // it is looked up once and reused for both.
        View toSeeBtn = Utils.findRequiredView(view, 2131300829, "field 'mToSeeBtn' and method 'onClick'");
        todayMainDetailActivity.mToSeeBtn = Utils.castView(toSeeBtn, 2131300829, "field 'mToSeeBtn'", TextView.class);
        this.toSeeView = toSeeBtn;
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a fast double tap reaches
        // onClick once.
        toSeeBtn.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                todayMainDetailActivity.onClick(v);
            }
        });
        // This view has no field in the activity and is bound only for its click; it shares
        // onClick with mToSeeBtn, and the view passed in is what tells the two apart.
        View clickTarget = Utils.findRequiredView(view, 2131300919, "method 'onClick'");
        this.clickView = clickTarget;
        clickTarget.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                todayMainDetailActivity.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        TodayMainDetailActivity todayMainDetailActivity = this.target;
        // A null target means unbind has already run, and calling it twice is treated as a usage
        // error.
        if (todayMainDetailActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared first so that any later call to unbind hits the check above.
        this.target = null;
        todayMainDetailActivity.mPlayerContainer = null;
        todayMainDetailActivity.mPlaceholderContainer = null;
        todayMainDetailActivity.mAppBarLayout = null;
        todayMainDetailActivity.mFloatAdLayout = null;
        todayMainDetailActivity.mBackImg = null;
        todayMainDetailActivity.mMagicTab = null;
        todayMainDetailActivity.mCommentCountTxt = null;
        todayMainDetailActivity.mViewPager = null;
        todayMainDetailActivity.mVideoEmptyLayout = null;
        todayMainDetailActivity.mVideoMainLayout = null;
        todayMainDetailActivity.mTitleImageTxt = null;
        todayMainDetailActivity.mSubtitleTxt = null;
        todayMainDetailActivity.mToSeeBtn = null;
        ((ViewPager) this.viewPagerView).removeOnPageChangeListener(this.pageChangeListener);
        this.pageChangeListener = null;
        this.viewPagerView = null;
        this.toSeeView.setOnClickListener(null);
        this.toSeeView = null;
        this.clickView.setOnClickListener(null);
        this.clickView = null;
    }
}
