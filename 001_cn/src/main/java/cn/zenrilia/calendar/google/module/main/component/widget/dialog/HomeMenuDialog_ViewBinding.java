/*
 * Binds the menu dialog's recycler view field and hooks the consult, diy and close views to its
 * handlers with debounced listeners. The three clickable views are stored in fields so unbind can
 * detach them, and unbind also clears the recycler view field on the dialog.
 */
package cn.zenrilia.calendar.google.module.main.component.widget.dialog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class HomeMenuDialog_ViewBinding implements Unbinder {
  private HomeMenuDialog target;

  private View viewConsultLayout;
  private View viewDiyLayout;
  private View viewCloseImg;

  public HomeMenuDialog_ViewBinding(final HomeMenuDialog target, View source) {
    this.target = target;

    View view;
    // The typed lookup fails at bind time if the id is missing or the view is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.consult_layout, "method 'onConsultClick'");
    viewConsultLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConsultClick();
        throw new NullPointerException();
      }
    });
    view = Utils.findRequiredView(source, R.id.diy_layout, "method 'onUgcClick'");
    viewDiyLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUgcClick();
        throw new NullPointerException();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_img, "method 'onCloseClick'");
    viewCloseImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
        throw new NullPointerException();
      }
    });
  }

  @Override
  public void unbind() {
    HomeMenuDialog target = this.target;
    // Only the first unbind succeeds; this.target is nulled straight after, and the local copy
    // lets the dialog's field still be cleared below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    viewConsultLayout.setOnClickListener(null);
    viewConsultLayout = null;
    viewDiyLayout.setOnClickListener(null);
    viewDiyLayout = null;
    viewCloseImg.setOnClickListener(null);
    viewCloseImg = null;
  }
}
