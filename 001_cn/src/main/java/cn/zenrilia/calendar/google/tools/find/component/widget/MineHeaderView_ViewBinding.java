/*
 * Binds the views of a MineHeaderView's layout to its fields with ButterKnife's Utils lookups, and
 * routes clicks on fourteen views to the target's single onViewClicked method. The constructor
 * searches the given source view eagerly, and each required lookup throws if an id is missing or a
 * view has the wrong type, so that hierarchy must hold every id used here. Views that get a
 * listener are also kept in this binding's view fields, which unbind uses to detach the listeners
 * before nulling the target's fields; unbind may run only once.
 */
package cn.zenrilia.calendar.google.tools.find.component.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.common.CustomCircleView;
import cn.zenrilia.calendar.google.common.component.widget.ETADCardView;
import cn.zenrilia.calendar.google.manager.ETNetworkImageView;
import cn.zenrilia.calendar.google.module.mine.component.widget.MineUgcNumLayout;
import cn.zenrilia.calendar.google.tools.life.ETADLayout;
import cn.zenrilia.calendar.google.R;

public class MineHeaderView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind treats null as proof that it already ran.
   */
  private MineHeaderView target;

  /**
   * Avatar layout view, kept only so unbind can remove the listener set on it; each view field
   * below plays the same role for one clickable view.
   */
  private View view2131299479;

  /**
   * User name text view with a listener.
   */
  private View view2131299482;

  /**
   * User description text view with a listener.
   */
  private View view2131299480;

  /**
   * Add-UGC layout with a listener.
   */
  private View view2131299432;

  /**
   * Banner image with a listener.
   */
  private View view2131299442;

  /**
   * mine_msg_txt, which has a listener but no target field.
   */
  private View view2131299460;

  /**
   * mine_setting_txt, listener only.
   */
  private View view2131299469;

  /**
   * mine_user_login_layout, listener only.
   */
  private View view2131299481;

  /**
   * mine_search_img, listener only.
   */
  private View view2131299467;

  /**
   * mine_vip_layout, listener only.
   */
  private View view2131299485;

  /**
   * mine_homepage_enter_txt, listener only.
   */
  private View view2131299454;

  /**
   * mine_coin_num_layout, listener only.
   */
  private View view2131299444;

  /**
   * mine_fortune_num_layout, listener only.
   */
  private View view2131299449;

  /**
   * mine_ask_num_layout, listener only.
   */
  private View view2131299439;

  /**
   * source is the root searched for every id; when the constructor returns, all of the target's
   * fields are set and all fourteen listeners are attached.
   */
  public MineHeaderView_ViewBinding(final MineHeaderView target, View source) {
    this.target = target;

    // Reused for each view that gets a listener; each value is copied into its own field before
    // the next lookup overwrites it.
    View view;
    target.mMineHeaderTopLayout = Utils.findRequiredViewAsType(source, R.id.mine_header_top_layout, "field 'mMineHeaderTopLayout'", ConstraintLayout.class);
    target.mUserAvatarImg = Utils.findRequiredViewAsType(source, R.id.mine_user_avatar_img, "field 'mUserAvatarImg'", ETNetworkImageView.class);
    target.mUserDefaultAvatarImg = Utils.findRequiredViewAsType(source, R.id.mine_user_avatar_default_img, "field 'mUserDefaultAvatarImg'", ETNetworkImageView.class);
    // Looked up by a literal id rather than an R.id constant; it is still required, so a missing
    // id throws here.
    target.mSyncDataRed = Utils.findRequiredViewAsType(source, 2131300460, "field 'mSyncDataRed'", ImageView.class);
    // findRequiredView plus castView is used instead of findRequiredViewAsType because this same
    // view also gets a listener; the description names both the field and the method so a lookup
    // error reports both.
    view = Utils.findRequiredView(source, R.id.mine_user_avatar_layout, "field 'mUserAvatarLayout' and method 'onViewClicked'");
    target.mUserAvatarLayout = Utils.castView(view, R.id.mine_user_avatar_layout, "field 'mUserAvatarLayout'", ETADLayout.class);
    view2131299479 = view;
    // Each listener forwards to the same onViewClicked(v), so the target must tell the clicked
    // view apart from v; the debouncing base class can drop a tap that arrives while an earlier
    // debounced click is still being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_user_name_txt, "field 'mUserNameTxt' and method 'onViewClicked'");
    target.mUserNameTxt = Utils.castView(view, R.id.mine_user_name_txt, "field 'mUserNameTxt'", TextView.class);
    view2131299482 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_user_desc_txt, "field 'mUserDescTxt' and method 'onViewClicked'");
    target.mUserDescTxt = Utils.castView(view, R.id.mine_user_desc_txt, "field 'mUserDescTxt'", TextView.class);
    view2131299480 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Display-only bindings: these views get no listener, so unbind only nulls their fields.
    target.mMsgRedPointView = Utils.findRequiredViewAsType(source, R.id.mine_msg_red_point_view, "field 'mMsgRedPointView'", CustomCircleView.class);
    target.mMsgLayout = Utils.findRequiredViewAsType(source, R.id.mine_msg_layout, "field 'mMsgLayout'", ETADLayout.class);
    target.mTopUserLayout = Utils.findRequiredViewAsType(source, R.id.mine_top_user_layout, "field 'mTopUserLayout'", LinearLayout.class);
    // Bound as a plain View with no type check, so any view type with this id is accepted.
    target.mAvatarBgView = Utils.findRequiredView(source, R.id.mine_user_avatar_bg_view, "field 'mAvatarBgView'");
    target.mUserVipImg = Utils.findRequiredViewAsType(source, R.id.mine_user_vip_img, "field 'mUserVipImg'", ImageView.class);
    target.mVipOpenImg = Utils.findRequiredViewAsType(source, R.id.mine_vip_open_img, "field 'mVipOpenImg'", ImageView.class);
    target.mVipGuideTitleTxt = Utils.findRequiredViewAsType(source, R.id.mine_vip_guide_title_txt, "field 'mVipGuideTitleTxt'", TextView.class);
    target.mSettingRedPointView = Utils.findRequiredViewAsType(source, R.id.mine_setting_red_point_view, "field 'mSettingRedPointView'", CustomCircleView.class);
    target.mMineFucLayout = Utils.findRequiredViewAsType(source, R.id.mine_fuc_layout, "field 'mMineFucLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.mine_add_ugc_layout, "field 'mAddUgcLayout' and method 'onViewClicked'");
    target.mAddUgcLayout = Utils.castView(view, R.id.mine_add_ugc_layout, "field 'mAddUgcLayout'", LinearLayout.class);
    view2131299432 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mAddUgcImg = Utils.findRequiredViewAsType(source, R.id.mine_add_ugc_img, "field 'mAddUgcImg'", ImageView.class);
    target.mAddUgcTxt = Utils.findRequiredViewAsType(source, R.id.mine_add_ugc_txt, "field 'mAddUgcTxt'", TextView.class);
    target.mMineUgcNumLayout = Utils.findRequiredViewAsType(source, R.id.mine_ugc_num_layout, "field 'mMineUgcNumLayout'", MineUgcNumLayout.class);
    target.mMineCoinTxt = Utils.findRequiredViewAsType(source, R.id.mine_coin_num_txt, "field 'mMineCoinTxt'", TextView.class);
    target.mMineFortuneTxt = Utils.findRequiredViewAsType(source, R.id.mine_fortune_num_txt, "field 'mMineFortuneTxt'", TextView.class);
    target.mMineFortuneContentTxt = Utils.findRequiredViewAsType(source, R.id.mine_fortune_content_txt, "field 'mMineFortuneContentTxt'", TextView.class);
    target.mMineAskTxt = Utils.findRequiredViewAsType(source, R.id.mine_ask_num_txt, "field 'mMineAskTxt'", TextView.class);
    target.mMineBannerLayout = Utils.findRequiredViewAsType(source, R.id.mine_banner_layout, "field 'mMineBannerLayout'", ETADCardView.class);
    view = Utils.findRequiredView(source, R.id.mine_banner_img, "field 'mMineBannerImg' and method 'onViewClicked'");
    target.mMineBannerImg = Utils.castView(view, R.id.mine_banner_img, "field 'mMineBannerImg'", ImageView.class);
    view2131299442 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The four VIP text fields are found by literal ids and are required like the rest.
    target.mVipFirstRightTxt = Utils.findRequiredViewAsType(source, 2131301975, "field 'mVipFirstRightTxt'", TextView.class);
    target.mVipSecondRightTxt = Utils.findRequiredViewAsType(source, 2131301977, "field 'mVipSecondRightTxt'", TextView.class);
    target.mVipThirdRightTxt = Utils.findRequiredViewAsType(source, 2131301978, "field 'mVipThirdRightTxt'", TextView.class);
    target.mVipForthRightTxt = Utils.findRequiredViewAsType(source, 2131301976, "field 'mVipForthRightTxt'", TextView.class);
    // From here the views only get listeners and have no target field, so the description names
    // just the method and the view stays reachable only through this binding's field.
    view = Utils.findRequiredView(source, R.id.mine_msg_txt, "method 'onViewClicked'");
    view2131299460 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_setting_txt, "method 'onViewClicked'");
    view2131299469 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_user_login_layout, "method 'onViewClicked'");
    view2131299481 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_search_img, "method 'onViewClicked'");
    view2131299467 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_vip_layout, "method 'onViewClicked'");
    view2131299485 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_homepage_enter_txt, "method 'onViewClicked'");
    view2131299454 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_coin_num_layout, "method 'onViewClicked'");
    view2131299444 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_fortune_num_layout, "method 'onViewClicked'");
    view2131299449 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_ask_num_layout, "method 'onViewClicked'");
    view2131299439 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * A second call throws IllegalStateException because the first call set target to null.
   */
  @Override
  public void unbind() {
    // Copied to a local so the target's fields can still be cleared after this.target is nulled.
    MineHeaderView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets, so the binding counts as spent even if a later line throws.
    this.target = null;

    // Dropping these references stops the target holding the bound views after unbind.
    target.mMineHeaderTopLayout = null;
    target.mUserAvatarImg = null;
    target.mUserDefaultAvatarImg = null;
    target.mSyncDataRed = null;
    target.mUserAvatarLayout = null;
    target.mUserNameTxt = null;
    target.mUserDescTxt = null;
    target.mMsgRedPointView = null;
    target.mMsgLayout = null;
    target.mTopUserLayout = null;
    target.mAvatarBgView = null;
    target.mUserVipImg = null;
    target.mVipOpenImg = null;
    target.mVipGuideTitleTxt = null;
    target.mSettingRedPointView = null;
    target.mMineFucLayout = null;
    target.mAddUgcLayout = null;
    target.mAddUgcImg = null;
    target.mAddUgcTxt = null;
    target.mMineUgcNumLayout = null;
    target.mMineCoinTxt = null;
    target.mMineFortuneTxt = null;
    target.mMineFortuneContentTxt = null;
    target.mMineAskTxt = null;
    target.mMineBannerLayout = null;
    target.mMineBannerImg = null;
    target.mVipFirstRightTxt = null;
    target.mVipSecondRightTxt = null;
    target.mVipThirdRightTxt = null;
    target.mVipForthRightTxt = null;

    // Each anonymous listener holds target and this binding, so removing it cuts the link from the
    // view back to both; nulling the field then drops this binding's own reference to the view.
    view2131299479.setOnClickListener(null);
    view2131299479 = null;
    view2131299482.setOnClickListener(null);
    view2131299482 = null;
    view2131299480.setOnClickListener(null);
    view2131299480 = null;
    view2131299432.setOnClickListener(null);
    view2131299432 = null;
    view2131299442.setOnClickListener(null);
    view2131299442 = null;
    view2131299460.setOnClickListener(null);
    view2131299460 = null;
    view2131299469.setOnClickListener(null);
    view2131299469 = null;
    view2131299481.setOnClickListener(null);
    view2131299481 = null;
    view2131299467.setOnClickListener(null);
    view2131299467 = null;
    view2131299485.setOnClickListener(null);
    view2131299485 = null;
    view2131299454.setOnClickListener(null);
    view2131299454 = null;
    view2131299444.setOnClickListener(null);
    view2131299444 = null;
    view2131299449.setOnClickListener(null);
    view2131299449 = null;
    view2131299439.setOnClickListener(null);
    view2131299439 = null;
  }
}
