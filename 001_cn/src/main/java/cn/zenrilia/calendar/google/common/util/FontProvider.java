/*
 * Loads typefaces from the app's assets through TypefaceCache, with one static method per font
 * file. Each method takes a Context only to reach its AssetManager.
 */
package cn.zenrilia.calendar.google.common.util;

import android.content.Context;
import android.graphics.Typeface;

import app.font.TypefaceCache;

public class FontProvider {
    /**
     * Paths are relative to the assets root. The icon font and the cg font sit at the top level,
     * and the DIN variants sit under fonts/.
     */
    public static Typeface getIconFont(Context context) {
        return TypefaceCache.loadTypeface(context.getAssets(), "iconfont.ttf");
    }

    public static Typeface getDinAlternateBoldNew(Context context) {
        return TypefaceCache.loadTypeface(context.getAssets(), "fonts/din_alternate_bold_new.ttf");
    }

    public static Typeface getDinAlternateBold(Context context) {
        return TypefaceCache.loadTypeface(context.getAssets(), "fonts/din_alternate_bold.ttf");
    }

    public static Typeface getDinAlternateBoldNewest(Context context) {
        return TypefaceCache.loadTypeface(context.getAssets(), "fonts/din_alternate_bold_newest.ttf");
    }

    public static Typeface getCgFont(Context context) {
        return TypefaceCache.loadTypeface(context.getAssets(), "etouch_cg.ttf");
    }
}
