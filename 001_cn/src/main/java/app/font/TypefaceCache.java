/*
 * Caches Typeface objects created from assets, keyed by asset path, so each path is loaded at most
 * once per process. All access is synchronized on the shared map. A failed load stores null for
 * its path, so later calls return null without retrying.
 */
package app.font;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class TypefaceCache {
    private static final Map<String, Typeface> typefaceCache = new HashMap();

    static {
        new HashMap<>();
    }

    public static Typeface loadTypeface(AssetManager assetManager, String assetPath) {
        synchronized (typefaceCache) {
            try {
                if (!typefaceCache.containsKey(assetPath)) {
                    Typeface typeface = Typeface.createFromAsset(assetManager, assetPath);
                    typefaceCache.put(assetPath, typeface);
                    return typeface;
                }
            } catch (Exception e) {
                Log.w("TypeFace", "Can't create asset from " + assetPath + ". Make sure you have passed in the correct path and file name.", e);
                typefaceCache.put(assetPath, null);
                return null;
            }
            // Reached for any path already in the map, including one whose earlier load failed and
            // stored null.
            return typefaceCache.get(assetPath);
        }
    }
}
