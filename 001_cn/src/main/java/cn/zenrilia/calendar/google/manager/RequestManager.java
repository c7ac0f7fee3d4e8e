/*
 * Runs weather requests for one city or a list of cities on a single background worker and reports
 * progress through callbacks posted to a Handler on the calling thread. One shared instance holds
 * the application context, the executor, its task queue and a volatile cancel flag that
 * requestData checks before going to the network. Each task posts onStart, calls requestData, then
 * posts onSuccess or onError. Single fetches follow that with onFinish, while batch tasks send
 * onFinish only for the last index or when cancellation clears the queue. fetch and fetchBatch
 * must be called from a Looper thread.
 */
package cn.zenrilia.calendar.google.manager;

import android.content.Context;
import android.os.Handler;

import cn.zenrilia.calendar.google.bean.CityInfo;
import cn.zenrilia.calendar.google.bean.WeatherData2;
import cn.zenrilia.calendar.google.common.SettingsStore;
import cn.zenrilia.calendar.google.data.WeatherRepository;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RequestManager {
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static RequestManager instance;
    Context context;
    /**
     * Volatile so that the worker thread sees a value written by setCancelled from another thread.
     */
    volatile boolean cancelled = false;
    public ThreadPoolExecutor executor;
    /**
     * Unbounded queue backing the one-thread executor, so execute queues tasks instead of
     * rejecting them. A cancelled batch clears it, which also drops any pending single fetches.
     */
    private BlockingQueue<Runnable> mTaskQueue;

    private RequestManager(Context context) {
        this.context = context;
        SettingsStore.getInstance(context);
        mTaskQueue = new LinkedBlockingQueue<>();
        if (executor == null)
            //最大线程数为1是显示更新进度必要的
            executor = new ThreadPoolExecutor(1, 1, 60,
                    TimeUnit.SECONDS, mTaskQueue);
    }

    /**
     * Wraps the application context, so the shared instance holds no reference to the caller's own
     * Context. Every call resets cancelled to false, so getting the instance again after
     * setCancelled(true) lets requests run once more.
     */
    public static RequestManager getInstance(Context context) {
        if (instance == null)
            instance = new RequestManager(context.getApplicationContext());
        instance.cancelled = false;
        return instance;
    }


    /**
     * Returns null in three cases: cancelled, no network, or an exception from the repository.
     * Both task types report null as an error.
     */
    final WeatherData2 requestData(Context context, String cityName, String cityId) {
        WeatherData2 data = null;
        if (!cancelled && NetworkManager.isNetworkAvailable(context)) {
            try {
                data = WeatherRepository.requestWeather(context, cityName, cityId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * An in-flight request is not interrupted. Only the next requestData call, or the next
     * BatchFetchTask to start, sees the flag.
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Must be called on a thread with a Looper. The no-arg Handler binds to it and all callbacks
     * run there. An empty list schedules nothing, so onFinish is never
     * reported.
     */
    public void fetchBatch(final ArrayList<CityInfo> cities, final QueryCallback queryCallback) {
        Handler handler = new Handler();
        // The size is taken once, at submission. Each task compares its index against this value
        // to decide whether it is the last one.
        int size = cities.size();
        if (executor == null) {
            executor = new ThreadPoolExecutor(1, 1, 60,
                    TimeUnit.SECONDS, mTaskQueue);
        }
        // One task per index. With size 3, tasks 0, 1 and 2 queue in order, and only index 2's
        // result also sends onFinish, with -1.
        for (int i = 0; i < size; i++) {
            executor.execute(new BatchFetchTask(this, queryCallback, cities, i, handler, size));
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Batch tasks pass onFinish an index of -1. Single fetches pass the index the caller gave.
     */
    public static interface QueryCallback {
        void onStart(String cityId, int index);

        void onSuccess(String cityId, int index, WeatherData2 data);

        void onError(String cityId, int index);

        void onFinish(String cityId, int index);
    }

    /**
     * Shares the one-thread queue with batch tasks, so a single fetch waits behind any batch
     * already queued. The new Handler binds to the caller's Looper, so callbacks come back on this
     * thread.
     */
    public synchronized void fetch(String cityId, String cityName, int index, QueryCallback queryCallback) {
        Handler handler = new Handler();
        if (executor == null) {
            executor = new ThreadPoolExecutor(1, 1, 60,
                    TimeUnit.SECONDS, mTaskQueue);
        }
        executor.execute(new SingleFetchTask(this, handler, queryCallback, cityId,
                index, cityName));
    }


    /**
     * Holds one city's request. The nested Runnables are posted to the handler so that every
     * callback runs on the caller's Looper thread.
     */
    static class SingleFetchTask implements Runnable {

        final RequestManager manager;
        final Handler handler;
        final QueryCallback callback;
        final String cityId;
        final int index;
        final String cityName;

        SingleFetchTask(RequestManager manager, Handler handler,
                        QueryCallback callback, String cityId,
                        int index, String cityName) {

            this.manager = manager;
            this.handler = handler;
            this.callback = callback;
            this.cityId = cityId;
            this.index = index;
            this.cityName = cityName;
        }

        @Override
        public void run() {
            // Posted before the network call, so onStart reaches the caller while the request is
            // still running.
            handler.post(new StartNotifyTask(this));
            WeatherData2 data = manager.requestData(manager.context, cityName, cityId);
            if (data == null) {
                ViewUtils.showToast("获取出现异常");
                handler.post(new NullResultTask(this));
                return;
            } else if (data.flags == 1) {
                ViewUtils.showToast("服务器返回错误");
                handler.post(new ServerErrorTask(this));
                return;
            }
            // An empty city, or the literal text "null" or "NULL", is replaced with the requested
            // name.
            if (data.city.equals("") || data.city.equals("null") || data.city.equals("NULL"))
                data.city = cityName;
            handler.post(new SuccessNotifyTask(this, data));
        }

        private static class StartNotifyTask implements Runnable {
            private final SingleFetchTask task;

            StartNotifyTask(SingleFetchTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                task.callback.onStart(task.cityId, task.index);
            }
        }

        /**
         * Pairs onError with onFinish, the same as the server-error and success paths, so a failed
         * single fetch still ends with onFinish.
         */
        private static class NullResultTask implements Runnable {
            private final SingleFetchTask task;

            NullResultTask(SingleFetchTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                task.callback.onError(task.cityId, task.index);
                task.callback.onFinish(task.cityId, task.index);
            }
        }

        private static class ServerErrorTask implements Runnable {
            private final SingleFetchTask task;

            ServerErrorTask(SingleFetchTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                task.callback.onError(task.cityId, task.index);
                task.callback.onFinish(task.cityId, task.index);
            }
        }

        private static class SuccessNotifyTask implements Runnable {
            final WeatherData2 data;
            private final SingleFetchTask task;

            SuccessNotifyTask(SingleFetchTask task, WeatherData2 data) {
                this.task = task;
                this.data = data;
            }

            @Override
            public void run() {
                task.callback.onSuccess(task.cityId, task.index, data);
                task.callback.onFinish(task.cityId, task.index);
            }
        }

    }
    /**
     * One task per list index. All tasks of a batch share the same list, size and handler.
     */
    static class BatchFetchTask implements Runnable {

        final RequestManager manager;
        final QueryCallback callback;
        /**
         * Raw ArrayList, which is why every access casts to CityInfo.
         */
        final ArrayList cities;
        final int index;
        final Handler handler;
        final int size;

        BatchFetchTask(RequestManager manager, QueryCallback callback, ArrayList cities, int index, Handler handler, int size) {
            this.manager = manager;
            this.callback = callback;
            this.cities = cities;
            this.index = index;
            this.handler = handler;
            this.size = size;
        }

        @Override
        public void run() {
            // Cancelled: drop the pending tasks and report the batch as finished
            if (manager.cancelled) {
                // Clearing the queue means later tasks never run, including the last index that
                // would normally send onFinish. This branch reports it instead, through the
                // handler.
                manager.executor.getQueue().clear();
                final String finishedCityId = ((CityInfo) cities.get(index)).cityId;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reports -1, the same index a normal batch finish sends, so callers need
                        // one check for both cases.
                        callback.onFinish(finishedCityId, -1);
                    }
                });
                return;
            }
            // Reached only when not cancelled. Cancellation can still set in before requestData,
            // which then returns null and takes the error path.
            handler.post(new BatchStartNotifyTask(this));
            WeatherData2 data = manager.requestData(manager.context, ((CityInfo) cities.get(index)).name, ((CityInfo) cities.get(index)).cityId);
            // Same failure handling as SingleFetchTask, except that onFinish is left to the last
            // index.
            if (data == null) {
                ViewUtils.showToast("获取出现异常");
                handler.post(new BatchNullResultTask(this));
                return;
            } else if (data.flags == 1) {
                ViewUtils.showToast("服务器返回错误");
                handler.post(new BatchServerErrorTask(this));
                return;
            }
            // Falls back to the CityInfo name when the returned city is empty or the literal text
            // "null" or "NULL".
            if (data.city.equals("") || data.city.equals("null") || data.city.equals("NULL"))
                data.city = ((CityInfo) cities.get(index)).name;

            handler.post(new BatchSuccessNotifyTask(this, data));
        }

        private static class BatchStartNotifyTask implements Runnable {
            private final BatchFetchTask task;

            BatchStartNotifyTask(BatchFetchTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                task.callback.onStart(
                        ((CityInfo) task.cities.get(task.index)).cityId, task.index);
            }
        }

        private static class BatchNullResultTask implements Runnable {
            private final BatchFetchTask task;

            BatchNullResultTask(BatchFetchTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                task.callback.onError(
                        ((CityInfo) task.cities.get(task.index)).cityId, task.index);
                // Only the last index sends onFinish. With one worker thread, each earlier task
                // has already posted its callbacks, and posts from one thread run in order. So
                // onFinish comes after every earlier onSuccess or onError.
                if (task.index == task.size - 1)
                    task.callback.onFinish(((CityInfo) task.cities.get(task.index)).cityId, -1);
            }
        }

        private static class BatchServerErrorTask implements Runnable {
            private final BatchFetchTask task;

            BatchServerErrorTask(BatchFetchTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                // A server error ends a batch entry the same way as a null result: onError, plus
                // onFinish when this is the last index.
                task.callback.onError(((CityInfo) task.cities.get(task.index)).cityId, task.index);
                if (task.index == task.size - 1)
                    task.callback.onFinish(((CityInfo) task.cities.get(task.index)).cityId, -1);
            }
        }

        private static class BatchSuccessNotifyTask implements Runnable {
            final WeatherData2 data;
            private final BatchFetchTask task;

            BatchSuccessNotifyTask(BatchFetchTask task, WeatherData2 data) {
                this.task = task;
                this.data = data;
            }

            @Override
            public void run() {
                task.callback.onSuccess(((CityInfo) task.cities.get(task.index)).cityId, task.index, data);
                // A successful last entry sends onFinish right after its onSuccess, with -1 as the
                // index.
                if (task.index == task.size - 1)
                    task.callback.onFinish(((CityInfo) task.cities.get(task.index)).cityId, -1);
            }
        }

    }

}
