/*
 * Lazily creates one process-wide holder for a single current AdItemList, built on the application
 * context. Setting a non-null value posts a new Counter event on the default EventBus so that
 * subscribers can react. Setting null only clears the value.
 */
package cn.zenrilia.calendar.google.tools.record;

import android.content.Context;

import cn.zenrilia.calendar.google.common.ApplicationManager;
import cn.zenrilia.calendar.google.manager.CalendarDatabase;

import org.greenrobot.eventbus.EventBus;

public class SelectedRecordManager {

    private static SelectedRecordManager instance;
    private Context context;
    private cn.zenrilia.calendar.google.bean.AdItemList current;

    private SelectedRecordManager(Context context) {
        this.context = context;
        // The returned database instance is discarded, so the call runs only for its side effect.
        CalendarDatabase.getInstance(context);
    }

    public static SelectedRecordManager getInstance() {
        if (instance == null) {
            instance = new SelectedRecordManager(ApplicationManager.appContext);
        }
        return instance;
    }

    public cn.zenrilia.calendar.google.bean.AdItemList getCurrent() {
        return current;
    }

    public void setCurrent(cn.zenrilia.calendar.google.bean.AdItemList current) {
        this.current = current;
        if (current != null) {
            Counter event = new Counter();
            EventBus.getDefault().post(event);
        }
    }
}
