/*
 * Describes one widget: its pixel size, the image and text elements drawn in list order, and an
 * "X*Y" anchor used to score positions.
 */
package cn.zenrilia.calendar.google.widget.render;

import java.util.ArrayList;

public class WidgetLayout {

	public int width = 0;
	public int height = 0;
	public String anchor = "";

	public String style;
	public String label;
	public String color = "";
	public String font = "";

	public ArrayList<TextElement> texts = new ArrayList<TextElement>();
	public ArrayList<ImageElement> images = new ArrayList<ImageElement>();
	public int priority = 0;
	public String name;

	/**
	 * Offsets left of the anchor count double: anchor "100*50" and point (80,60) give 40+10=50. An
	 * empty or unparseable anchor gives 1000.
	 */
	public int anchorDistance(int anotherX, int anotherY) {
		int distance = 1000;
		try {
			if (!anchor.equals("")) {
				String[] infos = anchor.split("\\*");
				int anchorX = Integer.valueOf(infos[0]);
				int anchorY = Integer.valueOf(infos[1]);
				distance = anotherX - anchorX;
				if (distance < 0) {
					distance *= 2;
				}
				distance = Math.abs(distance) + Math.abs(anotherY - anchorY);
			}
		} catch (Exception e) {
		}
		return distance;
	}
}
