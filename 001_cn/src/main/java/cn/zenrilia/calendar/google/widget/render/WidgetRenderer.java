/*
 * Turns a WidgetLayout and a WidgetConfig into bitmaps, reading image files from a resource
 * directory. renderWidget draws image elements on a layout-sized canvas in list order, then draws
 * text elements on top after replacing their $e tokens with config values. exportTimeDigits
 * instead writes one PNG per digit image for each time-digit element. File names are appended
 * straight onto resourcePath and exportPath, so both need a trailing separator.
 */
package cn.zenrilia.calendar.google.widget.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.format.DateFormat;

import cn.zenrilia.calendar.google.common.WeatherResourceUtils;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 
 * Widget 渲染器，根据布局对象、配置对象渲染生成Widget背景图
 * 
 */
public class WidgetRenderer {
	/**
	 * Names must match ImageElement.type exactly: both methods call valueOf on it, and any other
	 * non-empty type throws IllegalArgumentException. Only exportTimeDigits handles the four eTime
	 * digit types.
	 */
	enum ElementType {
		eBg, eWeather_icon, eTime_h_t, eTime_h_u, eTime_m_t, eTime_m_u, eColon, eTime_ampm, eCustom
	}

	public WidgetRenderer() {
	}

	/**
	 * Replaces every occurrence of each $e token with its config field and leaves unknown tokens
	 * as typed. Ints become decimal text, e.g. "$eDate_month/$eDate_day" with month 3 and day 7
	 * gives "3/7". A null field throws NullPointerException when its token is present.
	 */
	private String replacePlaceholders(String text, WidgetConfig config) {
		String result = text;
		if (result.contains("$eCity")) {
			result = result.replace("$eCity", config.city);
		}
		if (result.contains("$eNow_weather")) {
			result = result.replace("$eNow_weather", config.nowWeather);
		}
		if (result.contains("$eTempn")) {
			result = result.replace("$eTempn", config.tempMin);
		}
		if (result.contains("$eTempl")) {
			result = result.replace("$eTempl", config.tempLow + "");
		}
		if (result.contains("$eTemph")) {
			result = result.replace("$eTemph", config.tempHigh);
		}
		if (result.contains("$eDate_year")) {
			result = result.replace("$eDate_year", config.year + "");
		}
		if (result.contains("$eDate_month")) {
			result = result.replace("$eDate_month", config.month + "");
		}
		if (result.contains("$eDate_day")) {
			result = result.replace("$eDate_day", config.day + "");
		}
		if (result.contains("$eDate_gz_year")) {
			result = result.replace("$eDate_gz_year", config.ganzhiYear);
		}
		if (result.contains("$eDate_gz_month")) {
			result = result.replace("$eDate_gz_month", config.ganzhiMonth);
		}
		if (result.contains("$eDate_sx")) {
			result = result.replace("$eDate_sx", config.zodiac);
		}
		if (result.contains("$eDate_nl_month")) {
			result = result.replace("$eDate_nl_month", config.lunarMonth);
		}
		if (result.contains("$eDate_nl_day")) {
			result = result.replace("$eDate_nl_day", config.lunarDay);
		}
		if (result.contains("$eDate_week")) {
			result = result.replace("$eDate_week", config.week);
		}
		if (result.contains("$eShi_chen")) {
			result = result.replace("$eShi_chen", config.shiChen);
		}
		if (result.contains("$eDate_notice")) {
			result = result.replace("$eDate_notice", config.dateNotice);
		}
		if (result.contains("$eWind")) {
			result = result.replace("$eWind", config.wind);
		}
		if (result.contains("$eUV")) {
			result = result.replace("$eUV", config.uv);
		}
		if (result.contains("$eUpdate_time")) {
			result = result.replace("$eUpdate_time", config.updateTime);
		}
		if (result.contains("$eShi_du")) {
			result = result.replace("$eShi_du", config.humidity);
		}

		if (result.contains("$eDate_gz_day")) {
			result = result.replace("$eDate_gz_day", config.ganzhiDay);
		}

		if (result.contains("$ePm25")) {
			result = result.replace("$ePm25", config.pm25);
		}

		return result;
	}

	/**
	 * Returns a bitmap stretched to exactly x by y pixels, with a separate factor per axis: a
	 * 50x100 source asked for 100x100 scales by 2.0 across and 1.0 down. Returns null for null
	 * input or on OutOfMemoryError; the source is left for the caller to recycle.
	 */
	private Bitmap scaleBitmap(Bitmap bitmap, int x, int y) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(((float) x / width), ((float) y / height));
		Bitmap newBitmap = null;
		try {
			newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
					matrix, true);
		} catch (OutOfMemoryError e) {
			ViewUtils.logError("out of memory err");
		}
		return newBitmap;
	}

	/**
	 * Returns null for a null layout, otherwise a new bitmap the caller owns; createBitmap throws
	 * IllegalArgumentException if the layout width or height is not positive. A missing image file
	 * is not an error: decodeFile returns null and that element is skipped.
	 */
	public Bitmap renderWidget(Context context, String resourcePath,
			WidgetLayout layout, WidgetConfig config) {
		Bitmap bitmap = null;
		if (layout != null) {
			bitmap = Bitmap.createBitmap(layout.width, layout.height,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// 描绘图像
			for (int i = 0; i < layout.images.size(); i++) {
				ImageElement image = layout.images.get(i);
				if (image.type.equals("")) {
					continue;
				}
				Bitmap elementBitmap = null;
				switch (ElementType.valueOf(image.type)) {
				case eBg:
					// The background always comes from this fixed file name, whatever imagePath
					// says.
					elementBitmap = BitmapFactory.decodeFile(resourcePath
							+ "widget_4x2_bkg.png");
					break;
				case eWeather_icon:
					boolean isDay = config.isDay;
					int weatherIcon = isDay ? config.dayIcon : config.nightIcon;
					String iconPath = resourcePath
							+ WeatherResourceUtils.getWeatherIconName(
									weatherIcon, isDay);
					// If the file for code 34 is missing, the file name for code 2 is tried before
					// falling back to bundled drawables.
					if (!new File(iconPath).exists()) {
						if (weatherIcon == 34) {
							weatherIcon = 2;
							iconPath = resourcePath
									+ WeatherResourceUtils
											.getWeatherIconName(weatherIcon,
													isDay);
						}
					}
					if (new File(iconPath).exists()) {
						elementBitmap = BitmapFactory.decodeFile(iconPath);
					} else {
						// No icon file was found, so getWeatherIconId picks an index into the
						// bundled drawables. It uses the original day or night code, not the code
						// 2 substitute, plus the weather text.
						int weatherIconId = WeatherResourceUtils
								.getWeatherIconId(isDay ? config.dayIcon
										: config.nightIcon, config.nowWeather,
										isDay);
						elementBitmap = BitmapFactory.decodeResource(context
								.getResources(),
								WeatherResourceUtils.weatherIconIdsA[weatherIconId]);
					}
					break;
				case eTime_ampm:
					// The marker is drawn only when the device uses 12-hour time.
					if (!DateFormat.is24HourFormat(context)) {
						if (config.ampm == 1) {
							elementBitmap = BitmapFactory.decodeFile(resourcePath
									+ "am.png");
						} else if (config.ampm == 2) {
							elementBitmap = BitmapFactory.decodeFile(resourcePath
									+ "pm.png");
						}
					}
					break;
				case eColon:
					elementBitmap = BitmapFactory.decodeFile(resourcePath + "colon.png");
					break;
				case eCustom:
					// imagePath is relative to resourcePath.
					elementBitmap = BitmapFactory.decodeFile(resourcePath + image.imagePath);
					break;
				}
				// Draws the image scaled to the element's box with its top-left at (x, y), then
				// recycles the decoded source.
				if (elementBitmap != null) {
					//描绘图片
					canvas.drawBitmap(scaleBitmap(elementBitmap, image.getWidth(), image.getHeight()),
							image.getX(), image.getY(), null);
					// 释放资源
					elementBitmap.recycle();
				}
			}
			canvas.save();
			canvas.restore();

			// Texts are drawn after all images so they sit on top; each gets a fresh Paint so
			// shadow and alignment never carry over to the next.
			for (int i = 0; i < layout.texts.size(); i++) {
				TextElement text = layout.texts.get(i);
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setDither(true);
				paint.setStyle(Paint.Style.FILL);
				paint.setStrokeJoin(Paint.Join.ROUND);
				paint.setStrokeCap(Paint.Cap.ROUND);
				if (text.text.equals("")) {
					continue;
				}
				String textToDraw = replacePlaceholders(text.text, config);
				// Size is in pixels, 0 when unparseable. It is also added to y at draw time
				// because drawText positions the baseline, e.g. y 10 with size 24 gives baseline
				// 34.
				paint.setTextSize(text.getTextSize());
				// 设置字体颜色
				paint.setColor(text.getColor());

				// 确定文字描绘对齐方式
				int alignedX;
				// 字数判定用这个变量
				int limitX;
				// Drawing always uses the element's own x, so RIGHT makes x the text's end and
				// CENTER its midpoint; alignedX only feeds limitX. limitX is the $eDate_notice
				// width budget: left leaves equal margins, e.g. width 400 and x 20 give 360, and
				// center allows the width minus 50.
				if (text.align == null || TextUtils.isEmpty(text.align)) {
					paint.setTextAlign(Paint.Align.LEFT);
					alignedX = text.getX();
					limitX = layout.width - alignedX * 2;
				} else {
					if (text.align.equals("right")) {
						paint.setTextAlign(Paint.Align.RIGHT);
						alignedX = layout.width - text.getX();
						limitX = layout.width - alignedX * 2;
					} else if ((text.align.equals("center"))) {
						paint.setTextAlign(Paint.Align.CENTER);
						limitX = layout.width - 50;
					} else {
						paint.setTextAlign(Paint.Align.LEFT);
						alignedX = text.getX();
						limitX = layout.width - alignedX * 2;
					}
				}
				// Radius and offsets are parsed as ints, 0 if unparseable, and the colour falls
				// back to black.
				if (text.shadowEnabled != null
						&& text.shadowEnabled.equals("true")) {
					paint.setShadowLayer(text.getShadowRadius(),
							text.getShadowDx(), text.getShadowDy(),
							text.getShadowColor());
				}
				// Only a text that is exactly this token is trimmed. Advance widths are summed per
				// character and the string is cut before the character that pushes the total past
				// limitX, e.g. widths of 20 with limitX 50 run 20, 40, 60 and keep 2 characters.
				if (text.text.equals("$eDate_notice")) {
					int textSize = textToDraw.length();
					float[] widths = new float[textSize];
					paint.getTextWidths(textToDraw, widths);
					int wth = 0;
					for (int j = 0; j < textSize; j++) {
						wth += widths[j];
						if (wth > limitX) {
							textToDraw = textToDraw.substring(0, j);
							break;
						}
					}
				}
				// 描绘汉字
				canvas.drawText(textToDraw, text.getX(), text.getY() +  text.getTextSize(),
						paint);
			}
		}

		return bitmap;
	}
	
	/**
	 * For each eTime_h_t, eTime_h_u, eTime_m_t or eTime_m_u element, writes up to ten PNGs, one
	 * per index 0 to 9 of WeatherResourceUtils.digitImageNames. Each is a transparent layout-sized
	 * image holding only that digit image in the element's box. Names join the type's prefix with
	 * the index, e.g. eTime_m_t at index 5 writes m15.png, replacing any existing file. Other
	 * types and a null layout write nothing.
	 */
	public void exportTimeDigits(Context context, String resourcePath, WidgetLayout layout, String exportPath){
		if (layout != null) {
			for (ImageElement image : layout.images) {
				if (image.type.equals("")) {
					continue;
				}
				switch (ElementType.valueOf(image.type)) {
				case eTime_h_t:{
					for(int i = 0; i < 10; i++){
						String digitImageName = resourcePath + WeatherResourceUtils.digitImageNames[i];
						Bitmap bitmap = Bitmap.createBitmap(layout.width, layout.height, Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(bitmap);
						Bitmap elementBitmap = BitmapFactory.decodeFile(digitImageName);
						// A missing digit file decodes to null, and that index writes no file.
						if(elementBitmap != null){
							//描绘图片
							canvas.drawBitmap(scaleBitmap(elementBitmap, image.getWidth(), image.getHeight()),
									image.getX(), image.getY(), null);
							canvas.save();
							canvas.restore();
							File exportDir = new File(exportPath);
							// mkdirs also creates missing parent directories.
							if(!exportDir.exists()) exportDir.mkdirs();
							// Prefix h1, giving h10.png to h19.png.
							File file = new File(exportPath + "h1" + i + ".png");
							OutputStream outputStream = null;
							try{
								outputStream = new FileOutputStream(file);
								// PNG is lossless, so quality 100 does not change the output.
								bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
								outputStream.flush();
								outputStream.close();
							}catch(Exception e){
								// A failed write moves to the next index, but the finally block
								// runs first, closing the stream and recycling both bitmaps.
								continue;
							}finally{
								// This second close covers a stream left open by an exception;
								// closing an already closed stream does nothing.
								if(outputStream != null) try{ outputStream.close(); }catch(Exception ignored){}
								// Recycling on each pass keeps ten layout-sized bitmaps from
								// piling up.
								if(elementBitmap != null && !elementBitmap.isRecycled()) elementBitmap.recycle();
								if(bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
							}
						}
					}
				}
				break;
				case eTime_h_u:{
					for(int i = 0; i < 10; i++){
						String digitImageName = resourcePath + WeatherResourceUtils.digitImageNames[i];
						Bitmap bitmap = Bitmap.createBitmap(layout.width, layout.height, Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(bitmap);
						Bitmap elementBitmap = BitmapFactory.decodeFile(digitImageName);
						if(elementBitmap != null){
							//描绘图片
							canvas.drawBitmap(scaleBitmap(elementBitmap, image.getWidth(), image.getHeight()),
									image.getX(), image.getY(), null);
							canvas.save();
							canvas.restore();
							File exportDir = new File(exportPath);
							if(!exportDir.exists()) exportDir.mkdirs();
							// Same rendering as the eTime_h_t case; only the prefix differs: h0,
							// giving h00.png to h09.png.
							File file = new File(exportPath + "h0" + i + ".png");
							OutputStream outputStream = null;
							try{
								outputStream = new FileOutputStream(file);
								bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
								outputStream.flush();
								outputStream.close();
							}catch(Exception e){
								continue;
							}finally{
								if(outputStream != null) try{ outputStream.close(); }catch(Exception ignored){}
								if(elementBitmap != null && !elementBitmap.isRecycled()) elementBitmap.recycle();
								if(bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
							}
						}
					}
				}
				break;
				case eTime_m_t:{
					for(int i = 0; i < 10; i++){
						String digitImageName = resourcePath + WeatherResourceUtils.digitImageNames[i];
						Bitmap bitmap = Bitmap.createBitmap(layout.width, layout.height, Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(bitmap);
						Bitmap elementBitmap = BitmapFactory.decodeFile(digitImageName);
						if(elementBitmap != null){
							//描绘图片
							canvas.drawBitmap(scaleBitmap(elementBitmap, image.getWidth(), image.getHeight()),
									image.getX(), image.getY(), null);
							canvas.save();
							canvas.restore();
							File exportDir = new File(exportPath);
							if(!exportDir.exists()) exportDir.mkdirs();
							// Prefix m1, giving m10.png to m19.png.
							File file = new File(exportPath + "m1" + i + ".png");
							OutputStream outputStream = null;
							try{
								outputStream = new FileOutputStream(file);
								bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
								outputStream.flush();
								outputStream.close();
							}catch(Exception e){
								continue;
							}finally{
								if(outputStream != null) try{ outputStream.close(); }catch(Exception ignored){}
								if(elementBitmap != null && !elementBitmap.isRecycled()) elementBitmap.recycle();
								if(bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
							}
						}
					}
				}
				break;
				case eTime_m_u:{
					for(int i = 0; i < 10; i++){
						String digitImageName = resourcePath + WeatherResourceUtils.digitImageNames[i];
						Bitmap bitmap = Bitmap.createBitmap(layout.width, layout.height, Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(bitmap);
						Bitmap elementBitmap = BitmapFactory.decodeFile(digitImageName);
						if(elementBitmap != null){
							//描绘图片
							canvas.drawBitmap(scaleBitmap(elementBitmap, image.getWidth(), image.getHeight()),
									image.getX(), image.getY(), null);
							canvas.save();
							canvas.restore();
							File exportDir = new File(exportPath);
							if(!exportDir.exists()) exportDir.mkdirs();
							// Prefix m0, giving m00.png to m09.png.
							File file = new File(exportPath + "m0" + i + ".png");
							OutputStream outputStream = null;
							try{
								outputStream = new FileOutputStream(file);
								bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
								outputStream.flush();
								outputStream.close();
							}catch(Exception e){
								continue;
							}finally{
								if(outputStream != null) try{ outputStream.close(); }catch(Exception ignored){}
								if(elementBitmap != null && !elementBitmap.isRecycled()) elementBitmap.recycle();
								if(bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
							}
						}
					}
				}
				break;
				}
			}
		}
	}
}
