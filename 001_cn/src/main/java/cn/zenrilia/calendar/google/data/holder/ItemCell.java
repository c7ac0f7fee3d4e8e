/*
 * Cell record whose type, and optionally label, come from a constructor; position and level are
 * set afterwards through setters or the public fields.
 */
package cn.zenrilia.calendar.google.data.holder;

public class ItemCell {
    public int column;
    public String label = "";
    public int layer;
    public int level = 0;
    public int row;
    public int type = 0;

    /**
     * The label stays the empty string here.
     */
    public ItemCell(int type) {
        this.type = type;
    }

    public ItemCell(int type, String label) {
        this.type = type;
        this.label = label;
    }

    public void setPosition(int row, int column, int layer) {
        this.row = row;
        this.column = column;
        this.layer = layer;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
