/*
 * Permission guide panel for the splash screen that stays hidden and transparent until asked to
 * fade in. showPermissionGuide picks the storage text, sets both text lines' visibility from its
 * flag and starts the fade, while hide only collapses the view.
 */
package cn.zenrilia.calendar.google.module.main.component.widget;

import app.support.StringUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.ApplicationManager;

/**
 * 开屏权限开通引导页
 */
public class SplashPerGuideView extends LinearLayout {

  @BindView(R.id.permission_storage_detail_txt) TextView mPermissionStorageDetailTxt;
  @BindView(R.id.permission_storage_txt)        TextView mPermissionStorageTxt;

  public SplashPerGuideView(Context context) {
    this(context, null);
  }

  public SplashPerGuideView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SplashPerGuideView(
      Context context, AttributeSet attrs, int defStyleAttr
  ) {
    super(context, attrs, defStyleAttr);

    // Inflated straight into this layout, so the binding below finds the child views beneath this
    // view.
    View view = LayoutInflater.from(context)
        .inflate(R.layout.view_home_per_guide, this, true);
    ButterKnife.bind(this, view);

    // Starting at alpha 0 lets the first show fade in; hide leaves alpha at 1, so a later show
    // appears without a fade.
    setAlpha(0);
    setVisibility(GONE);
  }

  public void hide() {
    setVisibility(GONE);
  }

  public void showPermissionGuide(boolean isNotify) {
    // Channels whose name contains either listed string get an alternate storage text resource.
    if (StringUtils.containsSafe(ApplicationManager.getChannelName(), "oppo")
        || StringUtils.containsSafe(ApplicationManager.getChannelName(), "vivo")) {
      mPermissionStorageTxt.setText(R.string.guide_permission_storage_oppo);
    }

    mPermissionStorageTxt.setVisibility(isNotify ? VISIBLE : GONE);
    mPermissionStorageDetailTxt.setVisibility(isNotify ? VISIBLE : GONE);

    setVisibility(VISIBLE);
    // Fully opaque about one second after the call: a 500 ms delay plus a 500 ms fade.
    animate()
        .alpha(1)
        .setDuration(500)
        .setStartDelay(500)
        .start();
  }
}
