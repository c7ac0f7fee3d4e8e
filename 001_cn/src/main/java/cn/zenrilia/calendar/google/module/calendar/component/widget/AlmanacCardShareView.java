/*
 * Renders a scrollable almanac card for one Gregorian date. Construction inflates a fixed layout,
 * wraps its cells and tints everything from the app's primary color. A caller picks the date
 * through setDate, which stores year, month and day, then runs updateCalendarText for the header
 * and updateDetails for the grid. The header shows the padded date, cyclical names, zodiac animal,
 * weekday, week of year, a glyph line and a solar term badge. Both steps convert the date with
 * CnNongLiManager.calGongliToNongli and read fixed indices of the returned array. updateDetails
 * adds a database record keyed by cyclical month and day, plus fields computed by AlmanacHelper.
 */
package cn.zenrilia.calendar.google.module.calendar.component.widget;

import app.support.DateUtils;
import app.support.StringUtils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.R;
import cn.zenrilia.calendar.google.bean.AlmanacBean;
import cn.zenrilia.calendar.google.common.CalendarHelper;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.common.utils.CalendarUtils;
import cn.zenrilia.calendar.google.manager.AlmanacDatabase;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.almanac.ETAlmanacTextView;
import cn.zenrilia.calendar.google.tools.almanac.AlmanacHelper;
import cn.zenrilia.calendar.google.tools.almanac.AlmanacUtils;
import cn.zenrilia.calendar.google.tools.almanac.IconGlyphs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Extends ScrollView so the inflated card, attached as this view's child, scrolls when it is
 * taller than the space it gets.
 */
public class AlmanacCardShareView extends ScrollView {

    /**
     * Converter shared by the header and the details; updateCalendarText creates a second local
     * instance only for the solar term lookup.
     */
    private CnNongLiManager lunarManager;
    private AlmanacHelper almanacHelper;
    /**
     * Current date with a 1-based month. All three start at 0 until setDate runs, and setDate
     * compares against them to skip redraws.
     */
    public int year;
    public int month;
    public int day;

    private LinearLayout topLayout;
    private ConstraintLayout contentLayout;
    private LinearLayout bottomLayout;

    private TextView lunarDateView;
    private ETAlmanacTextView almanacText;
    private TextView ganzhiText;
    private TextView extraView;

    /**
     * Holders for the thirteen grid cells; the number in each name matches the cell_info id it
     * wraps.
     */
    private CellHolder infoRow11;
    private CellHolder infoRow10;
    private CellHolder infoRow9;
    private CellHolder infoRow8;
    private CellHolder infoRow7;
    private CellHolder infoRow6;
    private CellHolder infoRow5;
    private CellHolder infoRow13;
    private CellHolder infoRow12;
    private CellHolder infoRow1;
    private CellHolder infoRow2;
    private CellHolder infoRow3;
    private CellHolder infoRow4;

    private TextView titleView;
    private TextView subtitleView;
    private TextView holidayView;

    /**
     * Nine of the cells, indexed 0 to 8, with a color per index, filled in initViews. Slot order
     * differs from holder numbering, so slot 0 holds infoRow7.
     */
    private View[] cellViews = new View[9];
    private int[] cellColors = new int[9];

    /**
     * The day's zhushenfangwei string split on '&', kept after updateDetails returns.
     */
    private String[] detailParts;
    /**
     * Block and divider views that applyTheme fills with the tinted background; collectViews fills
     * the list.
     */
    private List<View> backgroundViews = new ArrayList<>();

    private FrameLayout jieqiLayout;
    private TextView jieqiView;

    private Context context;

    /**
     * Delegates down the chain to the three-argument constructor, so every construction path
     * inflates and themes the card.
     */
    public AlmanacCardShareView(Context context) {
        this(context, null);
    }

    /**
     * Passes a default style attribute of 0 to the three-argument constructor.
     */
    public AlmanacCardShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlmanacCardShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Must run after inflation, because findViewById only finds views in the inflated layout.
     * Clearing first keeps the list at thirteen entries if it is called again.
     */
    private void collectViews() {
        backgroundViews.clear();
        backgroundViews.add(findViewById(R.id.layout_top_calendar));
        backgroundViews.add(findViewById(R.id.layout_top_info));
        backgroundViews.add(findViewById(R.id.layout_table));
        backgroundViews.add(findViewById(R.id.layout_top_lunar));
        backgroundViews.add(findViewById(R.id.layout_top_solar));
        backgroundViews.add(findViewById(R.id.layout_split_1));
        backgroundViews.add(findViewById(R.id.layout_split_2));
        backgroundViews.add(findViewById(R.id.layout_split_3));
        backgroundViews.add(findViewById(R.id.layout_split_4));
        backgroundViews.add(findViewById(R.id.layout_split_left));
        backgroundViews.add(findViewById(R.id.layout_split_right_upper));
        backgroundViews.add(findViewById(R.id.layout_split_right_middle));
        backgroundViews.add(findViewById(R.id.layout_split_right_lower));
    }

    /**
     * Inflates layout_almanac_card into this view, binds ButterKnife, then looks up the views.
     * Order matters: collectViews and the CellHolder wrapping must finish before applyTheme, which
     * reads backgroundViews and every holder's labelView. No cell text is set here; that waits for
     * setDate or updateDetails.
     */
    private void initViews(Context context) {
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_almanac_card, this, true);
        ButterKnife.bind(this, rootView);
        almanacHelper = AlmanacHelper.getInstance();
        lunarManager = new CnNongLiManager();

        collectViews();

        topLayout = findViewById(R.id.layout_almanac_top);
        contentLayout = findViewById(R.id.layout_almanac_content);
        bottomLayout = findViewById(R.id.layout_almanac_bottom);

        lunarDateView = findViewById(R.id.tv_almanac_title);
        almanacText = findViewById(R.id.tv_almanac_line1);
        ganzhiText = findViewById(R.id.tv_almanac_line2);
        extraView = findViewById(R.id.tv_almanac_line3);

        titleView = findViewById(R.id.tv_bottom_line1);
        subtitleView = findViewById(R.id.tv_bottom_line2);
        holidayView = findViewById(R.id.tv_holiday);

        infoRow1 = new CellHolder(findViewById(R.id.cell_info1));
        infoRow2 = new CellHolder(findViewById(R.id.cell_info2));
        infoRow4 = new CellHolder(findViewById(R.id.cell_info4));
        infoRow3 = new CellHolder(findViewById(R.id.cell_info3));
        infoRow12 = new CellHolder(findViewById(R.id.cell_info12));
        infoRow7 = new CellHolder(findViewById(R.id.cell_info7));
        infoRow10 = new CellHolder(findViewById(R.id.cell_info10));
        infoRow6 = new CellHolder(findViewById(R.id.cell_info6));
        infoRow5 = new CellHolder(findViewById(R.id.cell_info5));
        infoRow13 = new CellHolder(findViewById(R.id.cell_info13));
        infoRow8 = new CellHolder(findViewById(R.id.cell_info8));
        infoRow11 = new CellHolder(findViewById(R.id.cell_info11));
        infoRow9 = new CellHolder(findViewById(R.id.cell_info9));

        // Slot index and color are set in pairs, so cellViews[i] and cellColors[i] describe the
        // same cell.
        cellViews[2] = infoRow5.rootView;
        cellColors[2] = -11208;
        cellViews[0] = infoRow7.rootView;
        cellColors[0] = -11205;
        cellViews[1] = infoRow8.rootView;
        cellColors[1] = -11210;
        cellViews[7] = infoRow11.rootView;
        cellColors[7] = -11212;
        cellViews[6] = infoRow9.rootView;
        cellColors[6] = -11211;
        cellViews[8] = infoRow10.rootView;
        cellColors[8] = -11206;
        cellViews[5] = infoRow12.rootView;
        cellColors[5] = -11204;
        cellViews[3] = infoRow6.rootView;
        cellColors[3] = -11207;
        cellViews[4] = infoRow13.rootView;
        cellColors[4] = -11209;

        jieqiLayout = findViewById(R.id.layout_jieqi);
        jieqiView = findViewById(R.id.tv_jieqi);

        // Shows the top block and hides the bottom calendar and middle info sections of the
        // layout.
        topLayout.setVisibility(VISIBLE);
        findViewById(R.id.layout_bottom_calendar).setVisibility(GONE);
        findViewById(R.id.layout_middle_info).setVisibility(GONE);

        applyTheme();
    }

    /**
     * Builds the header texts from the year, month and day fields and expects month 1 to 12.
     * lunarData[1] and lunarData[2] are used 1-based, minus one, as indexes into the IconGlyphs
     * tables.
     */
    private void updateCalendarText() {
        // Zero-pads month and day to two digits, so 2024, 3, 5 gives 2024年03月05日.
        lunarDateView.setText(year + "年" + (month < 10 ? ("0" + month) : month) + "月" +
                (day < 10 ? ("0" + day) : day) + "日");

        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence month - 1; March becomes 2.
        calendar.set(year, month - 1, day);

        String weekDay = DateUtils.getWeekday(year, month, day);

        // Indices read below: 0 goes to AnimalsYear, and 3, 4 and 5 go to cyclicalm for year,
        // month and day. 1 and 2 drive the glyph line, and 6 is compared with 1 for the leading
        // glyph.
        long[] lunarData = lunarManager.calGongliToNongli(year, month, day);

        String animal = lunarManager.AnimalsYear((int) lunarData[0]);
        String yearGan = lunarManager.cyclicalm((int) lunarData[3]) + "年";
        String monthGan = lunarManager.cyclicalm((int) lunarData[4]) + "月";
        String dayGan = lunarManager.cyclicalm((int) lunarData[5]) + "日";
        String yeartips = context.getString(R.string.res_number_is) +
                StringUtils.padTwo(CalendarUtils.getWeekOfYear(year, month, day))
                + context.getString(R.string.week_day);

        // Parts are joined with single spaces plus a trailing space, with the animal bracketed
        // right after the day: yearGan monthGan dayGan[属animal] weekday yeartips.
        String line = yearGan + " " +
                monthGan + " " +
                dayGan + "[属" + animal + "] " +
                weekDay + " " +
                yeartips + " ";
        ganzhiText.setText(line);
        // The leading glyph marks a leap month.
        line = (lunarData[6] == 1 ? "\uE699" : "") +
                IconGlyphs.glyphSetA[(int) lunarData[1] - 1] +
                IconGlyphs.glyphSetD[(int) lunarData[2] - 1];
        almanacText.setText(line);
        extraView.setText(AlmanacUtils.formatHuangdiDate(year, month, day));
        CnNongLiManager lMgr = new CnNongLiManager();
        String jq = "";
        // Each month maps to two solar term indices, (month - 1) * 2 and the next, so March uses 4
        // and 5. The value returned for each is compared with day below.
        int jqsj = lMgr.getJieqi(year, (month - 1) * 2);
        int jqsj1 = lMgr.getJieqi(year, (month - 1) * 2 + 1);

        // The first index wins if both match. When neither matches, jq stays empty and the badge
        // is hidden.
        if (day == jqsj) {
            jq = lMgr.jieqi[(month - 1) * 2];
        } else if (day == jqsj1) {
            jq = lMgr.jieqi[(month - 1) * 2 + 1];
        }

        if (!StringUtils.isBlank(jq)) {
            jieqiLayout.setVisibility(VISIBLE);
            jieqiView.setText(jq);
            // Stores this date's notice id on the term view as its tag.
            jieqiView.setTag(CalendarHelper.getJieqiNoticeId(year, month, day));
        } else {
            jieqiLayout.setVisibility(GONE);
        }
    }

    /**
     * Reads StoragePaths.primaryColor when called. It uses that color for the glyph line and every
     * holder's label. It also derives a second color with ViewUtils.colorWithAlpha and 76, for the
     * borders of three blocks and the fill of each collected background view. Within this class it
     * runs only from initViews.
     */
    private void applyTheme() {
        int topBgColor = ViewUtils.colorWithAlpha(76, StoragePaths.primaryColor);
        almanacText.setTextColor(StoragePaths.primaryColor);
        infoRow13.labelView.setTextColor(StoragePaths.primaryColor);
        infoRow6.labelView.setTextColor(StoragePaths.primaryColor);
        infoRow10.labelView.setTextColor(StoragePaths.primaryColor);
        infoRow11.labelView.setTextColor(StoragePaths.primaryColor);
        infoRow12.labelView.setTextColor(StoragePaths.primaryColor);
        infoRow9.labelView.setTextColor(StoragePaths.primaryColor);
        infoRow7.labelView.setTextColor(StoragePaths.primaryColor);
        infoRow8.labelView.setTextColor(StoragePaths.primaryColor);
        infoRow5.labelView.setTextColor(StoragePaths.primaryColor);
        infoRow3.labelView.setTextColor(StoragePaths.primaryColor);
        infoRow2.labelView.setTextColor(StoragePaths.primaryColor);
        infoRow4.labelView.setTextColor(StoragePaths.primaryColor);
        infoRow1.labelView.setTextColor(StoragePaths.primaryColor);
        // Content, top and bottom blocks get the same tint and the same 1 and 4 arguments.
        ViewUtils.setBorderBackground(contentLayout, topBgColor, 1, 4);
        ViewUtils.setBorderBackground(topLayout, topBgColor, 1, 4);
        ViewUtils.setBorderBackground(bottomLayout, topBgColor, 1, 4);
        for (View view : backgroundViews) {
            view.setBackgroundColor(topBgColor);
        }
    }

    /**
     * Stores the date, then redraws the header followed by the details. Returns early when the
     * date equals the stored one. Because the fields start at 0, setDate(0, 0, 0) on a new view
     * draws nothing.
     */
    public void setDate(int y, int m, int d) {
        if (y == year && m == month && d == day) return;
        year = y;
        month = m;
        day = d;
        updateCalendarText();
        updateDetails();
    }

    /**
     * Recomputes the lunar data and fills every cell from the record keyed by cyclical month and
     * day, indices 4 and 5. The two bottom lines show the day's yi and ji from getDayInfo; blank
     * values fall back to the keep_quiet text.
     */
    public void updateDetails() {
        // Recomputed here rather than shared with updateCalendarText, so updateDetails can run on
        // its own once the fields are set.
        long[] lunarData = lunarManager.calGongliToNongli(year, month, day);
        AlmanacDatabase database = AlmanacDatabase.getInstance(context);
        AlmanacBean dayInfo = database.getDayInfo((int) lunarData[4], (int) lunarData[5], context);
        // A value of only whitespace counts as blank; otherwise the untrimmed text is shown.
        titleView.setText(!TextUtils.isEmpty(dayInfo.yi.trim()) ?
                dayInfo.yi : context.getString(R.string.keep_quiet));
        subtitleView.setText(!TextUtils.isEmpty(dayInfo.ji.trim()) ?
                dayInfo.ji : context.getString(R.string.keep_quiet));
        dayInfo.chong = almanacHelper.getChong((int) lunarData[5]);
        dayInfo.lunarDate = almanacHelper.getLunarDate((int) lunarData[5]);
        // Keeps the first space-separated token of getWuXing, so 'A B' becomes 'A'.
        dayInfo.wuxing = (almanacHelper.getWuXing((int) lunarData[4],
                (int) lunarData[5]).split(" "))[0];
        dayInfo.pengzubaiji = almanacHelper.getPengZu((int) lunarData[5]);
        dayInfo.meiritaisheng = almanacHelper.getMeiriTaisheng((int) lunarData[5]);
        dayInfo.xingxiu = almanacHelper.getXingxiu((int) lunarData[5]);
        dayInfo.zhushenfangwei = almanacHelper.getZhushenFangwei((int) lunarData[5]);
        dayInfo.lunarExtra = almanacHelper.getLunarExtra((int) lunarData[4],
                (int) lunarData[5]);
        dayInfo.lunarTip = almanacHelper.getLunarTip(
                (int) lunarData[4],
                (int) lunarData[5]);
        // Element 0 becomes lunarAlias for infoRow6, and element 1 becomes lunarNote for
        // infoRow13.
        String[] yiji = database.getJiXiong((int) lunarData[4], (int) lunarData[5]);
        dayInfo.lunarAlias = yiji[0];
        dayInfo.lunarNote = yiji[1];
        infoRow11.valueView.setText(dayInfo.lunarTip);
        // Caps the xingxiu value at three characters, so a five-character value shows its first
        // three.
        if (dayInfo.xingxiu.length() > 3) {
            infoRow10.valueView.setText(TextUtils.substring(dayInfo.xingxiu, 0, 3));
        } else {
            infoRow10.valueView.setText(dayInfo.xingxiu);
        }
        String pengzu = dayInfo.pengzubaiji;
        String[] parts = pengzu.split(" ");
        // Allows the four lines built below.
        infoRow9.valueView.setMaxLines(4);
        infoRow9.valueView.setLineSpacing(0, 1);
        String str = "";
        // Parts after the second are ignored. With fewer than two parts, or either one empty,
        // infoRow9's value is not set and keeps the previous date's text.
        if (parts.length >= 2) {
            String part1 = parts[0];
            String part2 = parts[1];
            if (!TextUtils.isEmpty(part1) && !TextUtils.isEmpty(part2)) {
                // Split each of the two phrases in half, one half per line.
                int len1 = part1.length();
                int len2 = part2.length();
                // Integer halving puts the shorter half first for odd lengths. 'ABCDE' splits into
                // 'AB' and 'CDE'; with 'FGHI' the cell shows AB, CDE, FG, HI on four lines.
                int middle1 = len1 / 2;
                int middle2 = len2 / 2;
                String part1_1 = part1.substring(0, middle1);
                String part1_2 = part1.substring(middle1);
                String part2_1 = part2.substring(0, middle2);
                String part2_2 = part2.substring(middle2);
                str = part1_1 + "\n" + part1_2 + "\n" + part2_1 + "\n" + part2_2;
                infoRow9.valueView.setText(str);
            }
        }
        // Lays out tokens two per line, up to three lines. One or two tokens show the raw string,
        // and three give 'a b' then 'c'. Five tokens show only the first four on two lines, and
        // tokens past the sixth are dropped.
        String[] params = dayInfo.lunarAlias.split(" ");
        infoRow6.valueView.setMaxLines(3);
        if (params.length > 2) {
            if (params.length >= 4) {
                if (params.length >= 6) {
                    infoRow6.valueView.setText(params[0] + " " + params[1] + "\n" + params[2] + " " + params[3] + "\n" + params[4] + " " + params[5]);
                } else {
                    infoRow6.valueView.setText(params[0] + " " + params[1] + "\n" + params[2] + " " + params[3]);
                }
            } else {
                infoRow6.valueView.setText(params[0] + " " + params[1] + "\n" + params[2]);
            }
        } else {
            infoRow6.valueView.setText(dayInfo.lunarAlias);
        }
        // Applies the same pairing to lunarNote for infoRow13.
        params = dayInfo.lunarNote.split(" ");
        infoRow13.valueView.setMaxLines(3);
        if (params.length > 2) {
            if (params.length >= 4) {
                if (params.length >= 6) {
                    infoRow13.valueView.setText(params[0] + " " + params[1] + "\n" + params[2] + " " + params[3] + "\n" + params[4] + " " + params[5]);
                } else {
                    infoRow13.valueView.setText(params[0] + " " + params[1] + "\n" + params[2] + " " + params[3]);
                }
            } else {
                infoRow13.valueView.setText(params[0] + " " + params[1] + "\n" + params[2]);
            }
        } else {
            infoRow13.valueView.setText(dayInfo.lunarNote);
        }
        // When the value is empty, the cell keeps its previous text instead of being cleared.
        if (!TextUtils.isEmpty(dayInfo.meiritaisheng)) {
            infoRow12.valueView.setText(dayInfo.meiritaisheng);
        }
        String[] datas = dayInfo.zhushenfangwei.split("&");
        detailParts = datas;

        // Each entry holds a name and a value separated by an em dash; the value is shown.
        String zs = "";
        String yg = "";
        String xs = "";
        String fwcs = "";
        if (detailParts != null) {
            try {
                // Values stay empty unless there are more than four parts, though only the first
                // four are read. An entry without an em dash splits to one element, so index 1
                // throws and the catch logs it. If the third entry lacks a dash, zs and yg are
                // shown while xs and fwcs stay empty.
                if (detailParts.length > 4) {
                    zs = detailParts[0].split("—")[1];
                    yg = detailParts[1].split("—")[1];
                    xs = detailParts[2].split("—")[1];
                    fwcs = detailParts[3].split("—")[1];
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs whether or not parsing failed, so labels and values are rewritten on every
                // update.
                infoRow2.labelView.setText(getResources().getString(R.string.res_good_spirit));
                infoRow2.valueView.setText(zs);
                infoRow3.labelView.setText(getResources().getString(R.string.res_yinguishen));
                infoRow3.valueView.setText(yg);
                infoRow1.labelView.setText(getResources().getString(R.string.res_yangguishen));
                infoRow1.valueView.setText(xs);
                infoRow4.labelView.setText(getResources().getString(R.string.res_cesuo));
                infoRow4.valueView.setText(fwcs);
                infoRow5.labelView.setText(getResources().getString(R.string.res_jixiangwanshi));
                infoRow5.valueView.setText(dayInfo.wuxing);
                infoRow7.labelView.setText(getResources().getString(R.string.res_chongsha));
                infoRow7.valueView.setText(dayInfo.chong);
                infoRow8.labelView.setText(getResources().getString(R.string.res_jishen));
                infoRow8.valueView.setText(dayInfo.lunarExtra);
                holidayView.setText(dayInfo.lunarDate);
                infoRow9.labelView.setText(getResources().getString(R.string.res_pengzubaiji));
                infoRow10.labelView.setText(getResources().getString(R.string.res_xingxiu));
                infoRow6.labelView.setText(getResources().getString(R.string.res_jixiangwanshi1));
                infoRow12.labelView.setText(getResources().getString(R.string.res_meiritaisheng));
                infoRow11.labelView.setText(getResources().getString(R.string.res_wuxing));
                infoRow13.labelView.setText(getResources().getString(R.string.res_good_spirit1));
            }
        } else {
            // Same labels and values as the finally block, with all four parsed values empty.
            infoRow2.labelView.setText(getResources().getString(R.string.res_good_spirit));
            infoRow2.valueView.setText(zs);
            infoRow3.labelView.setText(getResources().getString(R.string.res_yinguishen));
            infoRow3.valueView.setText(yg);
            infoRow1.labelView.setText(getResources().getString(R.string.res_yangguishen));
            infoRow1.valueView.setText(xs);
            infoRow4.labelView.setText(getResources().getString(R.string.res_cesuo));
            infoRow4.valueView.setText(fwcs);
            infoRow5.labelView.setText(getResources().getString(R.string.res_jixiangwanshi));
            infoRow5.valueView.setText(dayInfo.wuxing);
            infoRow7.labelView.setText(getResources().getString(R.string.res_chongsha));
            infoRow7.valueView.setText(dayInfo.chong);
            infoRow8.labelView.setText(getResources().getString(R.string.res_jishen));
            infoRow8.valueView.setText(dayInfo.lunarExtra);
            holidayView.setText(dayInfo.lunarDate);
            infoRow9.labelView.setText(getResources().getString(R.string.res_pengzubaiji));
            infoRow10.labelView.setText(getResources().getString(R.string.res_xingxiu));
            infoRow6.labelView.setText(getResources().getString(R.string.res_jixiangwanshi1));
            infoRow12.labelView.setText(getResources().getString(R.string.res_meiritaisheng));
            infoRow11.labelView.setText(getResources().getString(R.string.res_wuxing));
            infoRow13.labelView.setText(getResources().getString(R.string.res_good_spirit1));
        }
    }

    /**
     * Wraps one cell view whose root must contain tv_cell_icon and tv_cell_text, used as its label
     * and value text views.
     */
    private static class CellHolder {
        public View rootView;
        public TextView labelView;
        public TextView valueView;

        public CellHolder(View root) {
            rootView = root;
            labelView = root.findViewById(R.id.tv_cell_icon);
            valueView = root.findViewById(R.id.tv_cell_text);
        }
    }
}
