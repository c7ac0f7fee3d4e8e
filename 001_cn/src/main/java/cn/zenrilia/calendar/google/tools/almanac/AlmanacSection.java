/*
 * Section data: title, subtitle and a rows list that starts empty rather than null.
 */
package cn.zenrilia.calendar.google.tools.almanac;

import java.util.ArrayList;

public class AlmanacSection {
    public String title;

    public String subtitle;

    public ArrayList<AlmanacTextBlock> rows = new ArrayList<>();

}
