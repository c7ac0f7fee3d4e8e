/*
 * Pairs an article id with its section type.
 */
package cn.zenrilia.calendar.google.bean.gson.know;

/**
 * @des 描述：  掌上课堂需要传递的数据模型
 */
public class TransSectionsDataBean {

    public long id;
    public int section_type;

    /**
     * Sets both fields; the class declares no no-argument constructor.
     */
    public TransSectionsDataBean (long id, int section_type){
        this.id = id;
        this.section_type = section_type;
    }

}
