package cn.zenrilia.calendar.google.bean.net.search;

/**
 * A search keyword as the search pages list it. type tells the kinds apart: 1 is a recent
 * (local) keyword, 2 a hot keyword.
 */
public class SearchBaseBean
{
    private String keyword;
    private int    type;


    public String getKeyword()
    {
        return keyword;
    }


    public int getType()
    {
        return type;
    }


    public void setKeyword(String keyword)
    {
        this.keyword = keyword;
    }


    public void setType(int type)
    {
        this.type = type;
    }
}
