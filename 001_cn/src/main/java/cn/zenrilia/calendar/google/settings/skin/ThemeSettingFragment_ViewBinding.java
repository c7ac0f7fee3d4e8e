/*
 * Looks up the three LinearLayout containers by id in the fragment's root view and stores them in
 * its fields. unbind clears those fields and can run only once.
 */
package cn.zenrilia.calendar.google.settings.skin;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

public class ThemeSettingFragment_ViewBinding implements Unbinder {
  private ThemeSettingFragment target;

  public ThemeSettingFragment_ViewBinding(ThemeSettingFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error that names the field if the id is missing or has
    // the wrong type.
    target.mLlDownloadTheme = Utils.findRequiredViewAsType(source, R.id.ll_download_theme, "field 'mLlDownloadTheme'", LinearLayout.class);
    target.mLlDownload = Utils.findRequiredViewAsType(source, R.id.ll_download, "field 'mLlDownload'", LinearLayout.class);
    target.mLlTheme = Utils.findRequiredViewAsType(source, R.id.ll_theme, "field 'mLlTheme'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ThemeSettingFragment target = this.target;
    // A second unbind throws, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlDownloadTheme = null;
    target.mLlDownload = null;
    target.mLlTheme = null;
  }
}
