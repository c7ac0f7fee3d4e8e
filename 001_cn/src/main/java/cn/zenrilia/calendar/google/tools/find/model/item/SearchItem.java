/*
 * An empty class: it declares no fields, constructors or methods.
 */
package cn.zenrilia.calendar.google.tools.find.model.item;

public class SearchItem {
}
