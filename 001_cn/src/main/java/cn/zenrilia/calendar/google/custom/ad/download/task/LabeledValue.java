/*
 * A serializable label paired with a count from the constructor; index stays 0 until assigned.
 */
package cn.zenrilia.calendar.google.custom.ad.download.task;

import java.io.Serializable;

public class LabeledValue implements Serializable {

    public String label;
    public int count;
    public int index;

    public LabeledValue(String content, int val) {
        label = content;
        count = val;
    }
}
