package anim.view.helper;

import android.view.View;

/**
 * Sets the transform properties of a view (used by page transformers and simple effects).
 */
public class PageTransformUtils {

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static void setScaleX(View view, float scaleX) {
        view.setScaleX(scaleX);
    }

    public static void setScaleY(View view, float scaleY) {
        view.setScaleY(scaleY);
    }

    public static void setTranslationX(View view, float translationX) {
        view.setTranslationX(translationX);
    }

    public static void setRotation(View view, float rotation) {
        view.setRotation(rotation);
    }
}
