/*
 * Turns one catalog response into two lists for MediaCatalogView: a month index grouped by year,
 * and a flat list of month header rows each followed by its daily entries. getMediaAllDailyData
 * requests the data from TodayVideoApi and, on success, builds both lists from the same response
 * and shows the month index first. The two find methods then map a label chosen in one list to a
 * position in the other, matching on the display text that convertMonthStr produces. clear calls
 * the model's cancelMediaDaily.
 */
package cn.zenrilia.calendar.google.today.presenter;

import app.support.DateUtils;
import app.support.StringUtils;

import cn.zenrilia.calendar.google.bean.TextItem;
import cn.zenrilia.calendar.google.bean.HeaderItem;
import cn.zenrilia.calendar.google.bean.MediaDailySection;
import cn.zenrilia.calendar.google.bean.net.pgc.MediaCatalogBean;
import cn.zenrilia.calendar.google.bean.net.pgc.MediaCatalogList;
import cn.zenrilia.calendar.google.bean.net.pgc.MediaDailyBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.model.TodayVideoApi;
import cn.zenrilia.calendar.google.ui.fragment.view.MediaCatalogView;
import cn.zenrilia.calendar.google.tools.almanac.IconGlyphs;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MediaCatalogPresenter implements Presenter {
    private MediaCatalogView mView;
    private TodayVideoApi mModel;

    public MediaCatalogPresenter(MediaCatalogView view) {
        mView = view;
        mModel = new TodayVideoApi();
    }

    @Override
    public void clear() {
        mModel.cancelMediaDaily();
    }

    /**
     * 把日期字符串转换为月份名称
     * @param time 日期字符串
     * @param format 日期格式，如yyyyMM
     * @return 月份名称，超出范围时为空字符串
     */
    public String convertMonthStr(String time, String format) {
        // The month comes from the parsed timestamp, not from the text. For example, "202403" with
        // format yyyyMM gives Calendar.MONTH 2, so month is 3 and glyphSetB[2] is returned.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DateUtils.parseTime(time, format));
        int month = calendar.get(Calendar.MONTH) + 1;
        // A month beyond the array length yields "" instead of an index error; month is at least
        // 1, so the lower bound needs no check.
        if (month <= IconGlyphs.glyphSetB.length) {
            return IconGlyphs.glyphSetB[month - 1];
        }
        return "";
    }

    /**
     * 目录每一个月对应一个标题，标题按照年分组
     * @param source yyyyMM格式的月份列表
     * @return 按年分组的目录，每组下是各月份
     */
    private List<HeaderItem> handleCatalogSection(List<String> source) {
        List<HeaderItem> list = new ArrayList<>();
        // One Calendar is reused for every entry; setTimeInMillis replaces its whole time, so
        // nothing carries over between months.
        Calendar calendar = Calendar.getInstance();
        if (source != null) {
            for (String date : source) {
                //yyyyMM转为年
                calendar.setTimeInMillis(DateUtils.parseTime(date, "yyyyMM"));
                int sectionId = calendar.get(Calendar.YEAR);
                // Headers come in the order each year first appears, and months keep source order
                // inside them. ["202312", "202401", "202402"] gives a 2023 header with one month
                // and a 2024 header with two. The lookup is linear over the headers built so far.
                HeaderItem header = getSectionByYear(list, sectionId);
                if (header == null) {
                    header = new HeaderItem(sectionId);
                    list.add(header);
                }
                header.addSubItem(new TextItem(convertMonthStr(date, "yyyyMM")));
            }
        }
        return list;
    }

    /**
     * 目录按照列表顺序展示
     * @param source 列表数据
     * @return 列表内容，每月数据前有一个标题项
     */
    private List<MediaDailySection> handleCatalogData(List<MediaCatalogList> source) {
        List<MediaDailySection> list = new ArrayList<>();
        if (source == null) {
            return list;
        }
        for (MediaCatalogList item : source) {
            // The header text is only the month name, with no year, so the same month in two
            // different years produces headers with equal text.
            if (item.yearAndMonth != null) {
                //标题项，用isHeader与普通数据区分
                list.add(new MediaDailySection(true, convertMonthStr(item.yearAndMonth, "yyyyMM")));
            }
            // An entry with a null month still adds its daily rows, which then follow the previous
            // header.
            if (item.list != null) {
                for (MediaDailyBean daily : item.list) {
                    list.add(new MediaDailySection(daily));
                }
            }
        }
        return list;
    }

    /**
     * Scrolls to the first header whose text equals date, so date must be in convertMonthStr's
     * output form. When a month name repeats across years the earliest one wins, and with no match
     * the view is not called.
     */
    public void findCatalogPositionByDate(List<MediaDailySection> datas, String date) {
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).isHeader && StringUtils.equalsContent(date, datas.get(i).header)) {
                mView.scrollToCatalog(i);
                return;
            }
        }
    }

    /**
     * The index counts every entry in data, year headers included, so it is a row position in the
     * displayed list rather than a month number. Only the first TextItem with matching text is
     * selected.
     */
    public void findMonthPositionByCatalog(List<? extends MultiItemEntity> data, String month) {
        for (int i = 0; i < data.size(); i++) {
            MultiItemEntity item = data.get(i);
            if (item instanceof TextItem) {
                if (StringUtils.equalsContent(month, ((TextItem) item).text)) {
                    mView.selectMonth(i);
                    return;
                }
            }
        }
    }

    /**
     * 查找指定年份的分组
     * @param sections 已有的分组
     * @param year 年
     * @return 对应的分组，没有时为null
     */
    private HeaderItem getSectionByYear(List<HeaderItem> sections, int year) {
        for (HeaderItem item : sections) {
            if (item.sectionId == year) {
                return item;
            }
        }
        return null;
    }

    /**
     * 获取目录
     */
    public void getMediaAllDailyData() {
        // The listener's onError is the path that receives the catalog payload, and the cast
        // expects a MediaCatalogBean.MediaCatalogData there.
        mModel.loadMediaCatalog(new BaseCallbacks.NoOpListener() {
            @Override
            public void onError(Object data) {
                final MediaCatalogBean.MediaCatalogData mediaData = (MediaCatalogBean.MediaCatalogData) data;
                final List<HeaderItem> sections = handleCatalogSection(mediaData.section);
                final List<MediaDailySection> resultData = handleCatalogData(mediaData.list);
                // Both lists come from the same response, so the labels the two find methods
                // compare stay in step.
                mView.showMonths(sections);
                mView.showCatalogs(resultData);
            }

            @Override
            public void onCancel(Object data) {
                mView.showDefaultToast();
            }

            @Override
            public void onMessage(String desc, int status) {
                mView.showToast(desc);
            }
        });
    }
}
