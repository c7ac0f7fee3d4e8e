/*
 * One relation choice with its code, display name and selected flag, all set by the constructor.
 */
package cn.zenrilia.calendar.google.bean.net.fortune;

public class UserRelation {

    public int relation;
    public String relation_name;
    public boolean selected;

    /**
     * Unlike FortuneNetBean, selected is a boolean here, not a 0/1 int.
     */
    public UserRelation(int relation, String relation_name, boolean selected) {
        this.relation = relation;
        this.relation_name = relation_name;
        this.selected = selected;
    }
}
