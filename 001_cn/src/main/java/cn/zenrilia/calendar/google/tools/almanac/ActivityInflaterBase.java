/*
 * Base for helpers tied to an Activity: keeps the activity and a LayoutInflater built from it for
 * subclasses.
 */
package cn.zenrilia.calendar.google.tools.almanac;

import android.app.Activity;
import android.view.LayoutInflater;

public class ActivityInflaterBase {
    protected Activity activity;
    protected LayoutInflater inflater;

    public ActivityInflaterBase(Activity ctx) {
        activity = ctx;
        inflater = LayoutInflater.from(activity);
    }
}
