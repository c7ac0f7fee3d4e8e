/*
 * Binds MainPerGuideView's three text fields by id and clears them on unbind. unbind throws
 * IllegalStateException on a second call, because the first call nulls the target.
 */
package cn.zenrilia.calendar.google.module.main.component.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class MainPerGuideView_ViewBinding implements Unbinder {
  private MainPerGuideView target;

  /**
   * Each lookup fails with an exception naming the field if its id is missing from source, so the
   * layout must contain all three ids.
   */
  public MainPerGuideView_ViewBinding(MainPerGuideView target, View source) {
    this.target = target;

    target.mPermissionStorageTxt = Utils.findRequiredViewAsType(source, R.id.tv_permission_storage, "field 'mPermissionStorageTxt'", TextView.class);
    target.mPermissionDeviceTxt = Utils.findRequiredViewAsType(source, R.id.tv_permission_device, "field 'mPermissionDeviceTxt'", TextView.class);
    target.mPermissionDeviceDetailTxt = Utils.findRequiredViewAsType(source, R.id.tv_permission_device_detail, "field 'mPermissionDeviceDetailTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    MainPerGuideView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPermissionStorageTxt = null;
    target.mPermissionDeviceTxt = null;
    target.mPermissionDeviceDetailTxt = null;
  }
}
