package app.image.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GlideImageLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aTallCoverFillsItsViewFromTheTop() throws IOException, InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        File file = folder.newFile("cover.png");
        Bitmap cover = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 100; x++) {
                cover.setPixel(x, y, y < 100 ? Color.RED : Color.BLUE);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            cover.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = new ImageView(app);
        view.measure(View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 50, 50);

        ImageLoaderHolder.getInstance().display(app, view, file.getPath(),
                new ImageLoader.LoadOptions(ImageView.ScaleType.CENTER_CROP));
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && !(view.getDrawable() instanceof BitmapDrawable); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertTrue(view.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(50, shown.getWidth());
        assertEquals(50, shown.getHeight());
        // Scaled to the view's width, the cover's top half fills the whole view.
        assertEquals(Color.RED, shown.getPixel(25, 0));
        assertEquals(Color.RED, shown.getPixel(25, 49));
    }
}
