/*
 * Base for adapters that supply wheel rows and also receive the wheel's position and scroll-stop
 * callbacks.
 */
package cn.zenrilia.calendar.google.tools.astro.wheelview;

import android.widget.BaseAdapter;

public abstract class WheelAdapter extends BaseAdapter implements WheelListView.OnWheelChangedListener {
}
