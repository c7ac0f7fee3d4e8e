/*
 * Drops clicks that come within 500 ms of the last accepted click and passes the others to
 * onDebouncedClick.
 */
package cn.zenrilia.calendar.google.common.component.widget;

import android.view.View;

public  abstract class OnDebounceClickListener implements View.OnClickListener {
    private static final long defaultMinimumInterval = 500;

    private long lastClickTime;
    private long minClickInterval = defaultMinimumInterval;
    @Override
    public void onClick(View v) {
        long clickTime = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first click always passes. Only accepted clicks move
        // it: with clicks at 1000, 1300 and 1600 ms, 1300 is dropped and 1600 passes.
        if ((clickTime - lastClickTime) > minClickInterval) {
            onDebouncedClick(v);
            lastClickTime = clickTime;
        }
    }

    protected abstract void onDebouncedClick(View v);

}
