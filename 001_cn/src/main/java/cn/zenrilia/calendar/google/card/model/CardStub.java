/*
 * Declares CardStub as an empty class with no fields or methods.
 */
package cn.zenrilia.calendar.google.card.model;

public class CardStub {
}
