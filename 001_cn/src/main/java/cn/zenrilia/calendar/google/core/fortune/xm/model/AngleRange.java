/*
 * Mutable pair of start and end angles; the constructor stores them without any ordering check.
 */
package cn.zenrilia.calendar.google.core.fortune.xm.model;

public class AngleRange {
    
    public int start;
    public int end;
    
    public AngleRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
