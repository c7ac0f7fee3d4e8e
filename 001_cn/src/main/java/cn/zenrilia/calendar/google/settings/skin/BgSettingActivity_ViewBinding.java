/*
 * Connects BgSettingActivity to its layout. The constructor fills mLlRoot and routes clicks on the
 * back arrow to onViewClicked, and unbind undoes both.
 */
package cn.zenrilia.calendar.google.settings.skin;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;

public class BgSettingActivity_ViewBinding implements Unbinder {
    private BgSettingActivity target;
    private View rootClick;

    public BgSettingActivity_ViewBinding(final BgSettingActivity activity, View source) {
        this.target = activity;
        activity.mLlRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'mLlRoot'", LinearLayout.class);
        this.rootClick = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
        // DebouncingOnClickListener drops a click that follows another too closely, so rapid taps
        // on the back arrow do not call close repeatedly.
        this.rootClick.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        BgSettingActivity bgSettingActivity = this.target;
        // A second unbind finds target already null and throws, so unbind must be called at most
        // once per binding.
        if (bgSettingActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            bgSettingActivity.mLlRoot = null;
            this.rootClick.setOnClickListener(null);
            this.rootClick = null;
        }
    }
}
