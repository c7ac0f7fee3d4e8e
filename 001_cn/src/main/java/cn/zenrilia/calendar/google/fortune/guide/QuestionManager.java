/*
 * Serves a random question from the "hot" ranked list. On first use the list is fetched from the
 * repository; after that the held list is reused. The picked question is delivered through the
 * callback's onError, and cancellation is forwarded through onCancel.
 */
package cn.zenrilia.calendar.google.fortune.guide;

import cn.zenrilia.calendar.google.bean.net.fortune.QuestionItemBean;
import cn.zenrilia.calendar.google.common.callback.BaseCallbacks;
import cn.zenrilia.calendar.google.common.utils.NumberFormatUtils;
import cn.zenrilia.calendar.google.fortune.QuestionRepository;

import java.util.List;

public class QuestionManager {
  private static QuestionManager instance;
  private final QuestionRepository model;
  private List<QuestionItemBean> questions;
  private QuestionManager(){
    model=new QuestionRepository();
  }
  public static QuestionManager getInstance(){
    if(instance==null){
      synchronized (QuestionManager.class){
        if(instance==null){
          instance=new QuestionManager();
        }
      }
    }
    return instance;
  }
  /**
   * Returns null for a null or empty list. Otherwise the index from randomIndex(size) is used
   * directly with get.
   */
  private QuestionItemBean pickRandomQuestion(List<QuestionItemBean> questions){
    if(questions!=null&&!questions.isEmpty()){
      int randomIndex= NumberFormatUtils.randomIndex(questions.size());
      QuestionItemBean bean=questions.get(randomIndex);
      return bean;
    }
    return null;
  }
  public void loadRandomQuestion(BaseCallbacks.NoOpListener callback){
    // A null or empty held list triggers a fetch, so an empty result is requested again on the
    // next call.
    if(questions!=null&&!questions.isEmpty()){
      if(callback!=null){
        callback.onError(pickRandomQuestion(questions));
      }
    }else{
      model.loadRankedQuestions("hot", new BaseCallbacks.NoOpListener() {
        @Override
        public void onError(Object data) {
          // The list is stored even when callback is null, so later calls can serve from it
          // without fetching.
          questions=(List<QuestionItemBean>)data;
          if(callback!=null){
            callback.onError(pickRandomQuestion(questions));
          }
        }

        @Override
        public void onCancel(Object data) {
          if(callback!=null){
            callback.onCancel(data);
          }
        }
      });
    }
  }
}
