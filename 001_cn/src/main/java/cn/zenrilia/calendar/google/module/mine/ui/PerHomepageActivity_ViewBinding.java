/*
 * Connects a PerHomepageActivity to its inflated layout. The constructor finds each required view
 * by id under the source view, casts it and stores it in the activity's fields. It also wires the
 * view pager's page-selected event and clicks on five views back to the activity's onPageChanged
 * and onViewClicked. The views that get listeners are kept in private fields so that unbind can
 * detach those listeners later. unbind clears every reference and may run only once; a second call
 * throws IllegalStateException.
 */
package cn.zenrilia.calendar.google.module.mine.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.customviews.roundimageview.RoundedImageView;
import cn.zenrilia.calendar.google.module.mine.component.widget.MedalView;

import com.google.android.material.appbar.AppBarLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class PerHomepageActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets this to null, which is how a repeated unbind is detected.
   */
  private PerHomepageActivity target;

  /**
   * Raw views that received listeners. They are held only so unbind can remove those listeners;
   * they are never null between construction and unbind.
   */
  private View followStatusLayoutView;

  private View viewPagerView;

  /**
   * Kept so that unbind passes the very same listener object to removeOnPageChangeListener; a new
   * instance would not match and would stay registered.
   */
  private ViewPager.OnPageChangeListener pageChangeListener;

  private View backImgView;

  private View moreImgView;

  private View avatarImgView;

  private View privateMessageView;

  public PerHomepageActivity_ViewBinding(final PerHomepageActivity target, View source) {
    this.target = target;

    View view;
    // If the id is missing from the layout, or the view has another type, the required lookup
    // fails at once and the message names the field; the field is never left null.
    target.mAppbarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppbarLayout'", AppBarLayout.class);
    target.mUserInfoLayout = Utils.findRequiredViewAsType(source, R.id.sub_user_info_layout, "field 'mUserInfoLayout'", ConstraintLayout.class);
    // Lookup and cast are done separately here because the untyped view is also needed to register
    // the listener and to remember it for unbind.
    view = Utils.findRequiredView(source, R.id.viewpager, "field 'mViewPager' and method 'onPageChanged'");
    target.mViewPager = Utils.castView(view, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    viewPagerView = view;
      // Only onPageSelected forwards to the activity, passing the index of the newly selected
      // page; scroll progress and scroll-state changes are ignored.
      this.pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int i) {
          target.onPageChanged(i);
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };
      ((ViewPager) view).addOnPageChangeListener(this.pageChangeListener);
    target.mTopBarLayout = Utils.findRequiredViewAsType(source, R.id.top_bar_layout, "field 'mTopBarLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.activity_home_page_back, "field 'mBackImg' and method 'onViewClicked'");
    target.mBackImg = Utils.castView(view, R.id.activity_home_page_back, "field 'mBackImg'", ImageView.class);
    backImgView = view;
    // The debouncing listener ignores further clicks until the current one has been dispatched, so
    // a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five clickable views call the same onViewClicked, which must tell them apart by the
        // view passed in.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_page_more_img, "field 'mMoreImg' and method 'onViewClicked'");
    target.mMoreImg = Utils.castView(view, R.id.home_page_more_img, "field 'mMoreImg'", ImageView.class);
    moreImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without listeners are only assigned to the activity and need no cleanup beyond nulling
    // the field.
    target.mTopTitleTxt = Utils.findRequiredViewAsType(source, R.id.top_title_txt, "field 'mTopTitleTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.home_page_avatar_img, "field 'mAvatarImg' and method 'onViewClicked'");
    target.mAvatarImg = Utils.castView(view, R.id.home_page_avatar_img, "field 'mAvatarImg'", RoundedImageView.class);
    avatarImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mNickTxt = Utils.findRequiredViewAsType(source, R.id.home_page_nick_txt, "field 'mNickTxt'", TextView.class);
    target.mMedalView = Utils.findRequiredViewAsType(source, R.id.home_page_medal_view, "field 'mMedalView'", MedalView.class);
    target.mLocationTxt = Utils.findRequiredViewAsType(source, R.id.home_page_location_txt, "field 'mLocationTxt'", TextView.class);
    target.mPraiseNumTxt = Utils.findRequiredViewAsType(source, R.id.home_page_praise_num_txt, "field 'mPraiseNumTxt'", TextView.class);
    target.mJoinDaysTxt = Utils.findRequiredViewAsType(source, R.id.home_page_join_days_txt, "field 'mJoinDaysTxt'", TextView.class);
    target.mFollowStatusImg = Utils.findRequiredViewAsType(source, R.id.follow_status_img, "field 'mFollowStatusImg'", ImageView.class);
    target.mFollowStatusTxt = Utils.findRequiredViewAsType(source, R.id.follow_status_txt, "field 'mFollowStatusTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.home_page_follow_status_layout, "field 'mFollowStatusLayout' and method 'onViewClicked'");
    target.mFollowStatusLayout = Utils.castView(view, R.id.home_page_follow_status_layout, "field 'mFollowStatusLayout'", LinearLayout.class);
    followStatusLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.home_page_private_message, "field 'mHomePagePrivateMessage' and method 'onViewClicked'");
    target.mHomePagePrivateMessage = Utils.castView(view, R.id.home_page_private_message, "field 'mHomePagePrivateMessage'", LinearLayout.class);
    privateMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTabView = Utils.findRequiredViewAsType(source, R.id.tab_view, "field 'mTabView'", MagicIndicator.class);
    target.mHomeGenderImg = Utils.findRequiredViewAsType(source, R.id.home_gender_img, "field 'mHomeGenderImg'", ImageView.class);
    target.mUserVipImg = Utils.findRequiredViewAsType(source, R.id.user_vip_img, "field 'mUserVipImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Read into a local variable so the field can be cleared first and the activity's fields still
    // reached afterwards.
    PerHomepageActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Nulling the activity's view fields drops its references to the old layout, so those views
    // can be collected.
    target.mAppbarLayout = null;
    target.mUserInfoLayout = null;
    target.mViewPager = null;
    target.mTopBarLayout = null;
    target.mBackImg = null;
    target.mMoreImg = null;
    target.mTopTitleTxt = null;
    target.mAvatarImg = null;
    target.mNickTxt = null;
    target.mMedalView = null;
    target.mLocationTxt = null;
    target.mPraiseNumTxt = null;
    target.mJoinDaysTxt = null;
    target.mFollowStatusImg = null;
    target.mFollowStatusTxt = null;
    target.mFollowStatusLayout = null;
    target.mHomePagePrivateMessage = null;
    target.mTabView = null;
    target.mHomeGenderImg = null;
    target.mUserVipImg = null;

    ((ViewPager) this.viewPagerView).removeOnPageChangeListener(this.pageChangeListener);
    this.pageChangeListener = null;
    this.viewPagerView = null;
    // The anonymous listeners capture the activity, so clearing them removes each view's path back
    // to it.
    this.backImgView.setOnClickListener(null);
    this.backImgView = null;
    this.moreImgView.setOnClickListener(null);
    this.moreImgView = null;
    this.avatarImgView.setOnClickListener(null);
    this.avatarImgView = null;
    this.followStatusLayoutView.setOnClickListener(null);
    this.followStatusLayoutView = null;
    this.privateMessageView.setOnClickListener(null);
    this.privateMessageView = null;
  }
}
