/*
 * Holds a named, indexed selectable entry with a selected flag and a list of LifeCard options,
 * empty by default.
 */
package cn.zenrilia.calendar.google.bean;

import cn.zenrilia.calendar.google.tools.life.content.LifeCard;

import java.util.ArrayList;

public class SelectionBean {
    public String name = "";

    public int index;
    public boolean selected = false;
    public ArrayList<LifeCard> options = new ArrayList<LifeCard>();
}
