/*
 * Callback that takes one View and returns nothing.
 */
package cn.zenrilia.calendar.google.tools.pull;

import android.view.View;

public interface ViewConsumer {
    void accept(View view);
}
