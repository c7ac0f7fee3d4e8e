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

/**
 * Binds MineHeaderView fields and click handlers to child views of source. Every lookup is
 * required, so a missing id or a view of the wrong type makes the constructor throw instead of
 * leaving a null field.
 */
public class MineHeaderView_ViewBinding implements Unbinder {
  private MineHeaderView target;

  /**
   * Each of these fields keeps one clickable view so that unbind can detach its listener. Views
   * bound only for clicks are held nowhere else.
   */
  private View view2131299479;

  private View view2131299482;

  private View view2131299480;

  private View view2131299432;

  private View view2131299442;

  private View view2131299460;

  private View view2131299469;

  private View view2131299481;

  private View view2131299467;

  private View view2131299485;

  private View view2131299454;

  private View view2131299444;

  private View view2131299449;

  private View view2131299439;

  public MineHeaderView_ViewBinding(final MineHeaderView target, View source) {
    this.target = target;

    View view;
    target.mMineHeaderTopLayout = Utils.findRequiredViewAsType(source, 2131299453, "field 'mMineHeaderTopLayout'", ConstraintLayout.class);
    target.mUserAvatarImg = Utils.findRequiredViewAsType(source, 2131299478, "field 'mUserAvatarImg'", ETNetworkImageView.class);
    target.mUserDefaultAvatarImg = Utils.findRequiredViewAsType(source, 2131299477, "field 'mUserDefaultAvatarImg'", ETNetworkImageView.class);
    target.mSyncDataRed = Utils.findRequiredViewAsType(source, 2131300460, "field 'mSyncDataRed'", ImageView.class);
    // The view is kept as a plain View for the listener and cast only for the field. The
    // description names both the field and the method, so a lookup failure message points at both
    // bindings.
    view = Utils.findRequiredView(source, 2131299479, "field 'mUserAvatarLayout' and method 'onViewClicked'");
    target.mUserAvatarLayout = Utils.castView(view, 2131299479, "field 'mUserAvatarLayout'", ETADLayout.class);
    view2131299479 = view;
    // ButterKnife's debouncing listener ignores a further click until the current one has been
    // dispatched, so a quick double tap runs onViewClicked once. Every handler calls the same
    // onViewClicked, which has to tell the views apart by v.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, 2131299482, "field 'mUserNameTxt' and method 'onViewClicked'");
    target.mUserNameTxt = Utils.castView(view, 2131299482, "field 'mUserNameTxt'", TextView.class);
    view2131299482 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, 2131299480, "field 'mUserDescTxt' and method 'onViewClicked'");
    target.mUserDescTxt = Utils.castView(view, 2131299480, "field 'mUserDescTxt'", TextView.class);
    view2131299480 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mMsgRedPointView = Utils.findRequiredViewAsType(source, 2131299459, "field 'mMsgRedPointView'", CustomCircleView.class);
    target.mMsgLayout = Utils.findRequiredViewAsType(source, 2131299458, "field 'mMsgLayout'", ETADLayout.class);
    target.mTopUserLayout = Utils.findRequiredViewAsType(source, 2131299473, "field 'mTopUserLayout'", LinearLayout.class);
    target.mAvatarBgView = Utils.findRequiredView(source, 2131299476, "field 'mAvatarBgView'");
    target.mUserVipImg = Utils.findRequiredViewAsType(source, 2131299483, "field 'mUserVipImg'", ImageView.class);
    target.mVipOpenImg = Utils.findRequiredViewAsType(source, 2131299486, "field 'mVipOpenImg'", ImageView.class);
    target.mVipGuideTitleTxt = Utils.findRequiredViewAsType(source, 2131299484, "field 'mVipGuideTitleTxt'", TextView.class);
    target.mSettingRedPointView = Utils.findRequiredViewAsType(source, 2131299468, "field 'mSettingRedPointView'", CustomCircleView.class);
    target.mMineFucLayout = Utils.findRequiredViewAsType(source, 2131299451, "field 'mMineFucLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, 2131299432, "field 'mAddUgcLayout' and method 'onViewClicked'");
    target.mAddUgcLayout = Utils.castView(view, 2131299432, "field 'mAddUgcLayout'", LinearLayout.class);
    view2131299432 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mAddUgcImg = Utils.findRequiredViewAsType(source, 2131299431, "field 'mAddUgcImg'", ImageView.class);
    target.mAddUgcTxt = Utils.findRequiredViewAsType(source, 2131299433, "field 'mAddUgcTxt'", TextView.class);
    target.mMineUgcNumLayout = Utils.findRequiredViewAsType(source, 2131299475, "field 'mMineUgcNumLayout'", MineUgcNumLayout.class);
    target.mMineCoinTxt = Utils.findRequiredViewAsType(source, 2131299445, "field 'mMineCoinTxt'", TextView.class);
    target.mMineFortuneTxt = Utils.findRequiredViewAsType(source, 2131299450, "field 'mMineFortuneTxt'", TextView.class);
    target.mMineFortuneContentTxt = Utils.findRequiredViewAsType(source, 2131299448, "field 'mMineFortuneContentTxt'", TextView.class);
    target.mMineAskTxt = Utils.findRequiredViewAsType(source, 2131299440, "field 'mMineAskTxt'", TextView.class);
    target.mMineBannerLayout = Utils.findRequiredViewAsType(source, 2131299443, "field 'mMineBannerLayout'", ETADCardView.class);
    view = Utils.findRequiredView(source, 2131299442, "field 'mMineBannerImg' and method 'onViewClicked'");
    target.mMineBannerImg = Utils.castView(view, 2131299442, "field 'mMineBannerImg'", ImageView.class);
    view2131299442 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mVipFirstRightTxt = Utils.findRequiredViewAsType(source, 2131301975, "field 'mVipFirstRightTxt'", TextView.class);
    target.mVipSecondRightTxt = Utils.findRequiredViewAsType(source, 2131301977, "field 'mVipSecondRightTxt'", TextView.class);
    target.mVipThirdRightTxt = Utils.findRequiredViewAsType(source, 2131301978, "field 'mVipThirdRightTxt'", TextView.class);
    target.mVipForthRightTxt = Utils.findRequiredViewAsType(source, 2131301976, "field 'mVipForthRightTxt'", TextView.class);
    // The views from here on are bound for clicks only. The target has no field for them, so only
    // the viewNNN fields of this class reference them.
    view = Utils.findRequiredView(source, 2131299460, "method 'onViewClicked'");
    view2131299460 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, 2131299469, "method 'onViewClicked'");
    view2131299469 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, 2131299481, "method 'onViewClicked'");
    view2131299481 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, 2131299467, "method 'onViewClicked'");
    view2131299467 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, 2131299485, "method 'onViewClicked'");
    view2131299485 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, 2131299454, "method 'onViewClicked'");
    view2131299454 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, 2131299444, "method 'onViewClicked'");
    view2131299444 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, 2131299449, "method 'onViewClicked'");
    view2131299449 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, 2131299439, "method 'onViewClicked'");
    view2131299439 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * unbind can run only once per binding.
   */
  @Override
  public void unbind() {
    MineHeaderView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so a second call fails at the check above instead of
    // clearing the fields again.
    this.target = null;

    // Dropping these references means the target cannot reach its header views after unbind.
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

    // The listeners are removed as well, because each anonymous listener captures target and would
    // keep it reachable from the views. Every viewNNN field set in the constructor needs its pair
    // of lines here, so a new click binding also needs a new pair.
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
