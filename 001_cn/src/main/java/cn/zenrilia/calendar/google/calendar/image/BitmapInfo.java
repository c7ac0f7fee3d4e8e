/*
 * Pairs a bitmap with an int count stored alongside it.
 */
package cn.zenrilia.calendar.google.calendar.image;

import android.graphics.Bitmap;

public class BitmapInfo {
  public Bitmap bitmap;
  public int count;
}
