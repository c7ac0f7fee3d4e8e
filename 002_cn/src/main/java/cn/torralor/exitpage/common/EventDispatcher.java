package cn.torralor.exitpage.common;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.content.AdEvent;
import app.content.AdEventRecord;

/**
 * Runs event callbacks one after another on one background thread. The buffers of events that
 * wait for their batch upload are kept here, shared by all callbacks.
 */
public class EventDispatcher {
    static Context context;
    static final ArrayList<AdEvent> events = new ArrayList<>();
    static final ArrayList<AdEventRecord> pendingRecords = new ArrayList<>();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public EventDispatcher(Context context) {
        EventDispatcher.context = context.getApplicationContext();
    }

    public void dispatch(final EventCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onEvent(EventDispatcher.this);
            }
        });
    }
}
