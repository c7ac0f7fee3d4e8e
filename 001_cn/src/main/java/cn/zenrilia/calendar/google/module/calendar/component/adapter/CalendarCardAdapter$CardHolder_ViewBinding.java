package cn.zenrilia.calendar.google.module.calendar.component.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import cn.zenrilia.calendar.google.R;

/**
 * ButterKnife-style binder for a CardHolder: the constructor fills its status image, title and
 * drag handle from the row view, and Utils.findRequiredViewAsType fails if an id is missing or of
 * the wrong type. unbind nulls the same fields and may run only once; a second call finds target
 * null and throws IllegalStateException.
 */
public class CalendarCardAdapter$CardHolder_ViewBinding implements Unbinder {
  private CalendarCardAdapter.CardHolder target;

  public CalendarCardAdapter$CardHolder_ViewBinding(CalendarCardAdapter.CardHolder target,
      View source) {
    this.target = target;

    target.mStatusImg = Utils.findRequiredViewAsType(source, 2131300421, "field 'mStatusImg'", ImageView.class);
    target.mTitleTxt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'mTitleTxt'", TextView.class);
    target.mDragImg = Utils.findRequiredViewAsType(source, R.id.drag_img, "field 'mDragImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    CalendarCardAdapter.CardHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusImg = null;
    target.mTitleTxt = null;
    target.mDragImg = null;
  }
}
