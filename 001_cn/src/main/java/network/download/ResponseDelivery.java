package network.download;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands the results of the dispatcher threads to the requests on the main thread.
 */
public class ResponseDelivery {
    private final Handler handler;

    public ResponseDelivery() {
        this(new Handler(Looper.getMainLooper()));
    }

    public ResponseDelivery(Handler handler) {
        this.handler = handler;
    }

    public void postResponse(final NetworkRequest<?> request, final NetworkResponse<?> response) {
        request.markDelivered();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A request cancelled after its download finished gets no callback.
                if (request.isCanceled()) {
                    request.finish("canceled-at-delivery");
                    return;
                }
                request.deliver(response);
                request.finish("done");
            }
        });
    }

    public void postError(final NetworkRequest<?> request, final LoadException error) {
        postResponse(request, NetworkResponse.error(error));
    }
}
