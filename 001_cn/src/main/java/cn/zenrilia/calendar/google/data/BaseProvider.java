/*
 * Abstract base whose constructor takes a Context but keeps nothing from it.
 */
package cn.zenrilia.calendar.google.data;

import android.content.Context;

public abstract class BaseProvider {
    public BaseProvider(Context context) {
    }
}
