/*
 * Wires CalendarShareDialog's six clickable views to its onViewClicked handler; ButterKnife.bind
 * finds this class by its name. The constructor finds each view by id in the inflated source,
 * keeps a reference to it and installs a debouncing listener that forwards the clicked view to the
 * dialog. unbind reverses this by detaching every listener and dropping every reference. It works
 * only once: a second call finds target already null and throws IllegalStateException.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget.dialog;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import cn.zenrilia.calendar.google.R;

public class CalendarShareDialog_ViewBinding implements Unbinder {
    /**
     * Serves as the bound/unbound marker: it is non-null from construction until unbind clears it.
     */
    private CalendarShareDialog target;

    /**
     * The view references are kept only so that unbind can detach their listeners later.
     */
    private View wxView;
    private View pyqView;
    private View qqView;
    private View weiboView;
    private View shareDefaultView;
    private View extraView;

    public CalendarShareDialog_ViewBinding(CalendarShareDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if source has no view with this id; the description string names
        // the handler that needed it, for the error message.
        view = Utils.findRequiredView(source, R.id.rl_wx, "method 'onViewClicked'");
        wxView = view;
        // ButterKnife's debouncing listener ignores repeat clicks until the main thread re-enables
        // clicking, so a quick double tap cannot run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Calls through the captured constructor argument, not the field, so clearing the
                // field in unbind does not stop this call; only removing the listener does.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_pyq, "method 'onViewClicked'");
        pyqView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_qq, "method 'onViewClicked'");
        qqView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_weibo, "method 'onViewClicked'");
        weiboView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.share_default, "method 'onViewClicked'");
        shareDefaultView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.extra, "method 'onViewClicked'");
        extraView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        if (null == target) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing the listeners drops the anonymous classes that hold the dialog, so the views
        // stop referencing it.
        wxView.setOnClickListener(null);
        wxView = null;
        pyqView.setOnClickListener(null);
        pyqView = null;
        qqView.setOnClickListener(null);
        qqView = null;
        weiboView.setOnClickListener(null);
        weiboView = null;
        shareDefaultView.setOnClickListener(null);
        shareDefaultView = null;
        extraView.setOnClickListener(null);
        extraView = null;
    }
}
