/*
 * Abstract RelativeLayout base for video views, leaving player setup to each subclass.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 视频相关view的抽象基类
 */
public abstract class ETVideoBaseView extends RelativeLayout {

  public ETVideoBaseView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ETVideoBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * The base class never calls this itself; subclasses decide what player setup means and when it
   * runs.
   */
  public abstract void initPlayer();
}
