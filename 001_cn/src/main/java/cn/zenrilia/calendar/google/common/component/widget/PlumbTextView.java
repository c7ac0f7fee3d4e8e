/*
 * Draws text vertically, one character under another, arranged in columns. onMeasure splits the
 * text by the regex pattern (or takes it whole), works out the height, and passes each piece to
 * wrapLine, which fills the shared lines list with one entry per column, cutting any piece taller
 * than the usable height. onDraw then walks that list left to right when normalOrder is set, or
 * right to left otherwise, placing each character one charHeight below the last. Drawing therefore
 * relies on a measure pass having filled lines, viewHeight, viewWidth and charHeight first.
 */
package cn.zenrilia.calendar.google.common.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.support.StringUtils;

import cn.zenrilia.calendar.google.R;

import java.util.ArrayList;
import java.util.List;

public class PlumbTextView
    extends View
{
    /**
     * Fill paint for the dot drawn behind the last character of a column while itemSelected is
     * true; its colour is set in updateColors.
     */
    private TextPaint dotPaint;
    private boolean itemSelected;
    /**
     * Column strings rebuilt by every onMeasure call; onDraw draws each entry as one column.
     */
    private final List<String> lines = new ArrayList();
    private int viewHeight;
    private int viewWidth;
    
    private int columnSpacing;
    private int letterSpacing;
    private String regex = "";
    private CharSequence text = "";
    private int textColor;
    private int textSize;
    private int textStyle;
    /**
     * Cached result of the last getCharHeight call, read directly by wrapLine and onDraw.
     */
    private int charHeight;
    
    private TextPaint textPaint;
    
    /**
     * True only when the direction attribute is 0; false makes onDraw lay the columns out from the
     * right edge leftwards.
     */
    private boolean normalOrder = true;
    private int direction;
    /**
     * Horizontal step between columns: the glyph height (|ascent| + |descent|) plus columnSpacing,
     * for example 14 + 4 + 4 = 22 px.
     */
    private int columnWidth;
    
    public PlumbTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public PlumbTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textColor = ContextCompat.getColor(context, 2131099802);
        textSize = spToPx(getContext(), 15.0F);
        columnSpacing = dipToPx(context, 4.0F);
        letterSpacing = dipToPx(getContext(), 6.0F);
        textStyle = 0;
        // Defaults are set first so each attribute read can fall back to them; attributes missing
        // from the XML leave the defaults in place.
        TypedArray localTypedArray = context.obtainStyledAttributes(attrs, R.styleable.PlumbTextView, defStyleAttr, 0);
        int i = localTypedArray.getIndexCount();
        for (int j = 0; j < i; j++)
        {
            int k = localTypedArray.getIndex(j);
            if (k == 4)
            {
                text = localTypedArray.getString(k);
            }
            else if (k == 5)
            {
                textColor = localTypedArray.getColor(k, textColor);
            }
            else if (k == 6)
            {
                textSize = localTypedArray.getDimensionPixelSize(k, textSize);
            }
            else if (k == 1)
            {
                columnSpacing = localTypedArray.getDimensionPixelSize(k, columnSpacing);
            }
            else if (k == 2)
            {
                letterSpacing = localTypedArray.getDimensionPixelSize(k, letterSpacing);
            }
            else if (k == 3)
            {
                regex = localTypedArray.getString(k);
            }
            else if (k == 7)
            {
                textStyle = localTypedArray.getInt(k, textStyle);
            }
            else if (k == 0)
            {
                // The direction attribute is read with textStyle as its fallback value.
                direction = localTypedArray.getInt(k, textStyle);
                normalOrder = (direction == 0);
            }
        }
        localTypedArray.recycle();
        // initPaints must run before columnWidth is computed, because the width comes from
        // textPaint's ascent and descent.
        initPaints();
        columnWidth = ((int)(Math.abs(textPaint.ascent()) + Math.abs(textPaint.descent()) + columnSpacing));
    }
    
    private int dipToPx(Context context, float value)
    {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
    
    /**
     * Each character takes charHeight, so with |ascent| 14 and letterSpacing 6 a 5-character
     * string measures 5 × 20 = 100. Calling this also refreshes the cached charHeight.
     */
    private int measureTextHeight(String line)
    {
        return getCharHeight() * line.length();
    }
    
    private void wrapLine(String line)
    {
        // Uses viewHeight from the current onMeasure pass, so this must run after viewHeight is
        // assigned. A usable height of exactly 0 adds nothing, dropping the string.
        int usableHeight = viewHeight - getPaddingTop() - getPaddingBottom();
        if (usableHeight == 0) {
            return;
        }
        
        if (measureTextHeight(line) > usableHeight)
        {
            // charHeight was refreshed by the measureTextHeight call just above. Example: usable
            // height 100 and charHeight 25 give 4 characters per column. A 10-character string
            // measures 250, so [0,4) and [4,8) are added, and the remaining 2 characters add [8,10).
            int charsPerColumn = Math.max(1, usableHeight / charHeight);
            int k;
            for (k = 0; k < line.length() / charsPerColumn; k++) {
                lines.add(line.substring(k * charsPerColumn, (k + 1) * charsPerColumn));
            }
            if (line.length() % charsPerColumn != 0) {
                lines.add(line.substring(k * charsPerColumn, line.length()));
            }
        }
        else
        {
            lines.add(line);
        }
    }
    
    /**
     * Bit 0x1 of textStyle turns on fake bold and bit 0x2 slants the text with a -0.25 skew; both
     * bits can be set together.
     */
    private void initPaints()
    {
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setFakeBoldText((textStyle & 0x1) != 0);
        textPaint.setTextSkewX((textStyle & 0x2) != 0 ? -0.25F : 0.0F);
        dotPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.density = getResources().getDisplayMetrics().density;
        dotPaint.setStyle(Paint.Style.FILL);
    }
    
    private int spToPx(Context context, float value)
    {
        // The size follows the user's font scale.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, context.getResources().getDisplayMetrics());
    }
    
    /**
     * isLastChar marks the last character of a column. When not selected, that character is
     * tinted by whether the column contains "吉". When selected, it uses a fixed colour and the dot
     * behind it takes that tint. Other characters keep textColor.
     */
    private void updateColors(boolean isLastChar, String line)
    {
        int i;
        if (itemSelected)
        {
            if (isLastChar)
            {
                textPaint.setColor(ContextCompat.getColor(getContext(), 2131100857));
                boolean bool = StringUtils.containsSafe(line, "吉");
                i = 2131099812;
                if (!bool) {
                    i = 2131100191;
                }
                dotPaint.setColor(ContextCompat.getColor(getContext(), i));
            }
            else
            {
                textPaint.setColor(textColor);
            }
        }
        else if (isLastChar)
        {
            i = StringUtils.containsSafe(line, "吉") ? 2131099812 : 2131100191;
            textPaint.setColor(ContextCompat.getColor(getContext(), i));
        }
        else
        {
            textPaint.setColor(textColor);
        }
    }
    
    private int getCharHeight()
    {
        // Only the ascent plus letterSpacing is counted, so the descent does not add to the
        // vertical step between characters.
        charHeight = ((int)(Math.abs(textPaint.ascent()) + letterSpacing));
        return charHeight;
    }
    
    public int getColumnSpacing()
    {
        return columnSpacing;
    }
    
    public int getLetterSpacing()
    {
        return letterSpacing;
    }
    
    public String getRegex()
    {
        return regex;
    }
    
    public CharSequence getText()
    {
        return text;
    }
    
    public int getTextColor()
    {
        return textColor;
    }
    
    public int getTextSize()
    {
        return textSize;
    }
    
    public int getTextStyle()
    {
        return textStyle;
    }
    
    /**
     * Returns the style constant of the paint's typeface, or 0 when the paint has no typeface set.
     */
    public int getTypeface()
    {
        Typeface localTypeface = textPaint.getTypeface();
        int i = 0;
        if (localTypeface != null) {
            i = textPaint.getTypeface().getStyle();
        }
        return i;
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        // columnX is the current column's left x and baselineY the current character's baseline.
        float columnX = viewWidth - getPaddingLeft() - getPaddingRight();
        float baselineY = getPaddingTop();
        Paint.FontMetrics localFontMetrics = textPaint.getFontMetrics();
        int i;
        
        if (normalOrder)
        {
            // Left-to-right layout: the first column starts at x = columnSpacing and each later
            // column moves right by columnWidth.
            i = 0;
            for (;;)
            {
                if (i >= lines.size()) {
                    break;
                }
                if (i == 0) {
                    columnX = columnSpacing;
                } else {
                    columnX += columnWidth;
                }
                
                // 輸出列的字
                for (int j = 0; j < lines.get(i).length(); j++)
                {
                    int k;
                    if (j == 0) {
                        // charHeight - letterSpacing equals |ascent|, so the first baseline sits
                        // one ascent below the top padding and the glyph's top meets the padding.
                        // With ascent 14, spacing 6 and padding 0, the baselines are 14, 34, 54
                        // and so on.
                        k = charHeight - letterSpacing;
                        baselineY = k + getPaddingTop();
                    } else {
                        baselineY += charHeight;
                    }
                    boolean bool;
                    if (j == lines.get(i).length() - 1) {
                        bool = true;
                    } else {
                        bool = false;
                    }
                    updateColors(bool, lines.get(i));
                    if ((itemSelected) && (j == lines.get(i).length() - 1)) {
                        // The dot is centred half an ascent to the right of columnX and halfway
                        // through the glyph above the baseline, with radius charHeight / 2, and is
                        // drawn before the character so the text stays on top.
                        canvas.drawCircle(columnX + Math.abs(localFontMetrics.ascent) / 2.0F, baselineY - Math.abs(localFontMetrics.ascent + localFontMetrics.descent) / 2.0F, charHeight / 2.0F, dotPaint);
                    }
                    k = j + 1;
                    // The start and end indices j and j + 1 draw just the j-th character of the
                    // column string.
                    canvas.drawText(lines.get(i), j, k, columnX, baselineY, textPaint);
                }
                i++;
            }
        }
        else
        {
            i = 0;
            for (;;)
            {
                if (i >= lines.size()) {
                    break;
                }
                if (i == 0) {
                    // Right-to-left layout: the first column starts one column width in from the
                    // right edge, shifted by columnSpacing, and each later column moves left by
                    // columnWidth.
                    columnX = viewWidth - columnWidth + columnSpacing;
                } else {
                    columnX -= columnWidth;
                }
                for (int k = 0; k < lines.get(i).length(); k++)
                {
                    int j;
                    if (k == 0) {
                        j = charHeight - letterSpacing;
                        baselineY = j + getPaddingTop();
                    } else {
                        baselineY += charHeight;
                    }
                    boolean bool;
                    if (k == lines.get(i).length() - 1) {
                        bool = true;
                    } else {
                        bool = false;
                    }
                    updateColors(bool, lines.get(i));
                    if ((itemSelected) && (k == lines.get(i).length() - 1)) {
                        canvas.drawCircle(columnX + Math.abs(localFontMetrics.ascent) / 2.0F, baselineY - Math.abs(localFontMetrics.ascent + localFontMetrics.descent) / 2.0F, charHeight / 2.0F, dotPaint);
                    }
                    j = k + 1;
                    canvas.drawText(lines.get(i), k, j, columnX, baselineY, textPaint);
                }
                i++;
            }
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int j = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int n;
        // An exact height spec wins; otherwise the height is taken from the text. With regex ","
        // and text "ab,cde" at charHeight 20, the pieces measure 40 and 60, so the height is 60 +
        // letterSpacing.
        if (j == MeasureSpec.EXACTLY)
        {
            n = heightSize;
        }
        else if (!TextUtils.isEmpty(regex))
        {
            n = 0;
            String[] arrayOfString = text.toString().split(regex);
            int i1 = arrayOfString.length;
            for (j = 0; j < i1; j++) {
                n = Math.max(n, measureTextHeight(arrayOfString[j]));
            }
            n += letterSpacing;
        }
        else
        {
            n = measureTextHeight(text.toString());
        }
        viewHeight = n;
        
        // lines is cleared before wrapping, so each measure pass rebuilds the columns from the
        // current text, regex and viewHeight.
        lines.clear();
        if (!TextUtils.isEmpty(regex))
        {
            String[] arrayOfString2 = text.toString().split(regex);
            for (j = 0; j < arrayOfString2.length; j++) {
                wrapLine(arrayOfString2[j]);
            }
        }
        else if (!TextUtils.isEmpty(text))
        {
            wrapLine(text.toString());
        }
        if (widthMode == MeasureSpec.EXACTLY)
        {
            viewWidth = widthSize;
        }
        else
        {
            if (!TextUtils.isEmpty(regex))
            {
                // With a regex, the width is one columnWidth per wrapped column.
                viewWidth = lines.size() * columnWidth;
            }
            else if (!TextUtils.isEmpty(text))
            {
                // Without a regex, the column count is the text height divided by the usable
                // height, rounded up: a height of 250 over a usable height of 100 gives 2 + 1 = 3
                // columns.
                n = measureTextHeight(text.toString());
                int usableHeight = viewHeight - getPaddingTop() - getPaddingBottom();
                // When the usable height is not positive, viewWidth keeps whatever value it had
                // from earlier passes.
                if (usableHeight > 0)
                {
                    viewWidth = columnWidth * (n / usableHeight + (n % usableHeight > 0 ? 1 : 0));
                }
            }
            // The width is clamped to the spec's size only when that size is positive.
            if (viewWidth > widthSize && widthSize > 0)
            {
                viewWidth = widthSize;
            }
        }
        setMeasuredDimension(viewWidth, viewHeight);
    }
    
    public void setColumnSpacing(int spacing)
    {
        columnSpacing = spacing;
        // columnWidth depends on columnSpacing, so it is recomputed before the relayout.
        columnWidth = ((int)(Math.abs(textPaint.ascent()) + Math.abs(textPaint.descent()) + columnSpacing));
        requestLayout();
        invalidate();
    }
    
    public void setItemSelected(boolean selected)
    {
        // Only stores the flag; the new colours and dot appear on the next draw.
        itemSelected = selected;
    }
    
    public void setLetterSpacing(int spacing)
    {
        // Stores the value only; it applies at the next measure, which also refreshes charHeight.
        letterSpacing = spacing;
    }
    
    public void setRegex(String pattern)
    {
        // Stores the pattern only; the text is re-split at the next measure.
        regex = pattern;
    }
    
    public void setText(CharSequence value)
    {
        text = value;
        requestLayout();
        invalidate();
    }
    
    public void setTextColor(int color)
    {
        textColor = color;
        // updateColors sets the paint colour again for each character in onDraw, and it uses
        // textColor for non-last characters, so the field, not just the paint, has to change.
        textPaint.setColor(color);
    }
    
    public void setTextSize(int size)
    {
        textSize = size;
        textPaint.setTextSize(size);
        // A new text size changes the ascent and descent, so columnWidth is recomputed before the
        // relayout.
        columnWidth = ((int)(Math.abs(textPaint.ascent()) + Math.abs(textPaint.descent()) + columnSpacing));
        requestLayout();
        invalidate();
    }
    
    public void setTextStyle(int style)
    {
        textStyle = style;
        textPaint.setFakeBoldText((textStyle & 0x1) != 0);
        textPaint.setTextSkewX((textStyle & 0x2) != 0 ? -0.25F : 0.0F);
        invalidate();
    }
    
    public void setTypeface(Typeface typeface)
    {
        Typeface resolved = typeface;
        if (typeface == null) {
            resolved = Typeface.DEFAULT;
        }
        // A null typeface is replaced by Typeface.DEFAULT, and layout is requested only when the
        // resolved instance differs from the paint's current one.
        if (textPaint.getTypeface() != resolved)
        {
            textPaint.setTypeface(resolved);
            
            requestLayout();
            invalidate();
        }
    }
}
