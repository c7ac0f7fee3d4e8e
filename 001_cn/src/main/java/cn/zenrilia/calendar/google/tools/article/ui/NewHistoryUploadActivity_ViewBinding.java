/*
 * Connects a NewHistoryUploadActivity to its layout. The constructor finds the recycler view,
 * loading view, login layout and login text inside the source view and stores them in the
 * activity's fields. It also sends debounced clicks on the login text to onLoginTxtClick. unbind
 * reverses this exactly once, nulling those fields and detaching the listener; a second call
 * throws.
 */
package cn.zenrilia.calendar.google.tools.article.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.LoadingView;

public class NewHistoryUploadActivity_ViewBinding implements Unbinder {
  private NewHistoryUploadActivity target;

  private View loginTxtView;

  public NewHistoryUploadActivity_ViewBinding(final NewHistoryUploadActivity target,
      View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'recyclerView'", RecyclerView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", LoadingView.class);
    target.mLoginLayout = Utils.findRequiredViewAsType(source, R.id.mLoginLayout, "field 'mLoginLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.mLoginTxt, "field 'mLoginTxt' and method 'onLoginTxtClick'");
    target.mLoginTxt = Utils.castView(view, R.id.mLoginTxt, "field 'mLoginTxt'", TextView.class);
    // Kept here so unbind can still detach the click listener after the activity's mLoginTxt field
    // has been cleared.
    loginTxtView = view;
    // DebouncingOnClickListener drops rapid repeated taps before forwarding one to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginTxtClick();
      }
    });
  }

  @Override
  public void unbind() {
    NewHistoryUploadActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes unbinding one-shot, because any later call sees null and throws.
    this.target = null;

    target.recyclerView = null;
    target.loadingView = null;
    target.mLoginLayout = null;
    target.mLoginTxt = null;

    loginTxtView.setOnClickListener(null);
    loginTxtView = null;
  }
}
