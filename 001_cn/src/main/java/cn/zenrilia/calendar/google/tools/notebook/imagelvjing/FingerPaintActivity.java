/*
 * Provides a finger-painting screen whose drawing lives in a screen-sized bitmap held in static
 * fields shared by the activity and its nested MyView. Inflating the layout runs the MyView
 * constructor, which creates that bitmap, its canvas and the bitmap paint; onCreate then builds
 * the shared stroke paint and stroke list, which must exist before the first draw or touch. Each
 * touch gesture builds a path that is drawn live and committed to the bitmap on release, and
 * non-eraser strokes are recorded so undo can rebuild the bitmap by replaying them. Toolbar clicks
 * change the shared paint, toggle panels, clear, undo, or save a JPEG and return its path.
 */
package cn.zenrilia.calendar.google.tools.notebook.imagelvjing;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.common.EFragmentActivity;
import cn.zenrilia.calendar.google.common.customviews.ETIconButtonTextView;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FingerPaintActivity extends EFragmentActivity implements View.OnClickListener {
	/**
	 * Static so the nested MyView and the activity share one drawing surface, stroke paint and
	 * live path; bitmap holds every committed stroke, and canvas is re-pointed at each new bitmap
	 * in undo and clear.
	 */
	private static DisplayMetrics display;
	private static Canvas canvas;
	private static Path path;
	private static Bitmap bitmap;
	private static Paint paint, bitmapPaint;

	private static LinearLayout toolPanel;
	private static LinearLayout colorPanel;
	private static LinearLayout strokePanel;
	
	private LinearLayout themeLayout;
	
	private ColorPickView colorPicker;
	private RadioGroup strokeGroup;
	private RadioButton defaultStrokeButton;

	private Button embossButton;
	private Button blurButton;
	private Button eraserButton;
	private Button undoButton;
	private Button toolButton;
	private Button colorButton;
	private Button strokeButton;
	private Button clearButton;
	private ETIconButtonTextView saveButton;
	private ETIconButtonTextView backButton;

	private MaskFilter embossFilter;
	private MaskFilter blurFilter;

	/**
	 * Recorded non-eraser strokes in drawing order, the last being what undo removes; stroke is
	 * the one being built by the current gesture.
	 */
	private static List<Stroke> strokes;
	private static Stroke stroke;

	public static class MyView extends View {
		/**
		 * Last accepted touch point; touchMove measures movement from it and curves through it.
		 */
		private float x;
		private float y;

		public MyView(Context context, AttributeSet attrs) {
			super(context, attrs);
			// The bitmap is sized to the whole display rather than the view and is always drawn
			// from the origin.
			display = getResources().getDisplayMetrics();
			bitmap = Bitmap.createBitmap(display.widthPixels, display.heightPixels,
					Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
			path = new Path();
			bitmapPaint = new Paint(Paint.DITHER_FLAG);
		}

		public MyView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			display = getResources().getDisplayMetrics();
			bitmap = Bitmap.createBitmap(display.widthPixels, display.heightPixels,
					Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
			path = new Path();
			bitmapPaint = new Paint(Paint.DITHER_FLAG);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Layers from bottom to top: background colour, committed strokes in the bitmap, then
			// the path still under the finger.
			canvas.drawColor(getResources().getColor(R.color.et_screen_darken_color));
			
			// onDestroy nulls the bitmap, so a blank one is made here instead of drawing a null
			// bitmap.
			if (bitmap == null) {
				bitmap = Bitmap.createBitmap(display.widthPixels, display.heightPixels,
						Bitmap.Config.ARGB_8888);
			}

			canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);

			// Path still being drawn by the finger
			if (path != null) {
				canvas.drawPath(path, paint);
			}

			super.onDraw(canvas);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
		}
		
		/**
		 * Any open panel closes as soon as a new stroke starts.
		 */
		private void hidePanels() {
			if (colorPanel.getVisibility() == VISIBLE) {
				colorPanel.setVisibility(GONE);
			}
			if (strokePanel.getVisibility() == VISIBLE) {
				strokePanel.setVisibility(GONE);
			}
			if (toolPanel.getVisibility() == VISIBLE) {
				toolPanel.setVisibility(GONE);
			}
		}

		private void touchMove(float x, float y) {
			float dx = Math.abs(x - this.x);
			float dy = Math.abs(y - this.y);
			
			// Ignore tiny movements; smooth the line with a quadratic curve
			if (dx >= 4 || dy >= 4) {
				// The previous point is the control and the midpoint to the new point is the end:
				// from (10,10) a move to (20,14) has dx 10, so quadTo(10,10, 15,12) is added and
				// (20,14) becomes the last point; a move to (12,11) has dx 2 and dy 1, so it is
				// skipped and the last point stays.
				path.quadTo(this.x, this.y, (x + this.x) / 2, (y + this.y) / 2);
				this.x = x;
				this.y = y;
			}
		}

		private void touchDown(float x, float y) {
			// A fresh Path each gesture, so a recorded Stroke keeps its own path after the next
			// gesture begins.
			path = new Path();
			// Eraser strokes are not recorded for undo
			if (paint.getXfermode() == null) {
				stroke = new Stroke();
				// Every Stroke points to the one shared paint, so its current colour, width and
				// mask filter are copied here for undo to reapply.
				stroke.paint = paint;
				stroke.color = paint.getColor();
				stroke.strokeWidth = paint.getStrokeWidth();
				stroke.maskFilter = paint.getMaskFilter();
				stroke.path = path;
			}
			path.moveTo(x, y);
			this.x = x;
			this.y = y;
		}

		private void touchUp() {
			// Closes the gap from the last curve's midpoint to the last point, then commits the
			// path to the bitmap; nulling path stops onDraw from drawing it as live.
			path.lineTo(this.x, this.y);
			canvas.drawPath(path, paint);
			if (paint.getXfermode() == null) {
				strokes.add(stroke);
			}
			path = null;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float x = event.getX();
			float y = event.getY();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				hidePanels();
				touchDown(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				touchMove(x, y);
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				touchUp();
				invalidate();
				break;
			}
			// Returning true for every action keeps this view receiving the MOVE and UP events of
			// the gesture.
			return true;
		}

		public void undo() {
			// Eraser mode is turned off first, so the strokes replayed below paint rather than
			// clear pixels.
			if (paint.getXfermode() != null) {
				paint.setXfermode(null);
			}
			if (strokes == null) return;
			
			int count = strokes.size();
			if (count <= 0) return;
			
			// Rebuilds from scratch: a blank bitmap, the newest stroke dropped, the rest replayed
			// in order; with three strokes, the first two are redrawn and the third is gone.
			// Eraser strokes were never recorded, so any erasing is also absent after the rebuild.
			bitmap = Bitmap.createBitmap(display.widthPixels, display.heightPixels,
					Bitmap.Config.ARGB_8888);
			canvas.setBitmap(bitmap);
			
			strokes.remove(count - 1);
			
			// Redraw the remaining strokes onto the fresh bitmap
			int currentColor = paint.getColor();
			float currentWidth = paint.getStrokeWidth();
			MaskFilter currentMaskFilter = paint.getMaskFilter();
			for (Stroke stroke : strokes) {
				stroke.paint.setColor(stroke.color);
				stroke.paint.setStrokeWidth(stroke.strokeWidth);
				stroke.paint.setMaskFilter(stroke.maskFilter);
				canvas.drawPath(stroke.path, stroke.paint);
			}
			paint.setColor(currentColor);
			paint.setStrokeWidth(currentWidth);
			paint.setMaskFilter(currentMaskFilter);
			
			invalidate();
		}
	}

	private void initViews() {
		themeLayout = (LinearLayout) findViewById(R.id.et_theme_layout);
		colorPanel = (LinearLayout) findViewById(R.id.color_panel);
		strokePanel = (LinearLayout) findViewById(R.id.stroke_panel);
		strokeGroup = (RadioGroup) findViewById(R.id.stroke_group);
		colorPicker = (ColorPickView) findViewById(R.id.color_picker);
		toolPanel = (LinearLayout) findViewById(R.id.tool_panel);

		defaultStrokeButton = (RadioButton) findViewById(R.id.stroke_5);
		// Checked before strokeGroup gets its listener, so this initial choice fires no callback;
		// it matches the width 5 set in onCreate.
		defaultStrokeButton.setChecked(true);
		
		strokeButton = (Button) findViewById(R.id.stroke);
		colorButton = (Button) findViewById(R.id.color);
		backButton = (ETIconButtonTextView) findViewById(R.id.back);
		toolButton = (Button) findViewById(R.id.tool);
		blurButton = (Button) findViewById(R.id.blur);
		embossButton = (Button) findViewById(R.id.emboss);
		eraserButton = (Button) findViewById(R.id.eraser);
		saveButton = (ETIconButtonTextView) findViewById(R.id.save);
		clearButton = (Button) findViewById(R.id.clear);
		undoButton = (Button) findViewById(R.id.undo);

		toolButton.setOnClickListener(this);
		undoButton.setOnClickListener(this);
		blurButton.setOnClickListener(this);
		embossButton.setOnClickListener(this);
		eraserButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		colorButton.setOnClickListener(this);
		strokeButton.setOnClickListener(this);
		
		setTheme(themeLayout);
		
		strokeGroup.setOnCheckedChangeListener(strokeListener);

		// A picked colour applies to later strokes; strokes already recorded keep their own
		// colour.
		colorPicker.setOnColorPicked(new ColorPickView.OnColorPickListener() {
			@Override
			public void onColorPicked(int color) {
				paint.setColor(color);
			}
		});
		
		ViewUtils.applyIconButtonTheme(backButton, this);
		ViewUtils.applyIconButtonTheme(saveButton, this);
		
		ViewUtils.applyTitleTheme((TextView) findViewById(R.id.et_header_title), this);
	}

	/**
	 * Maps each radio id to a width in pixels; an unknown id leaves the width as it is but still
	 * closes the panel.
	 */
	RadioGroup.OnCheckedChangeListener strokeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.stroke_5:
				paint.setStrokeWidth(5);
				break;
			case R.id.stroke_10:
				paint.setStrokeWidth(10);
				break;
			case R.id.stroke_15:
				paint.setStrokeWidth(15);
				break;
			case R.id.stroke_20:
				paint.setStrokeWidth(20);
				break;
			case R.id.stroke_30:
				paint.setStrokeWidth(30);
				break;
			}
			strokePanel.setVisibility(View.GONE);
		}
	};

	@Override
	public boolean isUseGestureView() {
		return false;
	}
	
	@Override
	public void onClick(View v) {
		// Every click restores full opacity on the shared paint before the button is handled.
		paint.setAlpha(0xFF);
		
		if (v == backButton) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (v == toolButton) {
			// Each panel button toggles its own panel and hides the other two, so after such a
			// click at most one panel is open.
			int visibility = toolPanel.getVisibility();
			toolPanel.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
			colorPanel.setVisibility(View.GONE);
			strokePanel.setVisibility(View.GONE);
		} else if (v == embossButton) {
			// Emboss and blur exclude each other: each button toggles its filter on the shared
			// paint, turns eraser mode off and resets the other two buttons' backgrounds.
			paint.setXfermode(null);
			if (paint.getMaskFilter() != embossFilter) {
				paint.setMaskFilter(embossFilter);
				embossButton.setBackgroundResource(R.drawable.et_style_fill_oval_orange_dark_round_3);
			} else {
				paint.setMaskFilter(null);
				embossButton.setBackgroundResource(R.drawable.et_style_stroke_white_gray_thin_round_3);
			}
			colorPanel.setVisibility(View.GONE);
			blurButton.setBackgroundResource(R.drawable.et_transparent);
			eraserButton.setBackgroundResource(R.drawable.et_transparent);
		} else if (v == blurButton) {
			paint.setXfermode(null);
			if (paint.getMaskFilter() != blurFilter) {
				paint.setMaskFilter(blurFilter);
				blurButton.setBackgroundResource(R.drawable.et_style_fill_oval_orange_dark_round_3);
			} else {
				paint.setMaskFilter(null);
				blurButton.setBackgroundResource(R.drawable.et_style_stroke_white_gray_thin_round_3);
			}
			colorPanel.setVisibility(View.GONE);
			embossButton.setBackgroundResource(R.drawable.et_transparent);
			eraserButton.setBackgroundResource(R.drawable.et_transparent);
		} else if (v == eraserButton) {
			// Eraser mode keeps the current mask filter and width; its strokes reach the bitmap
			// but are never recorded.
			Xfermode xfermode = paint.getXfermode();
			if (xfermode == null) {
				// DST_OUT clears the pixels under the stroke
				xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
				paint.setXfermode(xfermode);
				eraserButton.setBackgroundResource(R.drawable.et_style_fill_oval_orange_dark_round_3);
			} else {
				paint.setXfermode(null);
				eraserButton.setBackgroundResource(R.drawable.et_style_stroke_white_gray_thin_round_3);
			}
			colorPanel.setVisibility(View.GONE);
			embossButton.setBackgroundResource(R.drawable.et_transparent);
			blurButton.setBackgroundResource(R.drawable.et_transparent);
		} else if (v == saveButton) {
			saveBitmap();
		} else if (v == colorButton) {
			int visibility = colorPanel.getVisibility();
			colorPanel.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
			strokePanel.setVisibility(View.GONE);
			toolPanel.setVisibility(View.GONE);
		} else if (v == strokeButton) {
			int visibility = strokePanel.getVisibility();
			strokePanel.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
			toolPanel.setVisibility(View.GONE);
			colorPanel.setVisibility(View.GONE);
		} else if (v == undoButton) {
			// Checked before undo, because undo clears the xfermode and the button is reset only
			// if eraser mode was on.
			if (paint.getXfermode() != null) {
				eraserButton.setBackgroundResource(R.drawable.et_style_stroke_white_gray_thin_round_3);
			}
			drawView.undo();
		} else if (v == clearButton) {
			// A blank bitmap replaces the drawing, all strokes are forgotten so undo has nothing
			// to replay, and eraser mode ends.
			bitmap = Bitmap.createBitmap(display.widthPixels, display.heightPixels,
					Bitmap.Config.ARGB_8888);
			canvas.setBitmap(bitmap);
			drawView.invalidate();
			strokes.clear();
			colorPanel.setVisibility(View.GONE);
			if (paint.getXfermode() != null) {
				paint.setXfermode(null);
				eraserButton.setBackgroundResource(R.drawable.et_style_stroke_white_gray_thin_round_3);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.et_tool_finger_paint);
		
		drawView = (MyView) findViewById(R.id.draw_view);

		// Created after setContentView; draws and touches that use them come only after onCreate
		// returns.
		strokes = new ArrayList<Stroke>();
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(0xFF000000);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(5);

		// Emboss lights from direction (1,1,1) with ambient 0.4, specular 6 and blur radius 3.5;
		// the blur filter softens edges by radius 8.
		embossFilter = new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 6, 3.5f);
		blurFilter = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);

		initViews();
	}
	
	@Override
	protected void onDestroy() {
		// The static bitmap is recycled and nulled; MyView.onDraw makes a blank one if it draws
		// again.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		System.gc();
		super.onDestroy();
	}
	
	private void saveBitmap() {
		// The image is the display width by the display height minus 44 dp, with the drawing
		// placed at the origin over the background colour, so anything below that height is
		// cropped and erased areas show the background colour, as JPEG keeps no alpha.
		int statusBarHeight = 44;
		int screenHeight = display.heightPixels - ViewUtils.dip2px(this, statusBarHeight);
		Bitmap bitmapToSave = Bitmap.createBitmap(display.widthPixels, screenHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmapToSave);
		
		canvas.drawColor(getResources().getColor(R.color.et_screen_darken_color));
		canvas.drawBitmap(bitmap, 0, 0, null);
		canvas.save();
		canvas.restore();
		
		// Named by the current time in milliseconds; missing parent directories are created first.
		File file = new File(StoragePaths.iconDir + System.currentTimeMillis() + ".jpg");
		File fileParent = file.getParentFile();
		
		if (!fileParent.exists()) {
			fileParent.mkdirs();
		}

		FileOutputStream out = null;
		
		try {
			try {
				out = new FileOutputStream(file);
				// Quality 100. An unopenable file is only logged here, and the finally block below
				// still recycles the image.
				bitmapToSave.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				// The result carries the file path, and the activity finishes only when the file
				// was opened. If flush or close throws, the rest of this block is
				// skipped, the outer catch logs it and the activity stays open.
				if (out != null) {
					out.flush();
					out.close();

					Intent intent = new Intent();
					intent.putExtra("filePath", file.getAbsolutePath());
					setResult(RESULT_OK, intent);
				}

				if (bitmapToSave != null && !bitmapToSave.isRecycled()) {
					bitmapToSave.recycle();
				}

				if (out != null) {
					finish();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private MyView drawView;

	/**
	 * Snapshot of one recorded stroke: its own path, the shared paint, and the colour, width and
	 * mask filter the paint had when the stroke began.
	 */
	public static class Stroke {
		public Path path;
		public Paint paint;
		public int color;
		public float strokeWidth;
		public MaskFilter maskFilter;
	}
}
