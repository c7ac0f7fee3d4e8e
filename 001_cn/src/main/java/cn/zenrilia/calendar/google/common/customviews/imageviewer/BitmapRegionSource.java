/*
 * Supplies a new BitmapRegionDecoder on each request, and may fail with an IOException.
 */
package cn.zenrilia.calendar.google.common.customviews.imageviewer;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;

public interface BitmapRegionSource {
    BitmapRegionDecoder createDecoder() throws IOException;
}
