/*
 * View contract for topic pages: each page arrives with a more-available flag, the reported start
 * time and the caller's refresh flag.
 */
package cn.zenrilia.calendar.google.calendar.view;

import cn.zenrilia.calendar.google.bean.net.calendar.TopicListBean;
import cn.zenrilia.calendar.google.common.view.BaseView;

import java.util.List;

public interface TopicView extends BaseView {

  void showEmpty();

  void showTopicList(List<TopicListBean> topics, boolean hasMore, long new_start_time,boolean needRefresh);
}
