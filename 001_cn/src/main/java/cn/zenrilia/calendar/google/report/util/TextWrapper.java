/*
 * Mutable holder for one String, set by the constructor and publicly reassignable.
 */
package cn.zenrilia.calendar.google.report.util;

public class TextWrapper {
    public String value;

    public TextWrapper(String value) {
        this.value = value;
    }
}
