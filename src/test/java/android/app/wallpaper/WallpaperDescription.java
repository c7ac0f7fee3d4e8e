package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

/**
 * Test-host stand-in for the Android 16 (API 36) platform class. Robolectric's WallpaperManager
 * shadow names it in its methods, so WallpaperManager cannot load on the SDK 35 runtime without it;
 * on a device the platform supplies it. Only the member the shadow calls.
 */
public final class WallpaperDescription {
    private final SparseArray<Rect> cropHints = new SparseArray<>();

    public SparseArray<Rect> getCropHints() {
        return cropHints;
    }
}
