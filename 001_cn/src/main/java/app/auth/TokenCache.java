package app.auth;

import com.android.volley.Header;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A cache of entries looked up by key.
 */
public interface TokenCache {
    void initialize();

    class Entry {
        public String value;
        public long createdAt;
        public long lastUsed;
        /**
         * Epoch milliseconds. The strict comparison keeps an entry valid during the exact
         * millisecond of expiresAt.
         */
        public long expiresAt;
        public long refreshAt;
        public List<Header> scopes;
        /**
         * The default empty map is immutable; assign a new map instead of putting into it.
         */
        public Map<String, String> extras = Collections.emptyMap();
        public byte[] data;

        /**
         * @return true once expiresAt lies in the past.
         */
        public boolean isExpired() {
            return expiresAt < System.currentTimeMillis();
        }


        /**
         * @return true once refreshAt lies in the past.
         */
        public boolean needsRefresh() {
            return refreshAt < System.currentTimeMillis();
        }
    }

    Entry getEntry(String key);

    void putEntry(String key, Entry entry);
}
