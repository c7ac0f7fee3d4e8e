package cn.zenrilia.calendar.google;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.zenrilia.calendar.google.common.api.ApiUrls;
import cn.zenrilia.calendar.google.manager.NetworkManager;
import cn.zenrilia.calendar.google.sync.SynService;
import cn.zenrilia.calendar.google.sync.account.AccountSyncHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import server.AppServer;

/**
 * The app against the stand-in server (AppServer) as a user meets it: the server's log (System.out),
 * where it writes the SMS codes it makes up, a new phone number, a signed-up user, and waiting for the
 * app's threads and main looper.
 */
public final class ServerSession {
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    private static final Map<String, Integer> CODES_READ = new HashMap<>();
    private static int lastPhone = 1000;

    static {
        PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                synchronized (LOG) {
                    LOG.write(b);
                }
            }

            @Override
            public void write(byte[] bytes, int offset, int length) {
                out.write(bytes, offset, length);
                synchronized (LOG) {
                    LOG.write(bytes, offset, length);
                }
            }
        }, true));
    }

    private ServerSession() {
    }

    /** Points the app at the server (after the Application has pointed it at its own setting). */
    public static void start() throws Exception {
        ApiUrls.useServer(AppServer.shared().url());
    }

    public static synchronized String newPhone() {
        return "1380013" + (++lastPhone);
    }

    /** The next code that the server's log shows for the phone (each code is read once). */
    public static String code(String phone) throws Exception {
        Pattern pattern = Pattern.compile("SMS to " + phone + ": your code is (\\d{6})");
        int read = CODES_READ.getOrDefault(phone, 0);
        List<String> codes = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && codes.size() <= read; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            Matcher matcher;
            synchronized (LOG) {
                matcher = pattern.matcher(LOG.toString(StandardCharsets.UTF_8));
            }
            codes.clear();
            while (matcher.find()) {
                codes.add(matcher.group(1));
            }
        }
        assertTrue("the server's log shows a new code for " + phone, codes.size() > read);
        CODES_READ.put(phone, read + 1);
        return codes.get(read);
    }

    /** A new user signed up and in with the app's sign-up request; returns the phone. */
    public static String signUp(Context context, String password) throws Exception {
        String phone = newPhone();
        Hashtable<String, String> params = new Hashtable<>();
        params.put("usr", phone);
        params.put("type", "sms");
        NetworkManager.addCommonParams(context, params);
        NetworkManager.getInstance().request(ApiUrls.verifyCodeUrl, params);
        assertTrue(AccountSyncHelper.loginRequest(phone, password, code(phone), context).status.equals("1000"));
        return phone;
    }

    /** Runs the main looper until the condition holds (at most thirty seconds of wall-clock time). */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < deadline && !condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("waited for the app", condition.getAsBoolean());
    }

    /** One sync as the app starts it; returns the service's "complete" broadcast. */
    public static Intent sync() throws Exception {
        int before = completed().size();
        ServiceController<SynService> service = Robolectric.buildService(SynService.class).create();
        start();
        service.startCommand(0, 1);
        until(() -> completed().size() > before);
        return completed().get(before);
    }

    private static List<Intent> completed() {
        List<Intent> done = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("cn.etouch.ecalendar_SynService_Complete".equals(intent.getAction())) {
                done.add(intent);
            }
        }
        return done;
    }
}
