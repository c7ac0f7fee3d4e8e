/*
 * Binds a LifeCard to a label string; both references are stored as given.
 */
package cn.zenrilia.calendar.google.data.holder;

import cn.zenrilia.calendar.google.tools.life.content.LifeCard;

public class LabelledItem {
    public LifeCard source;
    public String label;

    public LabelledItem(LifeCard source, String label) {
        this.source = source;
        this.label = label;
    }
}
