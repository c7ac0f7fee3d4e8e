/*
 * A single search hit: its id, type, source category, title and sortTime. Type 256 is set by
 * SearchPresenter for album hits.
 */
package cn.zenrilia.calendar.google.tools.find.result.item;

public class ResultItem {

    /**
     * 搜索结果项
     * type 为 256 时为相册，id 为相册id；
     * 其他 type 时为表格数据，id 为数据id，source 为对应分类id
     */

    private long id;
    private int type;
    private int source;
    private String title;
    /**
     * A larger value sorts earlier in SearchPresenter's result lists.
     */
    private long sortTime;

    public void setSource(int source) {
        this.source = source;
    }

    public long getSortTime() {
        return sortTime;
    }

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getSource() {
        return source;
    }

    public void setSortTime(long sortTime) {
        this.sortTime = sortTime;
    }

    public String getTitle() {
        return title;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
