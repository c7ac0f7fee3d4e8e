/*
 * Draws a compass-style almanac dial: a rotating background disc, a fixed ring, up to three
 * upright god icons at each of eight directions, and a small center marker that slides with device
 * tilt. setData parses name/direction strings into GodItem entries and per-direction counts, which
 * onDraw reads to place each group. setAngle turns the dial and setTilt moves the marker, and both
 * redraw. Bitmaps are sized in the constructor from viewWidth, so the view size must be known when
 * the view is created. setSelected swaps each item's icon between its normal and selected variant.
 */
package cn.zenrilia.calendar.google.tools.almanac;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.manager.ViewUtils;

import java.util.ArrayList;

public class GodDirectionView extends ImageView {

    /**
     * Normal icons, index-aligned with selectedIconRes and with the order of the five names
     * addItem accepts; iconIndex relies on this alignment to swap variants.
     */
    public final int[] iconRes = {
            R.drawable.horoscope_ic_almanac_cs,
            R.drawable.horoscope_ic_almanac_xs,
            R.drawable.horoscope_ic_almanac_fs,
            R.drawable.horoscope_ic_almanac_yg,
            R.drawable.horoscope_ic_almanac_yin
    };

    public final int[] selectedIconRes = {
            R.drawable.horoscope_ic_almanac_cs_sel,
            R.drawable.horoscope_ic_almanac_xs_sel,
            R.drawable.horoscope_ic_almanac_fs_sel,
            R.drawable.horoscope_ic_almanac_yg_sel,
            R.drawable.horoscope_ic_almanac_yin_sel
    };

    /**
     * Pixel sizes given by the caller. The disc is scaled from viewWidth alone, while cardinal
     * positions use both viewWidth and viewHeight, so the geometry lines up for a square view.
     */
    private int viewWidth = 0, viewHeight = 0;
    private int itemWidth, itemHeight, itemSpacing; // 绝对宽、间距
    private float angle = 0;

    private Bitmap bgBitmap, ringBitmap, centerBitmap;
    /**
     * Offset of the diagonal groups from the view center along each axis. size/4*sqrt(2) places
     * them at distance size/2 from the center, the same radius as the cardinal groups. For
     * example, viewWidth 600 and itemHeight 84 give size 516 and offset (int)(129*1.414) = 182,
     * and 182*sqrt(2) ≈ 258 = 516/2.
     */
    private int diagonalOffset; //距离中心的对角线距离

    private ArrayList<GodItem> items = new ArrayList<>();

    /**
     * Item count for each direction index 0-7, rebuilt after every parse so onDraw can skip empty
     * directions without scanning the items.
     */
    private int[] countPerDirection = new int[8];
    private Context context;

    public GodDirectionView(Context context, int viewWidth, int viewHeight) {
        super(context);
        this.context = context;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        initBitmaps();
    }

    /**
     * Only the five recognized names create an item, so empty or unknown names are dropped and
     * never appear on the dial. Each new item decodes its icon bitmap at once.
     */
    private void addItem(String text, int direction) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (TextUtils.equals("财神", text)) {
            items.add(new GodItem(text, iconRes[0], direction));
        } else if (TextUtils.equals("喜神", text)) {
            items.add(new GodItem(text, iconRes[1], direction));
        } else if (TextUtils.equals("福神", text)) {
            items.add(new GodItem(text, iconRes[2], direction));
        } else if (TextUtils.equals("阳贵", text)) {
            items.add(new GodItem(text, iconRes[3], direction));
        } else if (TextUtils.equals("阴贵", text)) {
            items.add(new GodItem(text, iconRes[4], direction));
        }

    }

    /**
     * Lays out one direction's items in a row centered on (centerX, centerY), rotated by angle
     * about that point so the row runs along the dial's rim. Groups of one to three items are
     * drawn; a larger group draws nothing. save/restore keeps this extra rotation from carrying
     * over to later groups.
     */
    private void drawGroup(Canvas c, ArrayList<GodItem> items, float centerX, float centerY, float angle) {
        if (items == null || items.size() == 0) {
            return;
        }
        c.save();
        if (angle != 0f) {
            c.rotate(angle, centerX, centerY);
        }
        // (x, y)为icon左上角的点
        float x = centerX - itemWidth / 2;
        float y = centerY - itemHeight / 2;
        if (items.size() == 1) {
            drawIcon(c, items.get(0).bitmap, x, y, angle);
        } else if (items.size() == 2) {
            // Two icons sit half a width plus half a spacing on either side of center, and the
            // negative spacing makes them overlap. With itemWidth 84 and itemSpacing -9, integer
            // division gives offsets of ±(42 + (-4)) = ±38, so the two centers are 76 apart.
            drawIcon(c, items.get(0).bitmap, x - itemWidth / 2 - itemSpacing / 2, y, angle);
            drawIcon(c, items.get(1).bitmap, x + itemWidth / 2 + itemSpacing / 2, y, angle);
        } else if (items.size() == 3) {
            drawIcon(c, items.get(0).bitmap, x - itemWidth - itemSpacing, y, angle);
            drawIcon(c, items.get(1).bitmap, x, y, angle);
            drawIcon(c, items.get(2).bitmap, x + itemWidth + itemSpacing, y, angle);
        }
        c.restore();
    }

    /**
     * The pivot is the icon's own center, worked out from its top-left (x, y), so the icon turns
     * in place rather than moving.
     */
    private void drawIcon(Canvas c, Bitmap bitmap, float x, float y, float angle) {
        c.save();
        // 抵消分组与圆盘的旋转，使图标保持正向
        c.rotate(-angle - this.angle, x + itemWidth / 2, y + itemHeight / 2);
        c.drawBitmap(bitmap, x, y, null);
        c.restore();
    }

    /**
     * Each entry must be a name and a direction joined by the dash used in split; an entry without
     * it throws ArrayIndexOutOfBoundsException at info[1]. Directions map clockwise from due north
     * to 0-7, and an unrecognized direction skips the entry. Items are cleared first, so each call
     * replaces the whole set.
     */
    private void parseData(String[] datas) {

        int len = datas.length;
        items.clear();
        for (int i = 0; i < len; i++) {
            String info[] = datas[i].split("—");
            String direction = info[1];
            String name = info[0];
            if (direction.equals("正北")) {
                addItem(name, 0);
            } else if (direction.equals("东北")) {
                addItem(name, 1);
            } else if (direction.equals("正东")) {
                addItem(name, 2);
            } else if (direction.equals("东南")) {
                addItem(name, 3);
            } else if (direction.equals("正南")) {
                addItem(name, 4);
            } else if (direction.equals("西南")) {
                addItem(name, 5);
            } else if (direction.equals("正西")) {
                addItem(name, 6);
            } else if (direction.equals("西北")) {
                addItem(name, 7);
            }

        }

        // Must follow the rebuild of items, because onDraw draws a direction only when its count
        // is positive.
        getSizeInEveryPos();
    }

    private ArrayList<GodItem> getItemsByDirection(int direction) {
        ArrayList<GodItem> list = new ArrayList<>();
        for (GodItem item : items) {
            if (item.direction == direction) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Runs from the constructor after viewWidth is stored. size is the disc side: the view width
     * minus one icon height, which leaves half an icon of margin on each side for icons on the
     * rim. viewWidth must exceed itemHeight, or the scaling call throws.
     */
    private void initBitmaps() {

        itemWidth = ViewUtils.dip2px(context, 28);
        itemHeight = ViewUtils.dip2px(context, 28);
        // The negative spacing makes neighbouring icons in a group overlap.
        itemSpacing = ViewUtils.dip2px(context, -3);

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.horoscope_background_view_good_god_bg);
        int size = viewWidth - itemHeight;
        bgBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
        diagonalOffset = (int) (size / 4 * Math.sqrt(2));

        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.horoscope_ic_almanac_center);
        centerImageSize = ViewUtils.dip2px(context, 10);
        centerBitmap = bitmap;
        // Largest tilt shift of the center marker: half of 22% of the disc side, minus 5dp. For
        // example, size 516 gives (int)113.52 / 2 = 56, minus 5dp in pixels.
        centerOffset = (int) (size * 0.22) / 2 - ViewUtils.dip2px(context, 5);

        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.horoscope_background_view_good_god_ring);
        ringBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
        // Only the decoded ring source is recycled here. centerBitmap keeps its own decode because
        // the local variable was reassigned before this call.
        bitmap.recycle();
    }

    private void getSizeInEveryPos() {
        for (int i = 0; i < 8; i++) {
            int cnt = 0;
            for (GodItem item : items) {
                if (item.direction == i) {
                    cnt++;
                }
            }
            countPerDirection[i] = cnt;
        }
    }

    /**
     * Releases the background and item icon bitmaps and clears their references. Call it once the
     * view will no longer be drawn.
     */
    public void recycle() {
        if (bgBitmap != null) {
            bgBitmap.recycle();
            bgBitmap = null;
        }
        for (GodItem item : items) {
            if (item.bitmap != null) {
                item.bitmap.recycle();
                item.bitmap = null;
            }
        }
    }

    /**
     * An item is selected only if its text equals name, so a null or unknown name deselects every
     * item. iconIndex finds the pair the current icon belongs to, whichever variant is showing,
     * and the matching variant is decoded again.
     */
    public void setSelected(String name) {
        for (int i = 0; i < items.size(); i++) {
            GodItem item = items.get(i);
            item.selected = TextUtils.equals(item.text, name);
            int k = iconIndex(item.iconRes);
            items.get(i).setIcon(item.selected ? selectedIconRes[k] : iconRes[k]);
        }
        invalidate();
    }

    private int iconIndex(int res) {
        for (int k = 0; k < iconRes.length; k++) {
            if (iconRes[k] == res || selectedIconRes[k] == res) {
                return k;
            }
        }
        return -1;
    }

    /**
     * If several items share the name, the last one's direction is returned. A name not on the
     * dial yields an empty string.
     */
    public String directionOf(String name) {
        int direction = -1;

        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(name, items.get(i).text)) {
                direction = items.get(i).direction;
            }
        }

        if (direction == 0) {
            return "正北";
        } else if (direction == 1) {
            return "东北";
        } else if (direction == 2) {
            return "正东";
        } else if (direction == 3) {
            return "东南";
        } else if (direction == 4) {
            return "正南";
        } else if (direction == 5) {
            return "西南";
        } else if (direction == 6) {
            return "正西";
        } else if (direction == 7) {
            return "西北";
        }
        return "";
    }

    private int centerOffset; // 中心图标相对圆盘中心的最大偏移

    /**
     * Rotation in degrees for the disc and the icon groups; drawIcon subtracts it again so the
     * icons stay upright.
     */
    public void setAngle(float angle) {
        this.angle = angle;
        invalidate();
    }

    private int centerDx = 0, centerDy = 0;

    // 根据倾斜角度移动中心图标
    public void setTilt(float angleX, float angleY) {
        // Each shift is centerOffset times the sine of a tilt angle: the X shift comes from angleY
        // and the Y shift from angleX. For example, centerOffset 41 and angleY 30 give centerDx =
        // (int)(41*0.5) = 20.
        centerDx = (int) (centerOffset * Math.sin(Math.toRadians(angleY)));
        centerDy = (int) (centerOffset * Math.sin(Math.toRadians(angleX)));
        invalidate();
    }

    private int centerImageSize;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The order of rotations matters. The background is drawn rotated, the ring is drawn
        // upright after the rotation is undone, and the rotation is applied again for the icon
        // groups. Both disc bitmaps are inset by half an icon height, matching the margin set in
        // initBitmaps.
        canvas.rotate(angle, viewWidth / 2, viewHeight / 2);
        canvas.drawBitmap(bgBitmap, itemHeight / 2, itemHeight / 2, null);
        canvas.rotate(-angle, viewWidth / 2, viewHeight / 2);
        canvas.drawBitmap(ringBitmap, itemHeight / 2, itemHeight / 2, null);
        canvas.rotate(angle, viewWidth / 2, viewHeight / 2);

        // Cardinal group centers sit half an icon in from an edge, and diagonal ones sit
        // diagonalOffset away along both axes. The last argument is the direction's clockwise
        // angle, 45 degrees per step.
        if (countPerDirection[0] > 0) {
            drawGroup(canvas, getItemsByDirection(0),
                    viewWidth / 2,
                    itemHeight / 2,
                    0);
        }
        if (countPerDirection[1] > 0) {
            drawGroup(canvas, getItemsByDirection(1),
                    viewWidth / 2 + diagonalOffset,
                    viewHeight / 2 - diagonalOffset,
                    45);
        }
        if (countPerDirection[2] > 0) {
            drawGroup(canvas, getItemsByDirection(2),
                    viewWidth - itemHeight / 2,
                    viewHeight / 2,
                    90);
        }
        if (countPerDirection[3] > 0) {
            drawGroup(canvas, getItemsByDirection(3),
                    viewWidth / 2 + diagonalOffset,
                    viewHeight / 2 + diagonalOffset,
                    135);
        }
        if (countPerDirection[4] > 0) {
            drawGroup(canvas, getItemsByDirection(4),
                    viewWidth / 2,
                    viewHeight - itemHeight / 2,
                    180);
        }
        if (countPerDirection[5] > 0) {
            drawGroup(canvas, getItemsByDirection(5),
                    viewWidth / 2 - diagonalOffset,
                    viewHeight / 2 + diagonalOffset,
                    225);
        }
        if (countPerDirection[6] > 0) {
            drawGroup(canvas, getItemsByDirection(6),
                    itemHeight / 2,
                    viewHeight / 2,
                    270);
        }
        if (countPerDirection[7] > 0) {
            drawGroup(canvas, getItemsByDirection(7),
                    viewWidth / 2 - diagonalOffset,
                    viewHeight / 2 - diagonalOffset,
                    315);
        }
        // The marker is drawn after the rotation is undone, so only the tilt offset moves it, and
        // centerImageSize centers it on that point.
        canvas.rotate(-angle, viewWidth / 2, viewHeight / 2);
        canvas.drawBitmap(centerBitmap,
                viewWidth / 2 + centerDx - centerImageSize / 2,
                viewHeight / 2 + centerDy - centerImageSize / 2,
                null);
    }

    /**
     * Null input leaves the current items and counts unchanged.
     */
    public void setData(String[] data) {
        if (data == null) {
            return;
        }
        parseData(data);
        invalidate();
    }

    /**
     * One god on the dial: its name, its current icon resource (normal or selected variant), its
     * direction 0-7, and the bitmap decoded from that resource, which is decoded again whenever
     * the icon changes.
     */
    private class GodItem {
        String text;
        boolean selected = false;
        int iconRes;
        int direction;
        Bitmap bitmap;

        /**
         * @param text 神名
         * @param iconRes 图标
         * @param direction 方位：0-7，自正北起顺时针每45度一个方位
         */
        GodItem(String text, int iconRes, int direction) {
            this.text = text;
            this.iconRes = iconRes;
            this.direction = direction;
            loadBitmap();
        }

        void loadBitmap() {
            bitmap = BitmapFactory.decodeResource(getResources(), iconRes);
        }

        void setIcon(int iconRes) {
            this.iconRes = iconRes;
            loadBitmap();
        }

    }
}
