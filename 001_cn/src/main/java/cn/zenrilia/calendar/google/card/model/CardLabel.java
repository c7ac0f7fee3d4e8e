/*
 * Holds a text and an int count as public mutable fields.
 */
package cn.zenrilia.calendar.google.card.model;

public class CardLabel {

    public String text;

    public int count;
}
