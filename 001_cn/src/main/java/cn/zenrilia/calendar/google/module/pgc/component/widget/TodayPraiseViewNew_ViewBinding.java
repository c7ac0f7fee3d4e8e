/*
 * Connects TodayPraiseViewNew's annotated fields and its onPraiseClick handler to views found by
 * ID under a source view. unbind() clears those links and may run only once.
 */
package cn.zenrilia.calendar.google.module.pgc.component.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

import com.airbnb.lottie.LottieAnimationView;

public class TodayPraiseViewNew_ViewBinding implements Unbinder {
  private TodayPraiseViewNew target;

  private View praiseLayoutView;

  public TodayPraiseViewNew_ViewBinding(TodayPraiseViewNew target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, when the ID is absent or the view has another type.
    target.mPraiseActAnimView = Utils.findRequiredViewAsType(source, R.id.today_praise_act_anim, "field 'mPraiseActAnimView'", LottieAnimationView.class);
    target.mPraiseClickAnimView = Utils.findRequiredViewAsType(source, R.id.today_praise_click_anim, "field 'mPraiseClickAnimView'", LottieAnimationView.class);
    view = Utils.findRequiredView(source, R.id.today_praise_layout, "field 'mPraiseLayout' and method 'onPraiseClick'");
    target.mPraiseLayout = Utils.castView(view, R.id.today_praise_layout, "field 'mPraiseLayout'", RelativeLayout.class);
    // Kept so unbind() can remove the click listener.
    praiseLayoutView = view;
    // The debouncing listener drops a tap that follows another too closely, then forwards the rest
    // to onPraiseClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPraiseClick();
      }
    });
    target.mPraiseGuideLayout = Utils.findRequiredViewAsType(source, R.id.today_praise_guide_layout, "field 'mPraiseGuideLayout'", LinearLayout.class);
    target.mPraiseGuideTopTxt = Utils.findRequiredViewAsType(source, R.id.today_praise_guide_top_txt, "field 'mPraiseGuideTopTxt'", TextView.class);
    target.mPraiseGuideBotTxt = Utils.findRequiredViewAsType(source, R.id.today_praise_guide_bot_txt, "field 'mPraiseGuideBotTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    TodayPraiseViewNew target = this.target;
    // A second unbind() throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPraiseActAnimView = null;
    target.mPraiseClickAnimView = null;
    target.mPraiseLayout = null;
    target.mPraiseGuideLayout = null;
    target.mPraiseGuideTopTxt = null;
    target.mPraiseGuideBotTxt = null;

    praiseLayoutView.setOnClickListener(null);
    praiseLayoutView = null;
  }
}
