/*
 * Assigns TodayActivity's unlock view and today layout from views found by id under a source view,
 * failing if either is absent. unbind clears both fields and may run only once, since a second
 * call finds the target already null and throws.
 */
package cn.zenrilia.calendar.google.module.main.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.module.main.component.widget.MainTodayLayout;
import cn.zenrilia.calendar.google.remind.UnLockView;

public class TodayActivity_ViewBinding implements Unbinder {
    private TodayActivity target;

    public TodayActivity_ViewBinding(TodayActivity target, View source) {
        this.target = target;

        target.mUnLockView = Utils.findRequiredViewAsType(source, R.id.unlock_view, "field 'mUnLockView'", UnLockView.class);
        target.mTodayLayout = Utils.findRequiredViewAsType(source, R.id.main_today_root, "field 'mTodayLayout'", MainTodayLayout.class);
    }

    @Override
    public void unbind() {
        TodayActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mUnLockView = null;
        target.mTodayLayout = null;
    }
}
