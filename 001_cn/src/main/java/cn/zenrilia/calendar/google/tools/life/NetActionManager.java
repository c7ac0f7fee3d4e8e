/*
 * Runs three comment actions on a shared cached thread pool owned by a lazily created singleton.
 * Each action fetches a response string through LifeCache, reads its integer "status" field and
 * reports the outcome to one of the callback interfaces declared here, with status 1000 counted as
 * success. Callbacks are invoked on the pool thread, not on the thread that made the call. The
 * only mutable state is the praising flag, which togglePraise uses so that only one toggle runs at
 * a time.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.content.Context;
import android.text.TextUtils;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.net.CommentBean;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class NetActionManager {

    /**
     * Cached pool: each queued action reuses an idle thread or starts a new one, so actions run
     * concurrently and finish in no fixed order.
     */
    private Executor executor;
    private static NetActionManager instance;
    /**
     * True while a togglePraise task is between its two synchronized blocks; it is read and
     * written only under this object's lock.
     */
    private boolean praising = false;

    private NetActionManager() {
        executor = Executors.newCachedThreadPool();
    }

    /**
     * The class lock ensures the instance is created once, even when several threads make their
     * first call at the same time.
     */
    public static NetActionManager getInstance() {
        synchronized (NetActionManager.class) {
            if (instance == null) {
                instance = new NetActionManager();
            }
        }
        return instance;
    }

    public void checkStatus(final Context context, final int id, final BooleanCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // An empty response or any exception leaves this false, so the callback still
                // receives a result.
                boolean success = false;
                try {
                    String str = LifeCache.getInstance().getCommentInfo(context, String.valueOf(id));
                    if (!TextUtils.isEmpty(str)) {
                        JSONObject json = new JSONObject(str);
                        int code = json.optInt("status", 0);
                        success = code == 1000;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onResult(success);
                }
            }
        });
    }

    public void fetchStatusMessage(final Context context, final String id, final MessageCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays 0 when the response is empty or cannot be parsed, which falls through to
                // the default publish_fail message.
                int code = 0;
                try {
                    String str = LifeCache.getInstance().reportComment(context, id, 6);
                    if (!TextUtils.isEmpty(str)) {
                        JSONObject json = new JSONObject(str);
                        code = json.optInt("status", 0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String message;
                // Example: a response of {"status":1005} selects publish_fail_repeat, and any
                // status not listed here, such as 0, selects publish_fail.
                switch (code) {
                    case 1000:
                        message = context.getString(R.string.publish_success);
                        break;
                    case 1005:
                        message = context.getString(R.string.publish_fail_repeat);
                        break;
                    case 4010:
                        message = context.getString(R.string.publish_fail_forbbiden);
                        break;
                    default:
                        message = context.getString(R.string.publish_fail);
                }
                if (callback != null) {
                    callback.onMessage(message);
                }
            }
        });
    }

    public void togglePraise(final Context context, final CommentBean comment, final PraiseCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Check and set under the lock: a toggle requested while another is still running
                // returns here without calling its callback.
                synchronized (NetActionManager.this) {
                    if (praising) {
                        return;
                    }
                    praising = true;
                }
                boolean success = false;
                boolean wantPraised = false;
                // The direction comes from the comment's current state: has_praised 0 asks to
                // praise, and any other value asks to undo.
                if (comment.has_praised == 0) {
                    wantPraised = true;
                }
                try {
                    String str = LifeCache.getInstance().getCommentList(context, "" + comment.id, wantPraised);
                    if (!TextUtils.isEmpty(str)) {
                        JSONObject json = new JSONObject(str);
                        int code = json.optInt("status", 0);
                        success = code == 1000;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // wantPraised is passed back so the caller knows which direction was
                    // attempted, even when success is false.
                    callback.onResult(success, wantPraised);
                }
                synchronized (NetActionManager.this) {
                    praising = false;
                }
            }
        });
    }


    public interface BooleanCallback {
        void onResult(boolean b);
    }

    public interface PraiseCallback {
        void onResult(boolean success, boolean wantPraised);
    }

    public interface MessageCallback {
        void onMessage(String message);
    }
}
