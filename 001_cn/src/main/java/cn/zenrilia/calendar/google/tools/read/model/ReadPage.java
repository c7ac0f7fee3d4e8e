/*
 * Accumulated list items plus the hasMore value from the last page reply.
 */
package cn.zenrilia.calendar.google.tools.read.model;

import cn.zenrilia.calendar.google.tools.life.ValueHolder;

import java.util.ArrayList;

public class ReadPage {
	public int hasMore = 0;
    public ArrayList<ValueHolder> items = new ArrayList<ValueHolder>();

}
