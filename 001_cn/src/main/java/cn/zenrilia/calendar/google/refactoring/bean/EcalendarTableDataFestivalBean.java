/*
 * Keeps the parsed extra data for a festival or birthday row, together with its next-occurrence
 * date and time and the day distance to it. The inherited subCatId picks which bean holds the
 * data: 1003 uses the birthday bean and any other value the festival bean. Both setTag and
 * getDisplayData switch on it, so subCatId must be set before setTag and keep the same value until
 * the data is read back.
 */
package cn.zenrilia.calendar.google.refactoring.bean;

import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataFestival4BirBean;
import cn.zenrilia.calendar.google.refactoring.bean.data.DataFestivalBean;

/**
 * Festival or birthday data
 * <p>
 * 节日或生日数据
 */

public class EcalendarTableDataFestivalBean extends EcalendarTableDataBean {

    public DataFestivalBean festivalData;
    public DataFestival4BirBean birthdayData;

    public int festivalYear;

    public int festivalMonth;

    public int festivalDay;

    public int festivalHour;

    public int festivalMinute;

    public int festivalSlot;

    /**
     * Days from today to the next occurrence.
     */
    public int dayDiff;

    @Override
    public void setTag(String json) {
        // Any exception from parsing is printed and swallowed, and the chosen bean keeps whatever
        // it held at that point.
        try {
            // 1003: birthday
            if (subCatId == 1003) {
                if (birthdayData == null) {
                    birthdayData = new DataFestival4BirBean();
                }
                birthdayData.json2DataBean(json);
            } else {
                if (festivalData == null) {
                    festivalData = new DataFestivalBean();
                }
                festivalData.json2DataBean(json);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public String getDisplayData() {
        String data = "";
        // Uses the same subCatId switch as setTag; a missing bean is created empty, so its string
        // form is returned rather than null.
        if (subCatId == 1003) {
            if (birthdayData == null) {
                birthdayData = new DataFestival4BirBean();
            }
            data = birthdayData.getDataStr();
        } else {
            if (festivalData == null) {
                festivalData = new DataFestivalBean();
            }
            data = festivalData.getDataStr();
        }

        return data;
    }


}
