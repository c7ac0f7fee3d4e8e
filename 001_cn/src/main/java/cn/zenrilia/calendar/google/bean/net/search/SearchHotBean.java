/*
 * Hot search entry that SearchHotBean's constructor marks as type 2 through
 * SearchBaseBean.setType. It adds an engine name and a backend id, each behind a plain getter and
 * setter.
 */
package cn.zenrilia.calendar.google.bean.net.search;

public class SearchHotBean extends SearchBaseBean
{

    /**
     * engine： 搜索引擎 中英文名称
     * id：后端存储ID
     */
    private String engine;
    private long   id;


    public SearchHotBean()
    {
        setType(2);
    }


    public String getEngine()
    {
        return engine;
    }


    public long getId()
    {
        return id;
    }


    public void setEngine(String engine)
    {
        this.engine = engine;
    }


    public void setId(long id)
    {
        this.id = id;
    }
}
