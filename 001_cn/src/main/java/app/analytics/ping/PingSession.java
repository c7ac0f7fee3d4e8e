package app.analytics.ping;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import app.identifier.internal.AdvertisingIdService;
import app.identifier.internal.AdvertisingIdStub;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A session with the advertising-id service: binds to it, reads the id and whether ad tracking is
 * limited, and unbinds. Its TimeoutWatchdog releases the session if a read hangs past the timeout.
 */
public class PingSession {
    private static final String SERVICE_DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    private static final String SERVICE_PACKAGE = "com.google.android.gms";
    private static final long TIMEOUT_MILLIS = 30000L;

    private static volatile boolean fetching;

    private final Context context;
    private final long timeoutMillis;
    private final BlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binders.offer(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    private boolean bound;
    private TimeoutWatchdog watchdog;

    PingSession(Context context, long timeoutMillis) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Marks that a caller is fetching the id now (true) or has done (false).
     */
    public static void setFetching(boolean fetching) {
        PingSession.fetching = fetching;
    }

    public static boolean isFetching() {
        return fetching;
    }

    /**
     * Binds, reads and releases. Throws IOException where the service can't be bound or doesn't
     * answer in time, RemoteException where a read fails.
     */
    public static Info getInfo(Context context) throws IOException, InterruptedException, RemoteException {
        PingSession session = new PingSession(context, TIMEOUT_MILLIS);
        try {
            AdvertisingIdService service = session.connect();
            return new Info(service.getId(), service.isLimitAdTrackingEnabled(true));
        } finally {
            session.release();
        }
    }

    private AdvertisingIdService connect() throws IOException, InterruptedException {
        Intent intent = new Intent(SERVICE_DESCRIPTOR).setPackage(SERVICE_PACKAGE);
        synchronized (this) {
            try {
                bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            } catch (SecurityException e) {
                throw new IOException(e);
            }
        }
        if (!bound) {
            throw new IOException("Advertising id service not available");
        }
        IBinder binder = binders.poll(timeoutMillis, TimeUnit.MILLISECONDS);
        if (binder == null) {
            throw new IOException("Advertising id service did not answer in time");
        }
        watchdog = new TimeoutWatchdog(this, timeoutMillis);
        return AdvertisingIdStub.asInterface(binder);
    }

    /**
     * Unbinds once; later calls (the watchdog's, after the caller's) do nothing.
     */
    synchronized void release() {
        if (watchdog != null) {
            watchdog.latch.countDown();
        }
        if (bound) {
            bound = false;
            try {
                context.unbindService(connection);
            } catch (IllegalArgumentException e) {
                // The service was already unbound.
            }
        }
    }

    public static final class Info {
        private final String id;
        private final boolean trackingLimited;

        public Info(String id, boolean trackingLimited) {
            this.id = id;
            this.trackingLimited = trackingLimited;
        }

        public String getId() {
            return id;
        }

        public boolean isTrackingLimited() {
            return trackingLimited;
        }
    }
}
