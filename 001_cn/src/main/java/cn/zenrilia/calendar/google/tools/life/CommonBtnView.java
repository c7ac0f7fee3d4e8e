/*
 * Draws a button as an outlined rounded rectangle that fills the view, with optional centred text,
 * both in the primary colour read at construction. setViewText stores the text and invalidates, so
 * the next onDraw paints it; empty text draws only the frame.
 */
package cn.zenrilia.calendar.google.tools.life;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;

/**
 * 自定义普通按钮view
 */
public class CommonBtnView extends View {

  private final Context context;
  /**
   * One stroke-style paint draws both the frame and the text; onDraw sets its colour and text size
   * before each use.
   */
  private final Paint paint;
  private String text = "";
  private int color;

  public CommonBtnView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    this.paint = new Paint();
    paint.setAntiAlias(true);
    this.color = StoragePaths.primaryColor;
    paint.setStyle(Paint.Style.STROKE);
  }

  /**
   * 获取字体的宽度
   */
  private int measureText(Paint paint, String str) {
    // The float accumulator keeps fractional glyph widths, and the sum is rounded once at the end.
    // For three glyphs of 7.6px the sum is 22.8, returned as 23. An empty string gives 0.
    float TextWidth = 0;
    int lenStr = str.length();
    float[] widths = new float[lenStr];
    paint.getTextWidths(str, widths);
    for (int j = 0; j < lenStr; j++) {
      TextWidth += widths[j];
    }
    return Math.round(TextWidth);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    int width = getWidth();
    int height = getHeight();
    paint.setColor(color);
    RectF rect = new RectF();
    rect.left = 0;
    rect.top = 0;
    rect.right = width;
    rect.bottom = height;
    //控制圆角
    canvas.drawRoundRect(rect, ViewUtils.dip2px(context, 3.0F), ViewUtils.dip2px(context, 3.0F), paint);
    if (!TextUtils.isEmpty(text)) {
      paint.setTextSize(ViewUtils.dip2px(context, 12.0F));
      paint.setColor(color);
      int textWidth = measureText(paint, text);
      // 文字居中
      canvas.drawText(text, (width - textWidth) / 2, (height + ViewUtils.dip2px(context, 12.0F)) / 2, paint);
    }
    super.onDraw(canvas);
  }

  public void setViewText(String text) {
    this.text = text;
    invalidate();
  }
}
