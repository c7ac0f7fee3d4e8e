/*
 * Marks the screen as user-visible only while resumed: setUserVisible(true) after resuming, and
 * setUserVisible(false) before the superclass pause runs.
 */
package cn.zenrilia.calendar.google.common;

import android.os.Bundle;

public abstract class BaseActivity2 extends BaseFragment {

    @Override
    public void onCreate(Bundle so) {
        super.onCreate(so);
    }

    @Override
    public void onResume() {
        super.onResume();
        setUserVisible(true);
    }

    @Override
    public void onPause() {
        setUserVisible(false);
        super.onPause();
    }

}
