/*
 * Holds one text item of a widget layout as raw strings and converts them on demand: number
 * getters return 0 when parsing fails, and colour getters return Color.BLACK.
 */
package cn.zenrilia.calendar.google.widget.render;

import android.graphics.Color;

public class TextElement {
	public String text = "";
	/**
	 * Hex digits without '#', which getColor prepends: "FF0000" gives red and "80FF0000" the same
	 * red at about half opacity; shadowColorHex uses the same form.
	 */
	public String colorHex = "";
	public String textSize = "";
	public String xPos = "";
	public String yPos = "";
	/**
	 * Empty or any unrecognised value means left; "right" and "center" select those alignments.
	 */
	public String align = "";
	/**
	 * The renderer applies a shadow only when this is exactly "true".
	 */
	public String shadowEnabled = "";
	public String shadowRadius = "";
	public String shadowDx = "";
	public String shadowDy = "";
	public String shadowColorHex = "";


	public int getColor() {
		int color = Color.BLACK;
		try {
			color = Color.parseColor("#" + colorHex);
		} catch (Exception e) {
		}
		return color;
	}

	public int getShadowColor() {
		int color = Color.BLACK;
		try {
			color = Color.parseColor("#" + shadowColorHex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return color;
	}

	public int getShadowRadius() {
		int radius = 0;
		try {
			radius = Integer.valueOf(shadowRadius);
		} catch (Exception e) {
		}
		return radius;
	}

	public int getShadowDx() {
		int dx = 0;
		try {
			dx = Integer.valueOf(shadowDx);
		} catch (Exception e) {
		}
		return dx;
	}

	public int getTextSize() {
		int size = 0;
		try {
			size = Integer.valueOf(textSize);
		} catch (Exception e) {
		}
		return size;
	}

	public int getShadowDy() {
		int dy = 0;
		try {
			dy = Integer.valueOf(shadowDy);
		} catch (Exception e) {
		}
		return dy;
	}

	public int getX() {
		int x = 0;
		try {
			x = Integer.valueOf(xPos);
		} catch (Exception e) {
		}
		return x;
	}

	public int getY() {
		int y = 0;
		try {
			y = Integer.valueOf(yPos);
		} catch (Exception e) {
		}
		return y;
	}
}
