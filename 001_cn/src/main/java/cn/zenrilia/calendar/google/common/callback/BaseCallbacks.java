/*
 * Groups the app's callback contracts: three independent listener interfaces with different event
 * sets, plus a ready-made listener whose handlers all do nothing.
 */
package cn.zenrilia.calendar.google.common.callback;

public abstract class BaseCallbacks {
    /**
     * Starts empty and is public and mutable, so any holder or subclass can set it.
     */
    public String tag = "";

    /**
     * An empty SimpleListener for callers that must pass a listener but want no events. It also
     * inherits the empty default onStart.
     */
    public static class NoOpListener implements SimpleListener {
        @Override
        public void onNext(Object data) { /* no-op */ }

        @Override
        public void onError(Object error) { /* no-op */ }

        @Override
        public void onComplete() { /* no-op */ }

        @Override
        public void onCancel(Object data) { /* no-op */ }

        /**
         * onMessage and onReset are not part of SimpleListener, so they can be reached only
         * through a NoOpListener reference.
         */
        public void onMessage(String msg, int what) { /* no-op */ }

        public void onReset() { /* no-op */ }
    }

    public interface SimpleListener {
        /**
         * Called when a request starts, before any result; empty unless a listener overrides it.
         */
        default void onStart(Object request) { }

        void onNext(Object response);
        void onError(Object error);
        void onComplete();
        void onCancel(Object v);
    }

    public interface FullListener {
        void onNext(Object response);
        void onError(Object error);
        void onComplete();
        void onCancel(Object v);
        void onProgress(Object cancelled);
        void onProgressDetail(Object detail);
    }

    public interface ExtendedListener {
        void onStart(Object request);
        void onNext(Object response);
        void onComplete();
        void onProgress(Object detail);
        void onRetry(Object v);
        void onSkip(Object response);
        void onPause(Object response);
        void onResume(Object v);
        void onFinish(Object status);
    }
}
