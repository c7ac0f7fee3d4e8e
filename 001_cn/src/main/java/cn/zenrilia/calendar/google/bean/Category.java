/*
 * Fixed category record: the constructor sets id, level, count and label once and only getters
 * expose them, so a different value needs a new instance.
 */
package cn.zenrilia.calendar.google.bean;

public class Category {
    private int id;
    private int level;
    private int count;
    private String label;

    public Category(int id, int level, int count, String label) {
        super();
        this.id = id;
        this.level = level;
        this.count = count;
        this.label = label;
    }

    public int getLevel() {
        return level;
    }

    public String getLabel() {
        return label;
    }

    public int getId() {
        return id;
    }

    public int getCount() {
        return count;
    }
}
