/*
 * Holds public mutable state for one list entry, with an optional record bean and an untyped
 * payload; the constructor sets label to empty and its four flags false.
 */
package cn.zenrilia.calendar.google.tools.record;

import cn.zenrilia.calendar.google.bean.EcalendarTableDataBean;

public class RecordSelection {
    public int type;
    public boolean checked;
    public boolean expanded;
    public String label;
    public Object payload;
    public int count;
    public EcalendarTableDataBean recordBean;
    public int index;
    public boolean selected;
    public boolean visible;

    public RecordSelection(){
        checked = false;
        label = "";
        expanded = false;
        selected = false;
        visible = false;
    }
}
