/*
 * Wraps a list of LocationBean entries with a total count kept separately from the list size.
 */
package cn.zenrilia.calendar.google.bean;

import java.util.ArrayList;
import java.util.List;

public class LocationListBean extends BaseBean {
    public List<LocationBean> locations = new ArrayList<LocationBean>();
    public int total = 0;
}
