/*
 * Assigns the two permission text views of the splash guide layout to their fields, failing at
 * bind time if either id is missing, and clears them again on unbind.
 */
package cn.zenrilia.calendar.google.module.main.component.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class SplashPerGuideView_ViewBinding implements Unbinder {
  private SplashPerGuideView target;

  public SplashPerGuideView_ViewBinding(SplashPerGuideView target, View source) {
    this.target = target;

    target.mPermissionStorageTxt = Utils.findRequiredViewAsType(source, R.id.permission_storage_txt, "field 'mPermissionStorageTxt'", TextView.class);
    target.mPermissionStorageDetailTxt = Utils.findRequiredViewAsType(source, R.id.permission_storage_detail_txt, "field 'mPermissionStorageDetailTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    SplashPerGuideView target = this.target;
    // Only one unbind is allowed, because the target reference is cleared right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPermissionStorageTxt = null;
    target.mPermissionStorageDetailTxt = null;
  }
}
