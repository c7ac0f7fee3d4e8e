package cn.zenrilia.calendar.google.tools.life.EventLog;

import android.content.Context;
import android.util.Log;

import cn.fenvilix.sdk.ADEventBean;

/**
 * Debug trace of the analytics events the app sends: each event is written to the log.
 */
public class EventLogOverlay {
    private static final String TAG = "EventLog";
    private static EventLogOverlay instance;

    private EventLogOverlay() {
    }

    public static synchronized EventLogOverlay getInstance(Context context) {
        if (instance == null) {
            instance = new EventLogOverlay();
        }
        return instance;
    }

    public void addEvent(ADEventBean event) {
        if (event == null) {
            return;
        }
        Log.d(TAG, "event:" + event.e + " c_id:" + event.c_id + " md:" + event.md
                + " pos:" + event.pos + " args:" + event.args + " c_m:" + event.c_m);
    }
}
