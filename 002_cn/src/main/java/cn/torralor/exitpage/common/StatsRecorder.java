package cn.torralor.exitpage.common;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ad.cache.AdDatabase;
import app.content.StatRecord;

/**
 * Counts what the user does with the exit page's ads: type 0 a view, 1 a click, 2 a landing
 * (download), 3 a start. Counts are buffered and written to the ad database by flush(), off the
 * UI thread.
 */
public class StatsRecorder {
    private static StatsRecorder instance;
    private final Context context;
    private final ArrayList<int[]> pending = new ArrayList<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private StatsRecorder(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized StatsRecorder getInstance(Context context) {
        if (instance == null) {
            instance = new StatsRecorder(context);
        }
        return instance;
    }

    /**
     * A null record (an ad with no stored row) is not counted.
     */
    public void record(StatRecord record, int type) {
        if (record == null) {
            return;
        }
        synchronized (pending) {
            pending.add(new int[]{record.id, type});
        }
    }

    public void flush() {
        final ArrayList<int[]> counts;
        synchronized (pending) {
            if (pending.isEmpty()) {
                return;
            }
            counts = new ArrayList<>(pending);
            pending.clear();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                AdDatabase db = AdDatabase.getInstance(context);
                for (int[] count : counts) {
                    db.incrementUgc(count[0], count[1]);
                }
            }
        });
    }
}
