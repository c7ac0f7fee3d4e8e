/*
 * Renders text as a small white rounded badge inside a span. The constructor builds an off-screen
 * TextView with a rounded coloured background and places it in a LinearLayout. getDrawable
 * measures and lays out that layout, then wraps its drawing cache in a bitmap drawable, which the
 * span draws on the text baseline.
 */
package cn.zenrilia.calendar.google.common.span;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.style.DynamicDrawableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;

/**
 * Draws the given text as a small rounded badge.
 */
public class TextBadgeSpan extends DynamicDrawableSpan {

    /**
     * An unspecified spec of size 0 lets the container measure itself at its natural wrap-content
     * size.
     */
    private static final int unspecifiedSpec =
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

    private final Resources resources;
    private final LinearLayout container;
    private final LinearLayout.LayoutParams layoutParams;
    private TextView textView;

    public TextBadgeSpan(Context context, String text) {
        super(DynamicDrawableSpan.ALIGN_BASELINE);
        resources = context.getResources();

        // converting dp to pixels
        int cornerRadius = ViewUtils.dip2px(context, 2.0F);
        // This value is used both as the badge's inner horizontal padding and as its outer margins
        // inside the container.
        int horizontalPadding = ViewUtils.dip2px(context, 4.0F);

        // creating drawable with rounds
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(StoragePaths.secondaryColor);
        drawable.setCornerRadius(cornerRadius);

        // creating text view
        textView = new TextView(context);
        textView.setText(text);
        // Text size 9 is in scaled pixels, with 1 pixel of vertical padding.
        textView.setTextSize(9);
        textView.setPadding(horizontalPadding, 1, horizontalPadding, 1);
        textView.setTextColor(Color.WHITE);
        // setBackground exists from API 16; older versions need setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            textView.setBackground(drawable);
        } else {
            textView.setBackgroundDrawable(drawable);
        }
        textView.setGravity(Gravity.CENTER);

        layoutParams =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.leftMargin = horizontalPadding;
        layoutParams.rightMargin = horizontalPadding;

        container = new LinearLayout(context);
        container.addView(textView, layoutParams);
        // Drawing cache is switched on once here so getDrawable can read the rendered bitmap.
        container.setDrawingCacheEnabled(true);
    }

    @Override public Drawable getDrawable() {
        // Measure and layout must run before getDrawingCache, because the cache is drawn at the
        // laid-out size.
        container.measure(unspecifiedSpec, unspecifiedSpec);
        int containerWidth = container.getMeasuredWidth();
        int containerHeight = container.getMeasuredHeight();

        container.layout(0, 0, containerWidth, containerHeight);

        Bitmap bitmap = container.getDrawingCache();

        Drawable result = new BitmapDrawable(resources, bitmap);
        // Bounds match the bitmap's own size, which DynamicDrawableSpan uses for the span's width
        // and height.
        result.setBounds(0, 0, result.getIntrinsicWidth(), result.getIntrinsicHeight());

        return result;
    }
}
