package pl.droidsonroids.gif.Oooo00O;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public interface OooO00o_2 {
    void OooO00o(Canvas canvas, Paint paint, Bitmap bitmap);

    void OooO0O0(Rect rect);
}
