/*
 * Declares a callback that receives a change reported as two int values.
 */
package cn.zenrilia.calendar.google.module.video.view.widget.listener;

public interface OnValueChangeListener {
    void onValueChanged(int first, int second);
}
