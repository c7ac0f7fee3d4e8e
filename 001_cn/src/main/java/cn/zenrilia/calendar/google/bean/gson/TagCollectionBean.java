/*
 * Groups tags into two lists, both created empty so callers can iterate without null checks.
 */
package cn.zenrilia.calendar.google.bean.gson;

import java.util.ArrayList;
import java.util.List;

public class TagCollectionBean {

    public List<TagBean> properties = new ArrayList<>();
    public List<TagBean> likes = new ArrayList<>();
}
