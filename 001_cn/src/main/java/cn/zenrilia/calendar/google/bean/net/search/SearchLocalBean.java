/*
 * Search entry that adds no fields and only sets its type to 1.
 */
package cn.zenrilia.calendar.google.bean.net.search;

public class SearchLocalBean extends SearchBaseBean
{

    public SearchLocalBean()
    {
        setType(1);
    }
}
