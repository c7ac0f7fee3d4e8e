/*
 * A small tip overlay that inflates its layout and starts the frame animation held by its image
 * whenever it is attached to a window.
 */
package cn.zenrilia.calendar.google.common.splash;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.R;

public class SplashTipView extends RelativeLayout {
  @BindView(R.id.img_tip) ImageView mAnimTipImg;

  /**
   * There is no one-argument constructor, so this view is built from XML or with explicit
   * attributes.
   */
  public SplashTipView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SplashTipView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    View view = LayoutInflater.from(context).inflate(R.layout.layout_splash_tip, this, true);
    ButterKnife.bind(this, view);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (mAnimTipImg != null) {
      // The cast requires the image's drawable in the layout to be an AnimationDrawable. A null
      // drawable is skipped.
      AnimationDrawable animation = (AnimationDrawable) mAnimTipImg.getDrawable();
      if (animation != null) {
        animation.start();
      }
    }
  }
}
