package cn.zenrilia.calendar.google.tools.life;

import android.graphics.Bitmap;

/**
 * Shrinks and blurs cover images for the frosted backgrounds of the night radio screens.
 */
public class BitmapUtils {

    /**
     * Returns the bitmap shrunk by the given factor, at least 1 x 1 pixel.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int factor) {
        if (bitmap == null || factor <= 1) {
            return bitmap;
        }
        int width = Math.max(1, bitmap.getWidth() / factor);
        int height = Math.max(1, bitmap.getHeight() / factor);
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Box-blurs the bitmap with the given radius, horizontally and then vertically. With
     * canReuseInBitmap a mutable input is blurred in place; otherwise a copy is blurred.
     */
    public static Bitmap blurBitmap(Bitmap bitmap, int radius, boolean canReuseInBitmap) {
        if (bitmap == null || radius < 1) {
            return bitmap;
        }
        Bitmap result = canReuseInBitmap && bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (result == null) {
            return bitmap;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        blurPass(pixels, buffer, width, height, radius, 1, width);
        blurPass(buffer, pixels, height, width, radius, width, 1);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Averages each pixel with its neighbours along one axis: lines of length lineLength, step
     * apart inside a line and lineStep apart between lines.
     */
    private static void blurPass(int[] in, int[] out, int lineLength, int lineCount, int radius, int step, int lineStep) {
        for (int line = 0; line < lineCount; line++) {
            int base = line * lineStep;
            for (int i = 0; i < lineLength; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                int from = Math.max(0, i - radius);
                int to = Math.min(lineLength - 1, i + radius);
                for (int k = from; k <= to; k++) {
                    int color = in[base + k * step];
                    a += color >>> 24;
                    r += (color >> 16) & 0xff;
                    g += (color >> 8) & 0xff;
                    b += color & 0xff;
                    count++;
                }
                out[base + i * step] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }
}
