package cn.zenrilia.calendar.google.data.holder;

/**
 * label starts as an empty string rather than null, and type and level start at 0.
 */
public class ItemCell {
    public int column;
    public String label = "";
    public int layer;
    public int level = 0;
    public int row;
    public int type = 0;

    public ItemCell(int i) {
        this.type = i;
    }

    public ItemCell(int i, String str) {
        this.type = i;
        this.label = str;
    }

    /**
     * Sets row, column and layer together, leaving level, type and label as they were.
     */
    public void setPosition(int i, int i2, int i3) {
        this.row = i;
        this.column = i2;
        this.layer = i3;
    }

    public void setLevel(int i) {
        this.level = i;
    }
}
