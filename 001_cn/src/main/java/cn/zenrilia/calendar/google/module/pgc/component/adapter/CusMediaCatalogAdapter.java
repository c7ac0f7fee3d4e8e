/*
 * Shows daily media entries grouped into sections, with headers carrying a month label. Each entry
 * row converts its date string into a calendar date, builds a lunar-date label and a date icon
 * from it, and loads the entry image. Picture rows get a fixed cover height when their holder is
 * created, so every cover keeps the same size.
 */
package cn.zenrilia.calendar.google.module.pgc.component.adapter;

import app.support.StringUtils;
import app.image.glide.ImageLoader;
import app.image.glide.ImageLoaderHolder;
import app.support.DateUtils;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.zenrilia.calendar.google.manager.CnNongLiManager;
import cn.zenrilia.calendar.google.bean.net.pgc.MediaDailyBean;
import cn.zenrilia.calendar.google.bean.MediaDailySection;
import cn.zenrilia.calendar.google.common.StoragePaths;
import cn.zenrilia.calendar.google.manager.ViewUtils;
import cn.zenrilia.calendar.google.tools.almanac.IconGlyphs;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import cn.zenrilia.calendar.google.R;

public class CusMediaCatalogAdapter extends BaseSectionQuickAdapter<MediaDailySection, BaseViewHolder> {
    /**
     * One lunar converter is kept per adapter and reused for every row bind.
     */
    private CnNongLiManager lunarManager = new CnNongLiManager();

    public CusMediaCatalogAdapter() {
        // The first layout is for entry rows and the second for section headers; the list starts
        // empty and is filled later.
        super(2131493360, 2131493361, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaDailySection item) {
        MediaDailyBean dailyBean = item.t;
        Calendar calendar = Calendar.getInstance();
        // The date must be an eight-digit year-month-day string; the parsed time is then split
        // into fields by the default Calendar.
        calendar.setTimeInMillis(DateUtils.parseTime(dailyBean.date, "yyyyMMdd"));
        int year = calendar.get(Calendar.YEAR);
        // Calendar months start at zero, so one is added to get the month from 1 to 12 that the
        // lunar converter and icon lookup use.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        long[] nongli = lunarManager.calGongliToNongli(year, month, day);
        // Elements 1 and 2 of the result start at one, so one is subtracted to index the glyph
        // arrays; element 6 equal to 1 adds an extra leading glyph.
        helper.setText(R.id.nl_date_txt, (nongli[6] == 1 ? "\ue699" : "") + IconGlyphs.glyphSetA[(int) nongli[1] - 1] + IconGlyphs.glyphSetD[(int) nongli[2] - 1])
                .setText(R.id.media_day_txt, StringUtils.padTwo(day))
                .setImageResource(2131302138, ViewUtils.getDateIconRes(year, month, day, true));

        ImageView iv = helper.getView(R.id.picture_iv);
        // The image is loaded with placeholder options, so a placeholder can show before the
        // picture arrives.
        ImageLoaderHolder.getInstance().displayAuto(mContext, iv, dailyBean.img, ImageLoader.LoadOptions.forPlaceholder());
    }

    @Override
    protected void convertHead(BaseViewHolder helper, MediaDailySection item) {
        // Header rows show only the section's header text.
        helper.setText(R.id.daily_month_txt, item.header);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);

        // Cover height: half of the width left after the margins, scaled by 1.3
        if (baseViewHolder.getItemViewType() != SECTION_HEADER_VIEW) {
            if(baseViewHolder.getView(R.id.picture_iv) != null) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) baseViewHolder.getView(R.id.picture_iv).getLayoutParams();
                // The whole-number difference is halved before scaling, so with a minCount of 1080
                // the height is 906 / 2 = 453, then 453 × 1.3 = 588.9, which is truncated to 588.
                int height = (int) ((StoragePaths.minCount - 130 - 44) / 2 * 1.3f);
                layoutParams.height = height;
            }
        }
        return baseViewHolder;
    }
}
