/*
 * Loads one page of topics from a start time and hands it to the view. The result arrives through
 * onError. Null data does nothing, and a missing or empty list shows the empty state. A non-empty
 * page is passed on with the has_more flag and the start time the data reports, and needAdd is
 * forwarded unchanged as the view's needRefresh argument. Cancellation and server messages both
 * fall back to the empty state, while loading is shown on onNext and dismissed on onReset. clear
 * has an empty body.
 */
package cn.zenrilia.calendar.google.calendar.presenter;

import cn.zenrilia.calendar.google.bean.net.calendar.CalendarTopicListBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.mvp.Presenter;
import cn.zenrilia.calendar.google.network.calendar.CalendarTopicRequest;
import cn.zenrilia.calendar.google.calendar.view.TopicView;

public class TopicPresenter implements Presenter {
  TopicView mView;
  CalendarTopicRequest mModel;
  public TopicPresenter(TopicView view){
    mView=view;
    mModel=new CalendarTopicRequest();
  }
  @Override
  public void clear() {

  }
  public void getTopicList(long start_time,boolean needAdd){
    mModel.requestTopics(start_time, new BaseCallbacks.NoOpListener() {
      @Override
      public void onNext(Object tag) {
          mView.showDefaultLoading();
      }
      @Override
      public void onError(Object data) {
          if (data != null) {
            CalendarTopicListBean.CalendarTopicData topicData=(CalendarTopicListBean.CalendarTopicData)data;
            if(topicData!=null&&topicData.getList()!=null&&topicData.getList().size()>0) {
              mView.showTopicList(topicData.getList(), topicData.isHas_more(), topicData.getStart_time(),needAdd);
            }else{
              mView.showEmpty();
            }
          }
      }

      @Override
      public void onCancel(Object data) {
          mView.showDefaultToast();
          mView.showEmpty();
      }

      @Override
      public void onMessage(String msg, int code) {
          mView.showToast(msg);
          mView.showEmpty();
      }

      @Override
      public void onReset() {
          mView.dismissLoadingDialog();
      }
    });
  }
}
