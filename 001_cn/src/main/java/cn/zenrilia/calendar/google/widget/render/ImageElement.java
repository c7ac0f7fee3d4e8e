/*
 * Holds one image placement as text; each getter parses its field as a decimal int, returning 0
 * for empty, non-numeric or out-of-range text.
 */
package cn.zenrilia.calendar.google.widget.render;

public class ImageElement {
	/**
	 * Empty means the renderer skips this entry; otherwise it must name an ElementType constant.
	 */
	public String type = "";
	public String x = "";
	public String y = "";
	public String width = "";
	public String height = "";
	public String imagePath = "";

	public int getHeight() {
		int result = 0;
		try{
			result = Integer.valueOf(height);
		}catch(Exception ignored){}
		return result;
	}

	public int getWidth() {
		int result = 0;
		try{
			result = Integer.valueOf(width);
		}catch(Exception ignored){}
		return result;
	}

	public int getX() {
		int result = 0;
		try{
			result = Integer.valueOf(x);
		}catch(Exception ignored){}
		return result;
	}

	public int getY() {
		int result = 0;
		try{
			result = Integer.valueOf(y);
		}catch(Exception ignored){}
		return result;
	}
}
