/*
 * Presets the inherited row fields for a task or meeting: subCatId 1000 and lineType 3.
 */
package cn.zenrilia.calendar.google.bean;

import org.json.JSONArray;

/**
 * 新建任务/会议
 *
 */
public class EcalendarTableTaskAndMeetingBean extends EcalendarTableDataBean {

    public EcalendarTableTaskAndMeetingBean() {
        new JSONArray();
        subCatId = 1000;
        lineType = 3;//任务 + 会议
    }
}
