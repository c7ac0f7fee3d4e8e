package res.bundle.drawable.preset;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.SparseArray;

/**
 * The exit page's preset drawables, by index: 6 the list selector (grey while pressed), 7 the
 * placeholder shown until an icon or banner has loaded. Filled by load(); the exit page clears
 * them when it leaves the window.
 */
public class DefaultImages {
    public static boolean loaded = false;
    public static final SparseArray<Drawable> drawables = new SparseArray<Drawable>();

    public static void load() {
        if (loaded) {
            return;
        }
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#22000000")));
        selector.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        drawables.put(6, selector);
        drawables.put(7, new ColorDrawable(Color.parseColor("#E0E0E0")));
        loaded = true;
    }
}
