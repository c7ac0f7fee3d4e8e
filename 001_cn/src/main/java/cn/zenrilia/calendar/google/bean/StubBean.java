/*
 * Offers one method that always fails by throwing a NullPointerException.
 */
package cn.zenrilia.calendar.google.bean;

public class StubBean {

    public void fail() {
        throw null;
    }
}
