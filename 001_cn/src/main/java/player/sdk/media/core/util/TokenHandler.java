/*
 * Posts runnables onto the main looper, optionally grouped under a string key. A non-empty key
 * maps to a shared, reference-counted Token passed as the message's token; when the handler runs
 * such a runnable it releases that Token, and the map entry is dropped once the count reaches
 * zero.
 */
package player.sdk.media.core.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public final class TokenHandler {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            // Runnable posts take this path; msg.obj holds a Token only for keyed posts, so
            // unkeyed ones skip release.
            Runnable callback = msg.getCallback();
            if (callback != null) {
                callback.run();
                if (msg.obj != null) {
                    TokenHandler.release((Token) msg.obj);
                }
                return;
            }
            super.dispatchMessage(msg);
        }
    };
    // Tokens are reference-counted per key and dropped once no pending runnable uses them.
    private static final Map<String, Token> tokens = new HashMap<>();

    private static final class Token {
        int refCount;
        final String key;

        private Token(String key) {
            this.refCount = 0;
            this.key = key;
        }
    }

    private static void release(Token token) {
        synchronized (tokens) {
            token.refCount--;
            if (token.refCount == 0) {
                Token removed = tokens.remove(token.key);
                // If the key now maps to a different Token, that entry is put back instead of
                // being dropped.
                if (removed != token) {
                    tokens.put(token.key, removed);
                }
            }
        }
    }

    private static Token acquire(String key) {
        Token holder;
        synchronized (tokens) {
            holder = tokens.get(key);
            if (holder == null) {
                holder = new Token(key);
                tokens.put(key, holder);
            }
            holder.refCount++;
        }
        return holder;
    }

    public static void postDelayed(String key, Runnable runnable, long delayMillis) {
        if ("".equals(key)) {
            mainHandler.postDelayed(runnable, delayMillis);
        } else {
            // Example: two posts under "a" share one Token with count 2; after both run it falls
            // to 0 and "a" leaves the map.
            mainHandler.postAtTime(runnable, acquire(key), SystemClock.uptimeMillis() + delayMillis);
        }
    }
}
