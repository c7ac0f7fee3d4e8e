/*
 * Decodes regions of an in-memory image: each createDecoder call builds a new BitmapRegionDecoder
 * over the whole byte array passed to the constructor, with isShareable false.
 */
package cn.zenrilia.calendar.google.common.customviews.imageviewer;

import android.graphics.BitmapRegionDecoder;

import java.io.IOException;

public class ByteArrayRegionSource implements BitmapRegionSource{
    private byte[] data;

    public ByteArrayRegionSource(byte[] bytes){
        this.data = bytes;
    }

    @Override
    public BitmapRegionDecoder createDecoder() throws IOException {
        return BitmapRegionDecoder.newInstance(this.data, 0, this.data.length, false);
    }
}
