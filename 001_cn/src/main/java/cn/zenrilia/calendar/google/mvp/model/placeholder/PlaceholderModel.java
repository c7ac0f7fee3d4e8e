/*
 * An empty class: it declares no fields, methods or state.
 */
package cn.zenrilia.calendar.google.mvp.model.placeholder;

public class PlaceholderModel {
}
