package app.image.glide;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FitTopTransformationTest {

    @Test
    public void aTallPictureIsShownFromItsTop() {
        Bitmap tall = Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 80; y++) {
            for (int x = 0; x < 40; x++) {
                tall.setPixel(x, y, y < 40 ? Color.RED : Color.BLUE);
            }
        }

        Bitmap top = new FitTopTransformation().transform(new BitmapPoolAdapter(), tall, 40, 40);
        assertEquals(40, top.getWidth());
        assertEquals(40, top.getHeight());
        assertEquals(Color.RED, top.getPixel(0, 0));
        assertEquals(Color.RED, top.getPixel(39, 39));

        Bitmap taller = new FitTopTransformation().transform(new BitmapPoolAdapter(), tall, 20, 60);
        assertEquals(20, taller.getWidth());
        assertEquals(Color.RED, taller.getPixel(10, 39));
        assertEquals(Color.BLUE, taller.getPixel(10, 59));
    }
}
